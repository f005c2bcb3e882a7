// Stands in for the app's REST backend (its weather and tide service): WeatherDetails computed, never
// stored, as deterministic functions of latitude, longitude and date (seasonal temperatures, sun
// times from the solar declination, moon age, and a semi-diurnal tide curve).
package backend;

import static backend.Catalog.m;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;

final class Weather {
    static final long H = 3_600_000L, D = 24 * H;
    static final String[] MOON = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous", "Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"};

    /** One entry per day for {@code days} days from the day holding {@code now}. */
    static List<Map<String, Object>> forecast(double lat, double lng, long now, int days, String place) {
        List<Map<String, Object>> out = new ArrayList<>();
        long start = dayStart(lng, now);
        for (int i = 0; i < days; i++) out.add(at(lat, lng, i == 0 ? now : start + i * D + 12 * H, place));
        return out;
    }

    static int offset(double lng) { return (int) Math.round(lng / 15); }
    static long dayStart(double lng, long t) { long o = offset(lng) * H; return Math.floorDiv(t + o, D) * D - o; }
    static double moonAge(long t) { return ((t - 947_182_440_000L) / (double) D % 29.530588 + 29.530588) % 29.530588; }

    /** Tide height in feet at time t. */
    static double tide(double lat, double lng, long t) {
        double th = t / (double) H, phase = ((lng * 7 + lat * 3) % 12.42 + 12.42) % 12.42;
        double amp = 1.0 + 0.8 * Math.abs(Math.sin(Math.toRadians(lat * 3))), spring = 1 + 0.25 * Math.cos(4 * Math.PI * moonAge(t) / 29.530588);
        return 1.5 + amp * spring * Math.cos(2 * Math.PI * (th - phase) / 12.4206) + 0.3 * Math.cos(2 * Math.PI * (th - phase) / 24.8412);
    }

    static SplittableRandom rnd(double lat, double lng, long day) { return new SplittableRandom(Math.round(lat * 10) * 1_000_003L + Math.round(lng * 10) * 7919L + day); }
    static float r2(double v) { return Math.round(v * 100) / 100f; }

    /** WeatherDetails for the day holding t, with the current values (air temperature, tide trend) at t. */
    static Map<String, Object> at(double lat, double lng, long t, String place) {
        int off = offset(lng);
        long start = dayStart(lng, t);
        LocalDate day = LocalDate.ofEpochDay((start + off * H) / D);
        SplittableRandom rnd = rnd(lat, lng, day.toEpochDay());
        double n = rnd.nextDouble() * 2 - 1, cloud = rnd.nextDouble(), wind = 5 + rnd.nextDouble() * 25;
        int doy = day.getDayOfYear();
        double alat = Math.abs(lat), mean = 28 - 0.45 * Math.max(0, alat - 15), amp = 2 + 0.3 * Math.max(0, alat - 10);
        double season = -Math.cos(2 * Math.PI * (doy - 20) / 365.25) * Math.signum(lat == 0 ? 1 : lat);
        double max = mean + amp * season + 4 + 2 * n, min = max - 8 - 2 * Math.abs(n);
        double hour = (t - start) / (double) H, air = min + (max - min) * (0.5 - 0.5 * Math.cos(2 * Math.PI * (hour - 4) / 24));
        double decl = 23.44 * Math.sin(2 * Math.PI * (284 + doy) / 365);
        double cosH = Math.max(-1, Math.min(1, -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(decl))));
        double half = Math.toDegrees(Math.acos(cosH)) / 15, noon = 12 - (lng - off * 15) / 15;
        int precip = cloud > 0.6 ? (int) (cloud * 100 - 20) : (int) (cloud * 20);
        double pressure = 1013 + 8 * n, prev = 1013 + 8 * (rnd(lat, lng, day.toEpochDay() - 1).nextDouble() * 2 - 1);
        int uv = (int) Math.max(0, Math.round(12 * Math.cos(Math.toRadians(lat - decl)) * (1 - 0.6 * cloud)));
        String sky = cloud < 0.25 ? "Clear" : cloud < 0.6 ? "Partly Cloudy" : precip > 50 ? "Rain" : "Cloudy";
        TimeZone tz = TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", off));
        SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a", Locale.US);
        fmt.setTimeZone(tz);
        List<Map<String, Object>> heights = new ArrayList<>(), extremes = new ArrayList<>();
        for (int i = 0; i <= 24; i++) heights.add(m("date", start + i * H, "height", r2(tide(lat, lng, start + i * H))));
        long step = 6 * 60_000L;
        for (long s = start + step; s < start + D; s += step) {
            double a = tide(lat, lng, s - step), b = tide(lat, lng, s), c = tide(lat, lng, s + step);
            if ((b > a && b >= c) || (b < a && b <= c))
                extremes.add(m("date", s, "height", r2(b), "type", b > a ? "High" : "Low", "dateReadable", fmt.format(new Date(s))));
        }
        return m("date", start + 12 * H, "location", place, "timeZone", tz.getID(), "windSpeed", Math.round(wind) + " km/h",
                "sunsetTime", start + (long) ((noon + half) * H), "sunriseTime", start + (long) ((noon - half) * H),
                "waterTemp", Math.round(mean + amp * season * 0.7) + " °C", "airTemp", (double) Math.round(air * 10) / 10,
                "minTemp", (double) Math.round(min * 10) / 10, "maxTemp", (double) Math.round(max * 10) / 10,
                "humidity", Math.round(55 + 40 * cloud) + "%", "skyClearity", sky, "uvIndex", "" + uv,
                "moonPhase", MOON[(int) Math.floor(moonAge(t) / 29.530588 * 8 + 0.5) % 8], "extremeTides", extremes, "tideHeights", heights,
                "baromatricPressure", Math.round(pressure) + " mb", "baromatricPressureTrend", pressure >= prev ? "RISING" : "FALLING",
                "precipitation", precip + "%", "waveHeight", String.format(Locale.US, "%.1f ft", 0.5 + wind / 10),
                "icon", sky.equals("Rain") ? "ic_cloud_rain" : sky.equals("Clear") ? "ic_sky_clearity" : "ic_cloud",
                "tideTrend", tide(lat, lng, t + step) > tide(lat, lng, t) ? "RISING" : "FALLING");
    }
}
