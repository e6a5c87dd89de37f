// Stands in for Aliyun OSS (path style /<bucket>/<key>): simple and multipart uploads, HEAD, GET and DELETE of objects.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Objects kept in memory by "bucket/key". Answers carry the headers the OSS SDK reads: ETag (quoted MD5 hex),
 * x-oss-request-id and x-oss-hash-crc64ecma; failures are OSS error XML.
 */
class ObjectStore {

    static class StoredObject {
        byte[] bytes;
        String contentType;
        String etag;
        Date lastModified;
    }

    private static class Upload {
        String bucket;
        String key;
        String contentType;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();
        final Map<Integer, Date> partTimes = new HashMap<>();
    }

    /**
     * Objects live only in memory and are lost on reset or restart. No bucket is ever created or
     * checked, so any bucket name is accepted, unlike OSS, which answers NoSuchBucket.
     */
    private final Map<String, StoredObject> objects = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    /** Empties the store and draws the seed data's placeholder images ("images": key, w, h, color, text). */
    synchronized void reset(JsonObject seed) {
        objects.clear();
        uploads.clear();
        JsonElement images = seed.get("images");
        if (images != null && images.isJsonArray()) {
            for (JsonElement e : images.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                byte[] png = Images.placeholder(Store.toInt(Store.text(o.get("w")), 300), Store.toInt(Store.text(o.get("h")), 200),
                        Store.text(o.get("color")), Store.text(o.get("text")));
                put(Store.normalise(Store.text(o.get("key"))), png, "image/png");
            }
        }
    }

    synchronized StoredObject get(String bucketAndKey) {
        return objects.get(bucketAndKey);
    }

    synchronized StoredObject put(String bucketAndKey, byte[] bytes, String contentType) {
        StoredObject o = new StoredObject();
        o.bytes = bytes;
        o.contentType = contentType == null ? "application/octet-stream" : contentType;
        o.etag = md5Hex(bytes);
        o.lastModified = new Date();
        objects.put(bucketAndKey, o);
        return o;
    }

    /** Answers one request; path is the decoded "bucket/key", query the decoded sub-resources. */
    synchronized void handle(HttpExchange ex, String path, Map<String, String> query, byte[] body) throws IOException {
        // The Authorization header is never read, unlike OSS, which rejects a request with a wrong
        // signature or unknown credentials.
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        int slash = path.indexOf('/');
        // A path without a key, such as GET of a bare bucket, fails here with InvalidObjectName,
        // whereas OSS lists that bucket's objects.
        if (slash <= 0 || slash == path.length() - 1) {
            error(ex, 400, "InvalidObjectName", "The object name is missing.");
            return;
        }
        String bucket = path.substring(0, slash);
        String key = path.substring(slash + 1);
        String uploadId = query.get("uploadId");

        if ("PUT".equals(method)) {
            String md5 = ex.getRequestHeaders().getFirst("Content-MD5");
            if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(md5(body)))) {
                error(ex, 400, "InvalidDigest", "The Content-MD5 you specified did not match what we received.");
                return;
            }
            if (uploadId != null) {
                Upload u = uploads.get(uploadId);
                int partNumber = Store.toInt(query.get("partNumber"), 0);
                if (u == null) {
                    error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
                    return;
                }
                if (partNumber < 1 || partNumber > 10000) {
                    error(ex, 400, "InvalidArgument", "Part number must be an integer between 1 and 10000.");
                    return;
                }
                u.parts.put(partNumber, body);
                u.partTimes.put(partNumber, new Date());
                Headers h = common(ex);
                h.set("ETag", quote(md5Hex(body)));
                h.set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
                ex.sendResponseHeaders(200, -1);
                return;
            }
            StoredObject o = put(bucket + "/" + key, body, ex.getRequestHeaders().getFirst("Content-Type"));
            Headers h = common(ex);
            h.set("ETag", quote(o.etag));
            h.set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
            h.set("Content-MD5", Base64.getEncoder().encodeToString(md5(body)));
            ex.sendResponseHeaders(200, -1);
            System.out.println("[stubserver] OSS stored " + bucket + "/" + key + " (" + body.length + " bytes)");
            return;
        }

        if ("POST".equals(method)) {
            if (query.containsKey("uploads")) {
                Upload u = new Upload();
                u.bucket = bucket;
                u.key = key;
                u.contentType = ex.getRequestHeaders().getFirst("Content-Type");
                String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
                uploads.put(id, u);
                xml(ex, 200, "<InitiateMultipartUploadResult>"
                        + tag("Bucket", bucket) + tag("Key", key) + tag("UploadId", id)
                        + "</InitiateMultipartUploadResult>");
                return;
            }
            if (uploadId != null) {
                Upload u = uploads.get(uploadId);
                if (u == null) {
                    error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
                    return;
                }
                // The part numbers listed in the request body, or all kept parts.
                TreeMap<Integer, byte[]> chosen = new TreeMap<>();
                // Only part numbers are read from the body. Listed ETags and their order are not
                // checked, unlike OSS, which answers InvalidPart or InvalidPartOrder. Parts are
                // always joined in number order.
                Matcher m = Pattern.compile("<PartNumber>\\s*(\\d+)\\s*</PartNumber>").matcher(new String(body, StandardCharsets.UTF_8));
                while (m.find()) {
                    int n = Integer.parseInt(m.group(1));
                    if (!u.parts.containsKey(n)) {
                        error(ex, 400, "InvalidPart", "One or more of the specified parts could not be found.");
                        return;
                    }
                    chosen.put(n, u.parts.get(n));
                }
                // A body that names no part completes with every kept part, unlike OSS, which
                // rejects it unless asked to complete all parts.
                if (chosen.isEmpty()) chosen.putAll(u.parts);
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                ByteArrayOutputStream partMd5s = new ByteArrayOutputStream();
                // Parts of any size are joined, unlike OSS, which refuses completion when a part
                // other than the last is under 100 KB.
                for (byte[] part : chosen.values()) {
                    joined.write(part);
                    partMd5s.write(md5(part));
                }
                byte[] all = joined.toByteArray();
                StoredObject o = put(u.bucket + "/" + u.key, all, u.contentType);
                o.etag = md5Hex(partMd5s.toByteArray()) + "-" + chosen.size();
                uploads.remove(uploadId);
                Headers h = common(ex);
                h.set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(all)));
                String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
                xml(ex, 200, "<CompleteMultipartUploadResult>"
                        + tag("Location", base + u.bucket + "/" + u.key) + tag("Bucket", u.bucket) + tag("Key", u.key)
                        + tag("ETag", quote(o.etag)) + "</CompleteMultipartUploadResult>");
                System.out.println("[stubserver] OSS stored " + u.bucket + "/" + u.key + " (" + all.length + " bytes, " + chosen.size() + " parts)");
                return;
            }
            error(ex, 400, "InvalidArgument", "Unsupported POST request.");
            return;
        }

        if ("GET".equals(method) && uploadId != null) {
            Upload u = uploads.get(uploadId);
            if (u == null) {
                error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
                return;
            }
            StringBuilder sb = new StringBuilder("<ListPartsResult>");
            sb.append(tag("Bucket", bucket)).append(tag("Key", key)).append(tag("UploadId", uploadId));
            // max-parts and part-number-marker in the query are ignored and every part is listed
            // at once. OSS lists at most the requested count and marks the result as truncated.
            sb.append(tag("PartNumberMarker", "0"));
            sb.append(tag("NextPartNumberMarker", u.parts.isEmpty() ? "0" : String.valueOf(u.parts.lastKey())));
            sb.append(tag("MaxParts", "1000")).append(tag("IsTruncated", "false"));
            for (Map.Entry<Integer, byte[]> p : u.parts.entrySet()) {
                sb.append("<Part>").append(tag("PartNumber", String.valueOf(p.getKey())))
                        .append(tag("LastModified", iso(u.partTimes.get(p.getKey()))))
                        .append(tag("ETag", quote(md5Hex(p.getValue()))))
                        .append(tag("Size", String.valueOf(p.getValue().length))).append("</Part>");
            }
            sb.append("</ListPartsResult>");
            xml(ex, 200, sb.toString());
            return;
        }

        if ("GET".equals(method) || "HEAD".equals(method)) {
            StoredObject o = objects.get(bucket + "/" + key);
            if (o == null) {
                if ("HEAD".equals(method)) {
                    common(ex);
                    ex.sendResponseHeaders(404, -1);
                } else {
                    error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                }
                return;
            }
            Headers h = common(ex);
            h.set("Content-Type", o.contentType);
            h.set("ETag", quote(o.etag));
            h.set("Last-Modified", http(o.lastModified));
            h.set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(o.bytes)));
            if ("HEAD".equals(method)) {
                h.set("Content-Length", String.valueOf(o.bytes.length));
                ex.sendResponseHeaders(200, -1);
            } else {
                // Range headers are ignored and the whole object always comes back with 200,
                // unlike OSS, which answers a range with 206 and only those bytes.
                send(ex, 200, o.bytes);
            }
            return;
        }

        if ("DELETE".equals(method)) {
            if (uploadId != null) {
                if (uploads.remove(uploadId) == null) {
                    error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
                    return;
                }
            } else {
                objects.remove(bucket + "/" + key);
            }
            common(ex);
            ex.sendResponseHeaders(204, -1);
            return;
        }

        error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
    }

    // ---- answers -------------------------------------------------------------------------------------------

    private static Headers common(HttpExchange ex) {
        Headers h = ex.getResponseHeaders();
        h.set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.ROOT));
        h.set("Server", "AliyunOSS");
        return h;
    }

    private static void xml(HttpExchange ex, int status, String content) throws IOException {
        Headers h = ex.getResponseHeaders();
        if (h.getFirst("x-oss-request-id") == null) common(ex);
        setExact(h, "Content-Type", "application/xml");
        send(ex, status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + content).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sets a header under the name as written. Headers.set writes "Content-type", and the OSS SDK looks "Content-Type"
     * up case-sensitively (CompleteMultipartUpload fails without it), so the name goes into Headers' own map.
     */
    private static void setExact(Headers h, String name, String value) {
        h.remove(name);
        try {
            java.lang.reflect.Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            @SuppressWarnings("unchecked")
            Map<String, java.util.List<String>> map = (Map<String, java.util.List<String>>)
                    unsafe.getObject(h, unsafe.objectFieldOffset(Headers.class.getDeclaredField("map")));
            map.put(name, new java.util.ArrayList<>(java.util.Collections.singletonList(value)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            h.set(name, value);
        }
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        common(ex);
        String requestId = ex.getResponseHeaders().getFirst("x-oss-request-id");
        xml(ex, status, "<Error>" + tag("Code", code) + tag("Message", message) + tag("RequestId", requestId)
                + tag("HostId", String.valueOf(ex.getRequestHeaders().getFirst("Host"))) + "</Error>");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static String tag(String name, String value) {
        String v = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + v + "</" + name + ">";
    }

    private static String quote(String etag) {
        return "\"" + etag + "\"";
    }

    private static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d == null ? new Date() : d);
    }

    private static String http(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    // ---- digests -------------------------------------------------------------------------------------------

    static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5(bytes)) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    private static final long[] CRC_TABLE = new long[256];

    static {
        // CRC-64/ECMA-182 in reflected form, as OSS computes it.
        for (int n = 0; n < 256; n++) {
            long c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? (c >>> 1) ^ 0xC96C5795D7870F42L : c >>> 1;
            }
            CRC_TABLE[n] = c;
        }
    }

    static long crc64(byte[] bytes) {
        long crc = ~0L;
        for (byte b : bytes) crc = CRC_TABLE[(int) ((crc ^ b) & 0xff)] ^ (crc >>> 8);
        return ~crc;
    }
}
