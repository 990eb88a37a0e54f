/*
 * Stand-in for Yandex Disk's public resources API and the ip-api.com country lookup, for runs and tests on this machine.
 *
 * GET /v1/disk/public/resources  listing of a folder tree on disk (public key -> folder), sorted and paged
 * GET /preview                   image scaled to preview_size (square/box crop when preview_crop=true)
 * GET /download                  original file bytes
 * GET /json/                     country of the caller's address from a CIDR -> country table
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer implements AutoCloseable {
    private static final String JSON = "application/json; charset=utf-8";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final Map<String, Integer> SIZES =
            Map.of("S", 150, "M", 300, "L", 500, "XL", 800, "XXL", 1024, "XXXL", 1280);

    private final Map<String, File> folders;
    private final Map<String, String> countries;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    /** One entry of a listing: the file, its path relative to the key's folder ("" = root) and its attributes. */
    private static final class Entry {
        final File file;
        final String rel;
        final BasicFileAttributes attrs;

        Entry(File file, String rel) throws IOException {
            this.file = file;
            this.rel = rel;
            this.attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        }

        long size() { return attrs.isDirectory() ? 0 : attrs.size(); }
    }

    private StubServer(Map<String, File> folders, Map<String, String> countries) throws IOException {
        this.folders = new HashMap<>(folders);
        this.countries = new LinkedHashMap<>(countries);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static StubServer start(Map<String, File> folders, Map<String, String> countries) throws IOException {
        return new StubServer(folders, countries);
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    @Override
    public void close() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String p = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (!"GET".equals(ex.getRequestMethod())) send(ex, 405, JSON, "{\"error\":\"MethodNotAllowed\"}");
            else if (p.equals("/v1/disk/public/resources")) resources(ex, q);
            else if (p.equals("/preview") || p.equals("/download")) file(ex, q, p.equals("/preview"));
            else if (p.equals("/json/") || p.equals("/json")) country(ex);
            else notFound(ex);
        } catch (Exception e) {
            try { send(ex, 500, JSON, "{\"error\":" + q(String.valueOf(e)) + "}"); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    // ---- Yandex Disk public resources ----

    private void resources(HttpExchange ex, Map<String, String> q) throws IOException {
        String key = q.get("public_key");
        Entry e = resolve(key, q.get("path"));
        if (e == null) { notFound(ex); return; }
        String sort = q.getOrDefault("sort", "name");
        String size = q.getOrDefault("preview_size", "S");
        boolean crop = "true".equalsIgnoreCase(q.get("preview_crop"));
        int limit = Math.max(0, num(q.get("limit"), 20)), offset = Math.max(0, num(q.get("offset"), 0));
        StringBuilder b = new StringBuilder();
        item(b, key, e, size, crop);
        if (e.attrs.isDirectory()) {
            List<Entry> kids = new ArrayList<>();
            File[] files = e.file.listFiles();
            if (files != null) for (File f : files) {
                if (!f.getName().startsWith(".")) kids.add(new Entry(f, e.rel.isEmpty() ? f.getName() : e.rel + "/" + f.getName()));
            }
            kids.sort(order(sort));
            b.setLength(b.length() - 1);
            b.append(",\"_embedded\":{\"items\":[");
            for (int i = offset; i < Math.min(kids.size(), offset + limit); i++) {
                if (i > offset) b.append(',');
                item(b, key, kids.get(i), size, crop);
            }
            b.append("],\"total\":").append(kids.size()).append(",\"limit\":").append(limit)
                    .append(",\"offset\":").append(offset).append(",\"sort\":").append(q(sort))
                    .append(",\"path\":").append(q("/" + e.rel)).append(",\"public_key\":").append(q(key)).append("}}");
        }
        send(ex, 200, JSON, b.toString());
    }

    private static Comparator<Entry> order(String sort) {
        boolean desc = sort.startsWith("-");
        Comparator<Entry> c;
        switch (desc ? sort.substring(1) : sort) {
            case "created": c = Comparator.comparing(e -> e.attrs.creationTime()); break;
            case "modified": c = Comparator.comparing(e -> e.attrs.lastModifiedTime()); break;
            case "size": c = Comparator.comparingLong(Entry::size); break;
            case "path": c = Comparator.comparing(e -> e.rel); break;
            default: c = Comparator.comparing(e -> e.file.getName());
        }
        return (desc ? c.reversed() : c).thenComparing(e -> e.file.getName());
    }

    private void item(StringBuilder b, String key, Entry e, String size, boolean crop) throws IOException {
        boolean dir = e.attrs.isDirectory();
        // Here media_type is only "image" or "unknown", and mime_type comes from the file name's
        // ending alone. The Disk API files resources under more media types, such as video, audio
        // and document.
        String path = "/" + e.rel, mime = dir ? "" : mime(e.file.getName());
        b.append("{\"name\":").append(q(e.file.getName()))
                .append(",\"path\":").append(q(path))
                .append(",\"type\":").append(q(dir ? "dir" : "file"))
                .append(",\"media_type\":").append(q(mime.startsWith("image/") ? "image" : "unknown"))
                .append(",\"mime_type\":").append(q(mime))
                .append(",\"size\":").append(e.size())
                .append(",\"created\":").append(q(time(e.attrs.creationTime())))
                .append(",\"modified\":").append(q(time(e.attrs.lastModifiedTime())))
                .append(",\"resource_id\":").append(q(id(key + "\n" + path)))
                .append(",\"public_key\":").append(q(key));
        if (!dir) {
            String v = e.attrs.lastModifiedTime().toMillis() + "-" + e.attrs.size();
            // Unlike the Disk API, whose preview and file links lead to its own download hosts,
            // both links here lead back to this server's /preview and /download with the same
            // public_key and path, so a client that follows them stays on 127.0.0.1.
            String args = "?public_key=" + enc(key) + "&path=" + enc(path);
            if (mime.startsWith("image/")) b.append(",\"preview\":").append(q(url() + "/preview" + args
                    + "&preview_size=" + enc(size) + "&preview_crop=" + crop + "&v=" + v));
            b.append(",\"file\":").append(q(url() + "/download" + args + "&v=" + v));
        }
        b.append('}');
    }

    /** Finds key's folder and the path inside it; null when unknown, missing or leaving the folder. */
    private Entry resolve(String key, String path) throws IOException {
        File root = key == null ? null : folders.get(key);
        if (root == null) return null;
        StringBuilder rel = new StringBuilder();
        for (String s : (path == null ? "" : path).split("/")) {
            if (s.isEmpty() || s.equals(".")) continue;
            if (s.equals("..")) return null;
            rel.append(rel.length() == 0 ? "" : "/").append(s);
        }
        File f = rel.length() == 0 ? root : new File(root, rel.toString());
        String r = root.getCanonicalPath(), c = f.getCanonicalPath();
        if (!f.exists() || !(c.equals(r) || c.startsWith(r + File.separator))) return null;
        return new Entry(f, rel.toString());
    }

    // ---- preview and download ----

    private void file(HttpExchange ex, Map<String, String> q, boolean preview) throws IOException {
        Entry e = resolve(q.get("public_key"), q.get("path"));
        if (e == null || e.attrs.isDirectory()) { notFound(ex); return; }
        String mime = mime(e.file.getName());
        if (!preview) {
            ex.getResponseHeaders().set("Content-Type", mime);
            ex.sendResponseHeaders(200, e.attrs.size() == 0 ? -1 : e.attrs.size());
            try (OutputStream os = ex.getResponseBody()) { Files.copy(e.file.toPath(), os); }
            return;
        }
        BufferedImage src = ImageIO.read(e.file);
        if (src == null) { notFound(ex); return; }
        int[] box = box(q.getOrDefault("preview_size", "S"));
        int w = box[0], h = box[1], iw = src.getWidth(), ih = src.getHeight(), sx = 0, sy = 0, sw = iw, sh = ih;
        double scale;
        if ("true".equalsIgnoreCase(q.get("preview_crop"))) {
            if (w == 0) w = h;
            if (h == 0) h = w;
            if ((long) iw * h > (long) ih * w) { sw = Math.max(1, (int) Math.round((double) ih * w / h)); sx = (iw - sw) / 2; }
            else { sh = Math.max(1, (int) Math.round((double) iw * h / w)); sy = (ih - sh) / 2; }
            scale = Math.min(1, Math.min((double) w / sw, (double) h / sh));
        } else {
            scale = Math.min(1, Math.min(w > 0 ? (double) w / iw : 1, h > 0 ? (double) h / ih : 1));
        }
        boolean jpeg = mime.equals("image/jpeg");
        int dw = Math.max(1, (int) Math.round(sw * scale)), dh = Math.max(1, (int) Math.round(sh * scale));
        BufferedImage out = new BufferedImage(dw, dh, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, dw, dh, sx, sy, sx + sw, sy + sh, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, jpeg ? "jpeg" : "png", bytes);
        send(ex, 200, jpeg ? "image/jpeg" : "image/png", bytes.toByteArray());
    }

    /** Named size -> square box; "120x240", "120x", "x240", "120" -> width/height, 0 = free. */
    private static int[] box(String size) {
        Integer n = SIZES.get(size.toUpperCase());
        if (n != null) return new int[]{n, n};
        String[] p = (size + " ").split("x", 2);
        int w = num(p[0].trim(), 0), h = p.length > 1 ? num(p[1].trim(), 0) : 0;
        return w <= 0 && h <= 0 ? new int[]{150, 150} : new int[]{Math.max(0, w), Math.max(0, h)};
    }

    // ---- ip-api.com ----

    private void country(HttpExchange ex) throws IOException {
        InetAddress a = ex.getRemoteAddress().getAddress();
        String ip = a.getHostAddress(), found = null;
        int best = -1;
        if (a instanceof Inet4Address) {
            long v = ipv4(a.getAddress());
            for (Map.Entry<String, String> row : countries.entrySet()) {
                String[] c = row.getKey().trim().split("/");
                int bits = c.length > 1 ? Integer.parseInt(c[1]) : 32;
                long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
                if (bits > best && (ipv4(InetAddress.getByName(c[0]).getAddress()) & mask) == (v & mask)) {
                    best = bits;
                    found = row.getValue();
                }
            }
        }
        // Unlike ip-api, whose successful replies also carry region, city, timezone and more plus
        // a two-letter countryCode, this reply has only status, country, an empty countryCode and
        // query. Any address no table row covers gets "reserved range", which the service gives
        // for reserved blocks, answering "private range" for private networks instead.
        send(ex, 200, JSON, found != null
                ? "{\"status\":\"success\",\"country\":" + q(found) + ",\"countryCode\":\"\",\"query\":" + q(ip) + "}"
                : "{\"status\":\"fail\",\"message\":\"reserved range\",\"query\":" + q(ip) + "}");
    }

    private static long ipv4(byte[] b) {
        return ((b[0] & 0xFFL) << 24) | ((b[1] & 0xFFL) << 16) | ((b[2] & 0xFFL) << 8) | (b[3] & 0xFFL);
    }

    // ---- helpers ----

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, JSON, "{\"message\":\"The requested resource could not be found.\","
                + "\"description\":\"Resource not found.\",\"error\":\"DiskNotFoundError\"}");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
        }
        return m;
    }

    private static int num(String s, int dflt) {
        try { return s == null ? dflt : Integer.parseInt(s); } catch (NumberFormatException e) { return dflt; }
    }

    private static String enc(String s) { return URLEncoder.encode(s, UTF_8); }

    private static String time(FileTime t) { return ISO.format(t.toInstant().atOffset(ZoneOffset.UTC)); }

    private static String id(String s) {
        try {
            StringBuilder b = new StringBuilder("stub:");
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", x));
            return b.substring(0, 5 + 32);
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".bmp")) return "image/bmp";
        return "application/octet-stream";
    }

    /** JSON string literal: quotes, backslashes and control characters escaped. */
    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default: if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c)); else b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
