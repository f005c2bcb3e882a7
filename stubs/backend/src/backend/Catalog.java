// Stands in for the app's REST backend (its reference data): species, geography, regulations, option
// lists and promo codes read from data/catalog.json; region lookup by point, photo matching by the
// image's mean colour, and generated species/colour images.
package backend;

import com.google.gson.Gson;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.imageio.ImageIO;

final class Catalog {
    static final class Area { String id, name, type, stateId; double[] box;
        boolean has(double lat, double lng) { return lat >= box[0] && lat <= box[2] && lng >= box[1] && lng <= box[3]; } }
    static final class State { String id, code, name; List<Area> regions, zones; }
    static final class Rule { List<String> in; Integer bag; String min, max, trophy, vessel, measurement, record, info;
        List<String> gear; List<List<String>> seasons; boolean prohibited; }
    static final class Species { String id, name, sci, color; int legacyId; boolean salt, fresh, kosher, poisonous;
        float edibility; List<String> regions, baits; Map<String, String> profile; List<Rule> rules; }
    static final class Promo { String code, until; int disc, days; }

    Map<String, String> country;
    List<State> states;
    List<Species> species;
    List<Map<String, Object>> baits, methods, licenseTypes;
    List<Promo> promos;
    int freeScans;
    Map<String, Object> paywall;
    final transient Map<String, Area> areas = new LinkedHashMap<>();

    static Catalog load(Path dir) throws IOException {
        Catalog c = new Gson().fromJson(Files.readString(dir.resolve("catalog.json")), Catalog.class);
        for (State s : c.states) {
            for (Area a : s.regions) { a.type = "REGION"; a.stateId = s.id; c.areas.put(a.id, a); }
            for (Area a : s.zones) { a.type = "ZONE"; a.stateId = s.id; c.areas.put(a.id, a); }
        }
        return c;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    State state(String id) { return states.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null); }
    Species species(String id) { return species.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null); }

    Map<String, Object> region(Area a) {
        return m("id", a.id, "name", a.name, "country", country.get("name"), "state", state(a.stateId).name, "type", a.type, "stateID", a.stateId);
    }

    /** The region (type REGION) holding the point, or null. */
    Area regionAt(double lat, double lng) {
        return areas.values().stream().filter(a -> a.type.equals("REGION") && a.has(lat, lng)).findFirst().orElse(null);
    }

    Map<String, Object> regionsAt(double lat, double lng) {
        Area r = regionAt(lat, lng);
        List<Map<String, Object>> zones = new ArrayList<>();
        for (Area a : areas.values()) if (a.type.equals("ZONE") && a.has(lat, lng) && (r == null || a.stateId.equals(r.stateId))) zones.add(region(a));
        String st = r != null ? r.stateId : zones.isEmpty() ? null : (String) zones.get(0).get("stateID");
        List<String> ids = st == null ? null : areas.values().stream().filter(a -> a.stateId.equals(st)).map(a -> a.id).toList();
        return m("region", r == null ? null : region(r), "zones", zones, "state", st, "stateRegionZoneIds", ids);
    }

    List<Object> countries() {
        List<Object> st = new ArrayList<>();
        for (State s : states) {
            List<List<Object>> rz = new ArrayList<>();
            for (List<Area> l : List.of(s.regions, s.zones))
                rz.add(new ArrayList<>(l.stream().map(a -> m("id", a.id, "name", a.name, "type", a.type,
                        "defaultLat", (a.box[0] + a.box[2]) / 2, "defaultLong", (a.box[1] + a.box[3]) / 2, "stateID", s.id)).toList()));
            st.add(m("id", s.id, "code", s.code, "name", s.name, "regions", rz.get(0), "zones", rz.get(1)));
        }
        return List.of(m("id", country.get("id"), "code", country.get("code"), "name", country.get("name"), "states", st));
    }

    static String img(String base, String name, int size) { return base + "images/" + name + ".png?size=" + size; }

    Map<String, Object> speciesItem(Species s, boolean fav, String base) {
        return m("id", s.id, "name", s.name, "scientificName", s.sci, "thumbImageUrl", img(base, "s/" + s.id, 200),
                "referenceImgUrl", img(base, "s/" + s.id, 600), "regions", s.regions,
                "states", s.regions.stream().map(r -> areas.get(r).stateId).distinct().toList(), "favourite", fav,
                "kosher", s.kosher, "poisonous", s.poisonous, "saltWater", s.salt, "freshWater", s.fresh);
    }

    Map<String, Object> edibility(Species s) { return m("edibility", s.edibility, "poisonous", s.poisonous, "kosher", s.kosher); }

    Map<String, Object> bait(String id, String base) {
        for (Map<String, Object> b : baits)
            if (b.get("id").equals(id))
                return m("id", id, "name", b.get("name"), "companyName", b.get("company"), "imageUrl", img(base, "c/" + b.get("color"), 200), "affiliateLinks", "");
        return null;
    }

    Map<String, Object> method(String id) {
        return methods.stream().filter(x -> x.get("id").equals(id)).findFirst().orElse(null);
    }

    /** SpeciesDetail: the rule of the first given zone that has one, else of the region, for the given date. */
    Map<String, Object> detail(Species s, String regId, List<String> zones, LocalDate date, boolean fav, String base) {
        Rule rule = null;
        String where = null;
        for (String z : zones) for (Rule r : s.rules) if (rule == null && r.in.contains(z)) { rule = r; where = z; }
        if (rule == null) for (Rule r : s.rules) if (rule == null && r.in.contains(regId)) { rule = r; where = regId; }
        Area area = where != null ? areas.get(where) : areas.get(regId);
        Map<String, Object> reg = m("id", null, "currentSeason", null, "isProhibited", false, "measurement", null,
                "edibility", edibility(s), "record", null, "addInfo", null, "addInfo2", null, "addInfoHtml", null,
                "addInfo2Html", null, "regionDetails", area == null ? null : region(area), "seasons", null, "limit", null, "hideSeason", false);
        if (rule != null) {
            DateTimeFormatter f = DateTimeFormatter.ofPattern("MM/dd/yyyy");
            List<List<String>> ss = rule.seasons != null ? rule.seasons : List.of(List.of("01-01", "12-31", rule.prohibited ? "CLOSED" : "OPEN"));
            List<Map<String, Object>> seasons = new ArrayList<>();
            Map<String, Object> cur = null;
            String md = date.format(DateTimeFormatter.ofPattern("MM-dd"));
            for (List<String> x : ss) {
                Map<String, Object> season = m("startDate", LocalDate.parse(date.getYear() + "-" + x.get(0)).format(f),
                        "endDate", LocalDate.parse(date.getYear() + "-" + x.get(1)).format(f), "type", x.get(2));
                seasons.add(season);
                if (md.compareTo(x.get(0)) >= 0 && md.compareTo(x.get(1)) <= 0) cur = season;
            }
            String bag = rule.bag == null ? null : rule.bag + " per person per day";
            reg.putAll(m("id", s.id + "@" + where, "isProhibited", rule.prohibited, "measurement", rule.measurement,
                    "record", rule.record, "addInfo", rule.info, "addInfoHtml", rule.info == null ? null : "<p>" + rule.info + "</p>",
                    "seasons", seasons, "limit", rule.prohibited ? "Harvest prohibited" : bag, "hideSeason", rule.seasons == null));
            if (cur != null && !rule.prohibited)
                reg.put("currentSeason", m("seasonDTO", cur, "restrictions", m("aggregateLimit", null, "bagLimit", rule.bag == null ? null : "" + rule.bag,
                        "gearRegulations", rule.gear, "maxSize", rule.max, "minSize", rule.min, "trophyLimit", rule.trophy,
                        "trophySize", null, "vesselLimit", rule.vessel)));
        }
        Map<String, String> p = s.profile;
        Map<String, Object> profile = m("appearance", p.get("appearance"), "habitate", p.get("habitate"), "size", p.get("size"),
                "behavior", p.get("behavior"), "tips", p.get("tips"), "baitsAndLures", s.baits.stream().map(b -> bait(b, base)).toList());
        return m("id", s.id, "name", s.name, "scientificName", s.sci, "referenceImgUrls", List.of(img(base, "s/" + s.id, 600)),
                "favourite", fav, "regulation", reg, "profile", profile);
    }

    /** ModelNearByRegion: the closest region of the state where the species is regulated. */
    Map<String, Object> nearby(Species s, String stateId, double lat, double lng) {
        Area best = null;
        double bestD = Double.MAX_VALUE;
        for (Area a : areas.values()) {
            if (!a.type.equals("REGION") || (stateId != null && !stateId.isEmpty() && !a.stateId.equals(stateId))
                    || s.rules.stream().noneMatch(r -> r.in.contains(a.id))) continue;
            double d = miles(lat, lng, Math.max(a.box[0], Math.min(lat, a.box[2])), Math.max(a.box[1], Math.min(lng, a.box[3])));
            if (d < bestD) { bestD = d; best = a; }
        }
        return best == null ? m("id", null, "distance", null, "type", null)
                : m("id", best.id, "distance", String.format(Locale.US, "%.1f", bestD), "type", best.type);
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.toRadians(lat2 - lat1), q = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(p / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(q / 2), 2);
        return 7917.5 * Math.asin(Math.sqrt(h));
    }

    /** PojoMatchResult: species ranked by the distance of their colour from the photo's mean colour. */
    Map<String, Object> match(BufferedImage img, String catchId, String regionId, String base) {
        long r = 0, g = 0, b = 0;
        int w = img.getWidth(), h = img.getHeight(), n = w * h;
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) { int c = img.getRGB(x, y); r += c >> 16 & 255; g += c >> 8 & 255; b += c & 255; }
        List<Map<String, Object>> local = new ArrayList<>(), global = new ArrayList<>();
        for (Species s : species) {
            Color c = Color.decode("#" + s.color);
            double d = Math.sqrt(Math.pow(r / n - c.getRed(), 2) + Math.pow(g / n - c.getGreen(), 2) + Math.pow(b / n - c.getBlue(), 2));
            float pct = (float) Math.round(1000 * (1 - d / 200)) / 10;
            if (pct >= 70) (s.regions.contains(regionId) ? local : global).add(m("legacyId", s.legacyId, "speciesId", s.id,
                    "matchesId", catchId + ":" + s.id, "name", s.name, "scientificName", s.sci, "percentageMatched", pct, "thumbnailUrl", img(base, "s/" + s.id, 200)));
        }
        Comparator<Map<String, Object>> byPct = Comparator.comparing(x -> -(Float) x.get("percentageMatched"));
        local.sort(byPct);
        global.sort(byPct);
        return m("catchId", catchId, "local", local.subList(0, Math.min(3, local.size())), "global", global.subList(0, Math.min(3, global.size())), "catchAndRelease", false);
    }

    /** A PNG of the given colour; with fish=true a darker fish outline is drawn on it. */
    static byte[] png(String hex, int size, boolean fish) throws IOException {
        size = Math.max(16, Math.min(size, 1200));
        Color c = Color.decode("#" + hex);
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, size, size);
        if (fish) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(c.darker());
            g.fillOval(size / 8, size / 3, size * 5 / 8, size / 3);
            g.fillPolygon(new Polygon(new int[] {size * 5 / 8, size * 15 / 16, size * 15 / 16}, new int[] {size / 2, size / 3, size * 2 / 3}, 3));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
