// Stands in for the app's REST backend (base URL .../api/v1/): a small local HTTP server answering every
// path of the app's ApiService in the envelope the app parses, with per-user state in Store and the
// reference data of Catalog (stubs/backend/data, or the folder named by -Dbackend.data); it also serves the
// blog's RSS feeds from that folder's blog/ (the feed servers the blog categories name).
package backend;

import static backend.Catalog.m;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class BackendServer {
    static final class Fail extends RuntimeException { final int status; Fail(int s, String m) { super(m); status = s; } }
    record Raw(String type, byte[] data) {}

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String PREFIX = "/api/v1/";
    final HttpServer http;
    final Path data;
    final Catalog cat;
    final Store store;
    final Map<String, byte[]> generated = new HashMap<>();

    private BackendServer(int port) throws IOException {
        data = Path.of(System.getProperty("backend.data", "stubs/backend/data"));
        cat = Catalog.load(data);
        store = new Store(cat.freeScans);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PREFIX, this::exchange);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static BackendServer start(int port) {
        try { return new BackendServer(port); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX; }

    public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }

    public static void main(String[] args) {
        System.out.println("Backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    /** One request: its path segments below /api/v1/, query, body and user. */
    final class Req {
        final String method, ctype, base;
        final String[] seg;
        final Map<String, String> q = new HashMap<>();
        final byte[] body;
        final Store.User user;
        final List<String> a = new ArrayList<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            seg = ex.getRequestURI().getPath().substring(PREFIX.length()).split("/");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
            body = ex.getRequestBody().readAllBytes();
            ctype = ex.getRequestHeaders().getFirst("Content-Type");
            String host = ex.getRequestHeaders().getFirst("Host");
            base = host != null ? "http://" + host + PREFIX : baseUrl();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            user = store.user(token.isEmpty() ? "guest" : token);
        }

        /** Matches method and path; "*" segments are captured into a. */
        boolean is(String m, String pattern) {
            String[] p = pattern.split("/");
            if (!m.equals(method) || p.length != seg.length) return false;
            a.clear();
            for (int i = 0; i < p.length; i++)
                if (p[i].equals("*")) a.add(seg[i]); else if (!p[i].equals(seg[i])) return false;
            return true;
        }

        double dbl(String key) { return num(need(key), key); }

        String need(String key) {
            String v = q.get(key);
            if (v == null || v.isEmpty()) throw new Fail(400, key + " is required");
            return v;
        }

        double num(String v, String key) {
            try { return Double.parseDouble(v); } catch (NumberFormatException e) { throw new Fail(400, key + " must be a number"); }
        }

        JsonObject json() {
            try { return JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject(); }
            catch (RuntimeException e) { throw new Fail(400, "A JSON object body is required"); }
        }

        Map<String, Multipart.Part> parts() {
            Map<String, Multipart.Part> p = Multipart.parse(ctype, body);
            if (p == null) throw new Fail(400, "A multipart/form-data body is required");
            return p;
        }
    }

    void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        Raw raw;
        // One request at a time: the answer is serialised from the store's live objects, which another request may change.
        synchronized (store) {
            try {
                out = route(new Req(ex));
                if (!(out instanceof Raw)) out = m("body", m("data", out), "errors", null);
            } catch (Fail f) {
                status = f.status;
                out = m("status", f.status, "errors", List.of(m("message", f.getMessage())));
            } catch (Exception e) {
                status = 500;
                out = m("status", 500, "errors", List.of(m("message", String.valueOf(e))));
            }
            raw = out instanceof Raw x ? x : new Raw("application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", raw.type());
        ex.sendResponseHeaders(status, raw.data().length);
        ex.getResponseBody().write(raw.data());
        ex.close();
    }

    Object route(Req r) throws Exception {
        Store.User u = r.user;
        if (r.is("GET", "regions")) return cat.regionsAt(r.dbl("latitude"), r.dbl("longitude"));
        if (r.is("GET", "regions/all")) return cat.countries();
        if (r.is("GET", "regions/nearby"))
            return cat.nearby(species(r.need("speciesId")), r.q.get("state"), r.dbl("latitude"), r.dbl("longitude"));
        if (r.is("GET", "species")) return cat.species.stream().map(s -> cat.speciesItem(s, u.favourites.contains(s.id), r.base)).toList();
        if (r.is("GET", "species/*")) {
            LocalDate date;
            try { date = LocalDate.parse(r.q.getOrDefault("date", ""), DateTimeFormatter.ofPattern("MM-dd-yyyy")); }
            catch (DateTimeException e) { date = LocalDate.now(); }
            String zones = r.q.getOrDefault("zones", "");
            return cat.detail(species(r.a.get(0)), r.q.get("regId"), zones.isBlank() ? List.of() : List.of(zones.split("\\s*,\\s*")),
                    date, u.favourites.contains(r.a.get(0)), r.base);
        }
        if (r.is("GET", "species/*/*")) {
            species(r.a.get(0));
            if (Boolean.parseBoolean(r.a.get(1))) u.favourites.add(r.a.get(0)); else u.favourites.remove(r.a.get(0));
            return "Favourite updated";
        }
        if (r.is("GET", "paywall")) {
            Map<String, Object> p = new LinkedHashMap<>(cat.paywall);
            for (String k : List.of("featureList", "usersReviewList"))
                p.put(k, ((List<?>) p.get(k)).stream().map(o -> {
                    Map<String, Object> f = new LinkedHashMap<>((Map<String, Object>) o);
                    if (f.get("imageUrl") != null) f.put("imageUrl", Catalog.img(r.base, (String) f.get("imageUrl"), 128));
                    return f;
                }).toList());
            return p;
        }
        if (r.is("GET", "weather/whetherstack/info")) {
            double lat = r.dbl("latitude"), lng = r.dbl("longitude");
            return Weather.forecast(lat, lng, System.currentTimeMillis(), 7, place(lat, lng));
        }
        if (r.seg[0].equals("images") && r.seg.length > 1 && r.method.equals("GET")) return image(r);
        if (r.seg[0].equals("blog") && r.method.equals("GET")) return blog(r);
        if (r.is("POST", "user/user-meta")) {
            JsonObject b = r.json();
            if (b.has("fcmToken") && !b.get("fcmToken").isJsonNull()) u.fcmToken = b.get("fcmToken").getAsString();
            if (u.firstSigninDate == null) u.firstSigninDate = OffsetDateTime.now(ZoneOffset.UTC).toString();
            return m("promoCode", u.promoCode, "consumableScans", u.consumableScans, "freeScans", u.freeScans,
                    "firstSigninDate", u.firstSigninDate, "liveScanned", u.liveScanned, "importScanned", u.importScanned);
        }
        if (r.is("POST", "user/free-scans") || r.is("POST", "user/consumable-scans")) {
            boolean free = r.seg[1].equals("free-scans");
            JsonElement d = r.json().get("consumable");
            if (d == null || !d.isJsonPrimitive()) throw new Fail(400, "consumable is required");
            int n = (free ? u.freeScans : u.consumableScans) + d.getAsInt();
            if (n < 0) throw new Fail(400, "No scans left");
            if (free) u.freeScans = n; else u.consumableScans = n;
            return m("consumable", n);
        }
        if (r.is("POST", "user/redeem-promo")) {
            JsonObject b = r.json();
            String code = b.has("promoCode") ? b.get("promoCode").getAsString().trim() : "";
            Catalog.Promo p = cat.promos.stream().filter(x -> x.code.equalsIgnoreCase(code)).findFirst().orElseThrow(() -> new Fail(404, "Invalid promo code"));
            if (p.until != null && LocalDate.now().isAfter(LocalDate.parse(p.until))) throw new Fail(410, "This promo code has expired");
            if (b.has("validateOnly") && b.get("validateOnly").getAsBoolean()) return promoDetails(p, null);
            if (p.code.equals(u.promoCode)) throw new Fail(409, "This promo code is already redeemed");
            u.promoCode = p.code;
            u.promoStart = LocalDate.now();
            return promo(u);
        }
        if (r.is("GET", "user/dashboard")) return m("promoDetails", promo(u));
        if (r.is("POST", "user/delete")) {
            store.wipe(u.id);
            return new Raw("application/json; charset=utf-8", GSON.toJson(m("body", "Account deleted")).getBytes(UTF_8));
        }
        if (r.is("POST", "user/feedback")) {
            Map<String, Object> f = new LinkedHashMap<>();
            Map<String, Multipart.Part> mp = Multipart.parse(r.ctype, r.body);
            if (mp == null) r.json().entrySet().forEach(e -> f.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : null));
            else for (Map.Entry<String, Multipart.Part> e : mp.entrySet())
                f.put(e.getKey(), e.getValue().filename() == null ? e.getValue().text() : r.base + "images/u/" + store.put(u.id, e.getValue().data()));
            if ("ASK_EXPERT".equals(f.get("category")) && f.get("image") == null) throw new Fail(400, "An image is required to ask an expert");
            f.put("createdDate", System.currentTimeMillis());
            u.feedback.add(f);
            return "Feedback received";
        }
        if (r.is("GET", "user/licenses")) return new ArrayList<>(u.licenses.values());
        if (r.is("GET", "user/licenses/types")) return cat.licenseTypes;
        if (r.is("POST", "user/licenses")) return license(r, null);
        if (r.is("PUT", "user/licenses/*")) return license(r, r.a.get(0));
        if (r.is("DELETE", "user/licenses/*")) {
            if (u.licenses.remove(r.a.get(0)) == null) throw new Fail(404, "Licence not found");
            return "Licence deleted";
        }
        if (r.is("POST", "user/catches")) return createCatch(r);
        if (r.is("GET", "user/catches/list")) {
            long last = r.q.containsKey("lastCreatedDate") ? (long) r.num(r.q.get("lastCreatedDate"), "lastCreatedDate") : Long.MAX_VALUE;
            int size = r.q.containsKey("pageSize") ? (int) r.num(r.q.get("pageSize"), "pageSize") : 15;
            return u.catches.values().stream().filter(c -> !c.archived && (long) c.d.get("createdDate") < last)
                    .sorted(Comparator.comparing(c -> -(long) c.d.get("createdDate"))).limit(size > 0 ? size : 15).map(c -> c.d).toList();
        }
        if (r.is("GET", "user/catches/catch-options"))
            return m("baitsAndLures", cat.baits.stream().map(b -> cat.bait((String) b.get("id"), r.base)).toList(), "fishingMethods", cat.methods);
        if (r.is("PUT", "user/catches/incorrect-match/*")) {
            Store.Catch c = catchOf(u, r.a.get(0));
            JsonElement ids = r.json().get("matchIds");
            if (ids == null || !ids.isJsonArray()) throw new Fail(400, "matchIds is required");
            ids.getAsJsonArray().forEach(e -> c.wrongMatches.add(e.getAsString()));
            return "Report received";
        }
        if (r.is("GET", "user/catches/*")) return catchOf(u, r.a.get(0)).d;
        if (r.is("PUT", "user/catches/*")) return edit(catchOf(u, r.a.get(0)), r.json(), r.base);
        if (r.is("DELETE", "user/catches/*")) {
            catchOf(u, r.a.get(0));
            u.catches.remove(r.a.get(0));
            return "Catch deleted";
        }
        if (r.is("GET", "user/catches/*/unarchive")) {
            catchOf(u, r.a.get(0)).archived = false;
            return "Catch unarchived";
        }
        if (r.is("PUT", "user/catches/*/update-image")) return identify(r, catchOf(u, r.a.get(0)));
        throw new Fail(404, "No such endpoint: " + r.method + " " + String.join("/", r.seg));
    }

    Catalog.Species species(String id) {
        Catalog.Species s = cat.species(id);
        if (s == null) throw new Fail(404, "Species not found: " + id);
        return s;
    }

    String place(double lat, double lng) {
        Catalog.Area a = cat.regionAt(lat, lng);
        return a != null ? a.name + ", " + cat.state(a.stateId).code : String.format(Locale.US, "%.3f, %.3f", lat, lng);
    }

    /** The user's promo as PromoDetails (status ACTIVE or EXPIRED), or null without one. */
    Map<String, Object> promo(Store.User u) {
        if (u.promoCode == null) return null;
        return promoDetails(cat.promos.stream().filter(p -> p.code.equals(u.promoCode)).findFirst().orElseThrow(), u.promoStart);
    }

    static Map<String, Object> promoDetails(Catalog.Promo p, LocalDate start) {
        LocalDate end = start == null ? null : start.plusDays(p.days);
        long left = end == null ? p.days : Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), end));
        return m("id", "promo-" + p.code, "promoCode", p.code, "promoStatus", start == null || left > 0 ? "ACTIVE" : "EXPIRED",
                "duration", p.days, "startedDate", start == null ? null : start.toString(), "expiredDate", end == null ? null : end.toString(),
                "remainingDays", (int) left, "discPercent", p.disc);
    }

    Object image(Req r) throws IOException {
        String name = String.join("/", r.seg).substring("images/".length());
        Store.Upload up = store.uploads.get(name.startsWith("u/") ? name.substring(2) : "");
        if (up != null) return new Raw(up.type(), up.data());
        String key = name + "@" + r.q.getOrDefault("size", "200");
        if (!generated.containsKey(key)) {
            int size = (int) r.num(r.q.getOrDefault("size", "200"), "size");
            if (name.matches("c/[0-9A-Fa-f]{6}\\.png")) generated.put(key, Catalog.png(name.substring(2, 8), size, false));
            else if (name.startsWith("s/") && name.endsWith(".png")) generated.put(key, Catalog.png(species(name.substring(2, name.length() - 4)).color, size, true));
            else throw new Fail(404, "Image not found");
        }
        return new Raw("image/png", generated.get(key));
    }

    /** blog/NAME.xml: the RSS feed blog/NAME.xml of the data folder, its "{base}" written as this server's address;
     * blog/NAME/N: the page of that feed's item N (from 1), its title over its description. */
    Object blog(Req r) throws Exception {
        String name = r.seg.length == 2 && r.seg[1].endsWith(".xml") ? r.seg[1].substring(0, r.seg[1].length() - 4) : r.seg.length == 3 ? r.seg[1] : "";
        Path file = data.resolve("blog").resolve(name + ".xml");
        if (!name.matches("[\\w-]+") || !Files.isRegularFile(file)) throw new Fail(404, "No such feed");
        String feed = Files.readString(file).replace("{base}", r.base);
        if (r.seg.length == 2) return new Raw("application/rss+xml; charset=utf-8", feed.getBytes(UTF_8));
        NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(feed))).getElementsByTagName("item");
        int n = (int) r.num(r.seg[2], "item");
        if (n < 1 || n > items.getLength()) throw new Fail(404, "No such article");
        Element item = (Element) items.item(n - 1);
        String title = item.getElementsByTagName("title").item(0).getTextContent().replace("&", "&amp;").replace("<", "&lt;");
        String page = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + item.getElementsByTagName("description").item(0).getTextContent() + "</body></html>";
        return new Raw("text/html; charset=utf-8", page.getBytes(UTF_8));
    }

    Store.Catch catchOf(Store.User u, String id) {
        Store.Catch c = u.catches.get(id);
        if (c == null) throw new Fail(404, "Catch not found");
        return c;
    }

    /** Stores the request's fishImage and a PNG thumbnail as the catch's images and matches species on it;
     * a catch with no species yet takes the best match. */
    Map<String, Object> identify(Req r, Store.Catch c) throws IOException {
        Multipart.Part p = r.parts().get("fishImage");
        if (p == null || p.filename() == null) throw new Fail(400, "fishImage is required");
        BufferedImage img;
        try { img = ImageIO.read(new ByteArrayInputStream(p.data())); } catch (IOException e) { img = null; }
        if (img == null) throw new Fail(400, "fishImage is not a readable image");
        int w = Math.min(240, img.getWidth()), h = Math.max(1, img.getHeight() * w / img.getWidth());
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        thumb.createGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "png", out);
        c.d.put("catchImageUrl", r.base + "images/u/" + store.put(r.user.id, p.data()));
        c.d.put("catchThumbUrl", r.base + "images/u/" + store.put(r.user.id, out.toByteArray()));
        Map<String, Object> res = cat.match(img, (String) c.d.get("catchId"), c.regionId, r.base);
        List<?> best = ((List<?>) res.get("local")).isEmpty() ? (List<?>) res.get("global") : (List<?>) res.get("local");
        if ("".equals(c.d.get("speciesId")) && !best.isEmpty()) setSpecies(c, (String) ((Map<?, ?>) best.get(0)).get("speciesId"));
        res.put("catchAndRelease", c.d.get("catchAndRelease"));
        return res;
    }

    Object createCatch(Req r) throws IOException {
        Store.User u = r.user;
        Map<String, Multipart.Part> parts = r.parts();
        Store.Catch c = new Store.Catch();
        String id = UUID.randomUUID().toString();
        Double lat = parts.containsKey("fishLocLat") ? r.num(parts.get("fishLocLat").text(), "fishLocLat") : null;
        Double lng = parts.containsKey("fishLocLong") ? r.num(parts.get("fishLocLong").text(), "fishLocLong") : null;
        String type = parts.containsKey("imageType") ? parts.get("imageType").text() : "LIVE";
        Catalog.Area area = lat != null && lng != null ? cat.regionAt(lat, lng) : null;
        c.regionId = parts.containsKey("regionId") ? parts.get("regionId").text() : area != null ? area.id : null;
        long now = Math.max(System.currentTimeMillis(), u.lastCreated + 1);
        c.d.putAll(m("catchId", id, "speciesName", "", "speciesId", "", "catchImageUrl", "", "catchThumbUrl", "", "type", type,
                "length", null, "weight", null, "catchDate", now, "createdDate", now, "catchLocLat", lat, "catchLocLong", lng,
                "catchAndRelease", false, "tagId", null, "notes", null,
                "weatherDetails", lat != null && lng != null ? Weather.at(lat, lng, now, place(lat, lng)) : null,
                "isPrivateActivity", false, "edibility", m("edibility", 0f, "poisonous", false, "kosher", false),
                "baitAndLuresUsed", null, "fishingMethodUsed", null));
        Map<String, Object> res = identify(r, c);
        c.archived = ((List<?>) res.get("local")).isEmpty();
        u.lastCreated = now;
        if (type.equals("IMPORTED")) u.importScanned++; else u.liveScanned++;
        u.catches.put(id, c);
        return res;
    }

    void setSpecies(Store.Catch c, String id) {
        Catalog.Species s = species(id);
        c.d.putAll(m("speciesId", s.id, "speciesName", s.name, "edibility", cat.edibility(s)));
    }

    static final Map<String, String> ALIAS = Map.of("date", "catchDate", "fishLocLat", "catchLocLat", "fishLocLong", "catchLocLong",
            "baitAndLures", "baitAndLuresUsed", "methodId", "fishingMethodUsed");

    /** Partial merge of whatever fields the body holds (both the BodyEditCatch names and the mapper's). */
    Object edit(Store.Catch c, JsonObject b, String base) {
        if (b.has("speciesId") && !b.get("speciesId").isJsonNull()) species(b.get("speciesId").getAsString());
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            String k = ALIAS.getOrDefault(e.getKey(), e.getKey());
            JsonElement v = e.getValue();
            boolean nil = v.isJsonNull();
            switch (k) {
                case "catchAndRelease", "isPrivateActivity" -> c.d.put(k, !nil && v.getAsBoolean());
                case "tagId", "notes" -> c.d.put(k, nil ? null : v.getAsString());
                case "length", "weight" -> c.d.put(k, nil ? null : v.getAsFloat());
                case "catchLocLat", "catchLocLong" -> c.d.put(k, nil ? null : v.getAsDouble());
                case "catchDate" -> { if (!nil) c.d.put(k, v.getAsLong()); }
                case "speciesId" -> { if (!nil) setSpecies(c, v.getAsString()); }
                case "baitAndLuresUsed" -> c.d.put(k, nil ? null : v.getAsJsonArray().asList().stream()
                        .map(x -> cat.bait(x.getAsString(), base)).filter(Objects::nonNull).toList());
                case "fishingMethodUsed" -> c.d.put(k, nil ? null : cat.method(v.getAsString()));
                default -> { }
            }
        }
        return c.d;
    }

    Object license(Req r, String id) {
        Map<String, Multipart.Part> p = r.parts();
        Map<String, Object> l = id == null ? m("id", UUID.randomUUID().toString(), "licenseType", null, "expiryDate", null,
                "licensePhotoUrl", null, "licensePhotoUrlBack", null, "reminderDaysBefore", null, "notes", null) : r.user.licenses.get(id);
        if (l == null) throw new Fail(404, "Licence not found");
        if (id == null && (!p.containsKey("licenseTypeId") || !p.containsKey("expiryDate"))) throw new Fail(400, "licenseTypeId and expiryDate are required");
        if (p.containsKey("licenseTypeId")) {
            String t = p.get("licenseTypeId").text();
            Map<String, Object> type = cat.licenseTypes.stream().filter(x -> x.get("id").equals(t)).findFirst()
                    .orElseThrow(() -> new Fail(400, "Unknown licence type: " + t));
            l.put("licenseType", type);
        }
        Map<?, ?> type = (Map<?, ?>) l.get("licenseType");
        if (type.get("id").equals("other") && p.containsKey("licenseOtherName") && !p.get("licenseOtherName").text().isBlank())
            l.put("licenseType", m("id", "other", "name", p.get("licenseOtherName").text().trim()));
        if (p.containsKey("expiryDate")) l.put("expiryDate", (long) r.num(p.get("expiryDate").text(), "expiryDate"));
        if (p.containsKey("reminderDaysBefore")) l.put("reminderDaysBefore", (long) r.num(p.get("reminderDaysBefore").text(), "reminderDaysBefore"));
        if (p.containsKey("notes")) l.put("notes", p.get("notes").text());
        if (p.containsKey("licensePic")) l.put("licensePhotoUrl", r.base + "images/u/" + store.put(r.user.id, p.get("licensePic").data()));
        if (p.containsKey("licensePicBack")) l.put("licensePhotoUrlBack", r.base + "images/u/" + store.put(r.user.id, p.get("licensePicBack").data()));
        r.user.licenses.put((String) l.get("id"), l);
        return l;
    }
}
