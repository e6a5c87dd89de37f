package utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splits a menu or banner link into its part before "?" and its query parameters, e.g.
 * "lanvivik://ACTION?needLogin=1&id=5" gives baseUrl "lanvivik://ACTION" and params {needLogin=1, id=5};
 * "wxMiniProgram://x?gh_id=gh_1&path=%2Fpages%2Findex" gives params {gh_id=gh_1, path=/pages/index}.
 */
public class UrlUtil {

    /** The query parameters of a link (values decoded). */
    public static class Url {
        /**
         * LinkedHashMap keeps link order; a repeated key keeps its last value at its first
         * position.
         */
        public Map<String, String> params = new LinkedHashMap<>();
    }

    /** A link: the part before "?" and its query parameters. */
    public static class UrlEntity extends Url {
        public String baseUrl = "";
    }

    /** A null or empty link gives baseUrl "" and no params. */
    public static UrlEntity parse(String url) {
        UrlEntity entity = new UrlEntity();
        if (url == null) {
            return entity;
        }
        // Trimmed so spaces around a link end up in neither baseUrl nor the last value.
        String link = url.trim();
        // Only the first "?" splits; any later one stays in the query.
        int q = link.indexOf('?');
        if (q < 0) {
            entity.baseUrl = link;
            return entity;
        }
        entity.baseUrl = link.substring(0, q);
        for (String pair : link.substring(q + 1).split("&")) {
            // Empty pairs, as in "a=1&&b=2", are skipped.
            if (pair.length() == 0) {
                continue;
            }
            // Only the first "=" splits: "k=a=b" gives value "a=b"; a key with no "=" gets "".
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            entity.params.put(decode(key), decode(value));
        }
        return entity;
    }

    private static String decode(String s) {
        try {
            // Also turns "+" into a space; a bad escape such as "%zz" leaves the text undecoded.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
