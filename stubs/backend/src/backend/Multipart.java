// Stands in for the app's REST backend (its upload handling): a small multipart/form-data reader.
package backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    record Part(String filename, String type, byte[] data) { String text() { return new String(data, UTF_8); } }

    /** Parts by name; null when the content type is not multipart. */
    static Map<String, Part> parse(String contentType, byte[] body) {
        String ct = contentType == null ? "" : contentType;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!ct.toLowerCase(Locale.ROOT).startsWith("multipart/") || !b.find()) return null;
        byte[] first = ("--" + b.group(1)).getBytes(ISO_8859_1), delim = ("\r\n--" + b.group(1)).getBytes(ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, first, 0);
        if (pos < 0) return parts;
        pos += first.length;
        while (pos + 2 <= body.length && body[pos] != '-') {
            int head = pos + 2, end = indexOf(body, delim, head), split = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), head);
            if (end < 0 || split < 0 || split > end) break;
            String h = new String(body, head, split - head, UTF_8);
            Matcher n = Pattern.compile("(?i)(?<![a-z])name=\"([^\"]*)\"").matcher(h), f = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(h),
                    t = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(h);
            if (n.find()) parts.put(n.group(1), new Part(f.find() ? f.group(1) : null, t.find() ? t.group(1) : null, Arrays.copyOfRange(body, split + 4, end)));
            pos = end + delim.length;
        }
        return parts;
    }

    static int indexOf(byte[] a, byte[] k, int from) {
        outer:
        for (int i = from; i <= a.length - k.length; i++) {
            for (int j = 0; j < k.length; j++) if (a[i + j] != k[j]) continue outer;
            return i;
        }
        return -1;
    }
}
