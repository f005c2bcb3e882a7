/*
 * Runs once per build with the AAR classpath and the target folder; every method works under the
 * static target path that main sets first. main fixes the order: staging, then one unpack per AAR
 * (skipped when already done), then aapt over the app and AAR resources, then library R classes
 * read from aapt's R.txt, and last the test config. Unpacked AAR folders are kept between runs,
 * while staged sources, generated R sources and merged assets are rebuilt each time.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run by exec-maven-plugin as a single-file program:
 * 1. copies the sources that are not on the staged list (staged-out.txt) into target/staged;
 * 2. unpacks each AAR and puts its classes (classes.jar, libs/*.jar) into target/classes;
 * 3. compiles src/main/res with the AARs' res/ through Debian's aapt into R classes and target/resources.ap_;
 * 4. writes an R class for each AAR package that has resources, with the ids aapt gave;
 * 5. writes the test config through which Robolectric finds the manifest and the resource apk.
 * usage: java build/AndroidBuild.java AAR_CLASSPATH TARGET_DIR
 */
public class AndroidBuild {
    /**
     * Absolute target folder; it is null until main sets it, so no other method may run before
     * that.
     */
    static Path target;

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[1]).toAbsolutePath();
        // Blank pieces are dropped, so an empty classpath or a doubled separator adds no AAR;
        // "a.aar::b.aar" gives two paths.
        List<Path> aars = Arrays.stream(args[0].split(File.pathSeparator)).filter(s -> !s.isBlank()).map(Paths::get).toList();
        stage();
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<Path> unpacked = new ArrayList<>();
        for (Path aar : aars) unpacked.add(unpack(aar, classes));
        aapt(unpacked);
        testConfig();
    }

    /** Copies src/main/java and stubs/*&#47;src less the paths listed in staged-out.txt. */
    static void stage() throws IOException {
        Set<String> out = new HashSet<>();
        Path list = Paths.get("staged-out.txt");
        if (Files.exists(list))
            for (String l : Files.readAllLines(list)) if (!l.isBlank() && !l.startsWith("#")) out.add(l.strip().replaceAll("/$", ""));
        Path staged = target.resolve("staged");
        // Clearing first stops removed or newly listed files from lingering, and lets the
        // Files.copy below, which does not replace, succeed.
        delete(staged);
        List<Path> roots = new ArrayList<>(List.of(Paths.get("src/main/java")));
        if (Files.isDirectory(Paths.get("stubs")))
            try (Stream<Path> s = Files.list(Paths.get("stubs"))) { s.map(p -> p.resolve("src")).filter(Files::isDirectory).sorted().forEach(roots::add); }
        for (Path root : roots)
            try (Stream<Path> s = Files.walk(root)) {
                for (Path p : s.filter(Files::isRegularFile).toList()) {
                    if (excluded(p, out)) continue;
                    // Paths are taken relative to their own root, so all roots merge into one
                    // tree: src/main/java/app/A.kt lands at staged/app/A.kt.
                    Path dest = staged.resolve(root.relativize(p).toString());
                    Files.createDirectories(dest.getParent());
                    Files.copy(p, dest);
                }
            }
    }

    static boolean excluded(Path p, Set<String> out) {
        // Checks the path and each ancestor, so listing a folder drops everything under it.
        for (Path q = p; q != null; q = q.getParent()) if (out.contains(q.toString())) return true;
        return false;
    }

    /** Unpacks an AAR once and copies its class files into the class output folder. */
    static Path unpack(Path aar, Path classes) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        Path done = dir.resolve(".unpacked");
        // The marker is written only after every step succeeds, so an interrupted unpack has none
        // and is redone from a cleared folder on the next run.
        if (Files.exists(done)) return dir;
        delete(dir);
        unzip(Files.newInputStream(aar), dir, e -> true);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
        for (Path jar : jars)
            unzip(Files.newInputStream(jar), classes, e -> (e.endsWith(".class") && !e.endsWith("module-info.class") && !e.startsWith("META-INF/versions/"))
                    || (e.startsWith("META-INF/") && e.endsWith(".kotlin_module")));
        if (Files.isDirectory(dir.resolve("res"))) fixForAapt1(dir.resolve("res"));
        Files.writeString(done, "");
        return dir;
    }

    static void unzip(InputStream in, Path dest, java.util.function.Predicate<String> take) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || !take.test(e.getName())) continue;
                Path p = dest.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dest, such as ../x, are skipped.
                if (!p.startsWith(dest)) continue;
                Files.createDirectories(p.getParent());
                // REPLACE_EXISTING lets a later jar overwrite a same-named class from an earlier
                // one in the shared folder.
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites the aapt2-only forms of newer AARs (in the unpacked copy) into forms that aapt 1 reads. */
    static void fixForAapt1(Path res) throws IOException {
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).toList(); }
        // Macros are gathered from every XML file first, so one file can use a macro defined in
        // another; a repeated name keeps the last one found.
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        for (Path p : xmls) {
            Matcher m = macro.matcher(Files.readString(p));
            while (m.find()) macros.put(m.group(1), m.group(2).strip());
        }
        for (Path p : xmls) {
            String s = Files.readString(p), t = s;
            t = macro.matcher(t).replaceAll("");
            // A reference is replaced only where a quote or < follows its name, so @macro/a leaves
            // @macro/ab alone; with a defined as @string/x, "@macro/a" becomes "@string/x".
            for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"").replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
            // Both <id name="x"/> and the empty <id name="x"></id> become <item type="id"
            // name="x"/>.
            t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // Drops the format attribute from attr declarations of android: attributes, whether it
            // comes after the name or before it.
            t = t.replaceAll("(<attr\\s+name=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"", "$1")
                 .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
            // A dimen whose text ends in %, such as 50%, becomes a fraction item.
            t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // In every layout folder, qualified ones such as layout-land included, each @id/
            // reference becomes @+id/ so the id is created even where nothing else declares it.
            if (p.getParent().getFileName().toString().startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");
            if (!t.equals(s)) Files.writeString(p, t);
        }
    }

    static void aapt(List<Path> aars) throws Exception {
        Path gen = target.resolve("generated-sources/r"), symbols = target.resolve("r-txt"), assets = target.resolve("assets");
        delete(gen);
        delete(assets);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        Files.createDirectories(assets);
        copyTree(Paths.get("src/main/assets"), assets);
        // copyTree never overwrites, so for one asset path the app's own file wins over any AAR's,
        // and an earlier AAR wins over a later one.
        for (Path a : aars) copyTree(a.resolve("assets"), assets);
        // -m puts R.java under package folders in -J, --auto-add-overlay lets the extra -S folders
        // add new resources, and -I compiles against target/framework.jar, which must already
        // exist.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", "src/main/AndroidManifest.xml", "-I", target.resolve("framework.jar").toString(),
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(), "-A", assets.toString(),
                "--output-text-symbols", symbols.toString(), "-S", "src/main/res"));
        // Each AAR res folder follows the app's; on a clash aapt takes the leftmost -S folder.
        for (Path a : aars) if (Files.isDirectory(a.resolve("res"))) { cmd.add("-S"); cmd.add(a.resolve("res").toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt's output reaches the console through inheritIO, and a non-zero exit stops the build
        // before any library R class is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        libraryRClasses(aars, symbols.resolve("R.txt"), gen);
    }

    /** An R class for each AAR package, holding that AAR's symbols with the ids that aapt gave them. */
    static void libraryRClasses(List<Path> aars, Path appSymbols, Path gen) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String l : Files.readAllLines(appSymbols)) {
            String[] f = l.split(" ", 4);
            // R.txt lines read kind, type, name, value; limit 4 keeps an int[] value with spaces
            // in one field, so "int string title 0x7f0b0001" maps "string title" to "int
            // 0x7f0b0001".
            if (f.length == 4) ids.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (Path a : aars) {
            Path rtxt = a.resolve("R.txt");
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            Matcher m = pkg.matcher(Files.readString(a.resolve("AndroidManifest.xml")));
            // Skipped when the manifest has no package attribute or names the same package that
            // testConfig gives Robolectric.
            if (!m.find() || m.group(1).equals("com.galnenix")) continue;
            TreeMap<String, TreeSet<String>> types = byPackage.computeIfAbsent(m.group(1), k -> new TreeMap<>());
            for (String l : Files.readAllLines(rtxt)) {
                String[] f = l.split(" ", 4);
                if (f.length < 3) continue;
                String v = ids.get(f[1] + " " + f[2]);
                // Symbols that aapt did not assign in the app's R.txt are left out.
                if (v == null) continue;
                String[] tv = v.split(" ", 2);
                String decl = tv[0].equals("int[]") ? "public static int[] " + f[2] + " = " + tv[1] + ";" : "public static int " + f[2] + " = " + tv[1] + ";";
                // The sorted maps and sets give stable output and drop duplicate declarations when
                // two AARs share a package.
                types.computeIfAbsent(f[1], k -> new TreeSet<>()).add(decl);
            }
        }
        for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeSet<String>> t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String d : t.getValue()) sb.append("    ").append(d).append('\n');
                sb.append("  }\n");
            }
            Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n").toString());
        }
    }

    static void testConfig() throws IOException {
        // Robolectric reads this file from the test classpath to find the manifest, the resource
        // apk and the package for R.
        Path f = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(f.getParent());
        Files.writeString(f, "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_") + "\nandroid_custom_package=com.galnenix\n");
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.filter(Files::isRegularFile).toList()) {
                Path d = to.resolve(from.relativize(p).toString());
                Files.createDirectories(d.getParent());
                // Existing files are kept, which is what gives earlier sources priority.
                if (!Files.exists(d)) Files.copy(p, d);
            }
        }
    }

    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order lists children before their folder, so each folder is empty when it is
            // deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
