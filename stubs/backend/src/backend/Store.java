// Stands in for the app's REST backend (its per-user state): users keyed by bearer token, their scan
// counters, promo, favourites, catches, licences and feedback, and the uploaded images; in memory.
package backend;

import java.time.LocalDate;
import java.util.*;

final class Store {
    static final class Catch {
        final Map<String, Object> d = new LinkedHashMap<>();
        boolean archived;
        String regionId;
        final List<String> wrongMatches = new ArrayList<>();
    }

    static final class User {
        final String id;
        int freeScans, consumableScans, liveScanned, importScanned;
        String firstSigninDate, fcmToken, promoCode;
        LocalDate promoStart;
        long lastCreated;
        final Set<String> favourites = new HashSet<>();
        final Map<String, Catch> catches = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> licenses = new LinkedHashMap<>();
        final List<Map<String, Object>> feedback = new ArrayList<>();
        User(String id, int freeScans) { this.id = id; this.freeScans = freeScans; }
    }

    record Upload(String owner, String type, byte[] data) {}

    final Map<String, User> users = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final int freeScans;

    Store(int freeScans) { this.freeScans = freeScans; }

    User user(String id) { return users.computeIfAbsent(id, k -> new User(k, freeScans)); }

    /** Keeps the bytes and returns the file name they are served under (images/u/NAME). */
    String put(String owner, byte[] data) {
        boolean png = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P';
        String name = UUID.randomUUID() + (png ? ".png" : ".jpg");
        uploads.put(name, new Upload(owner, png ? "image/png" : "image/jpeg", data));
        return name;
    }

    void wipe(String user) {
        users.remove(user);
        uploads.values().removeIf(u -> u.owner().equals(user));
    }
}
