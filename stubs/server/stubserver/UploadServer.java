/*
 * Stand-in for Cloudinary's upload API, which can't be had here: an HTTP server on
 * 127.0.0.1:8562 (the cloudinary_upload_prefix setting) that takes unsigned uploads the way the
 * Cloudinary client sends them, a multipart POST to /v1_1/<cloud>/image/upload with the file and
 * an upload preset, keeps each picture in memory and serves it back under the secure_url it
 * answers with, also with a transformation segment after "/upload/" (the picture is served as
 * uploaded, untransformed). Only PNG and JPEG pictures are taken. Run alone with main(); tests call
 * start().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadServer {

    public static final int PORT = 8562;

    public static final String BASE = "http://127.0.0.1:" + PORT;

    private static final Pattern UPLOAD = Pattern.compile("^/v1_1/([^/]+)/image/upload$");

    private static final Pattern DELIVERY = Pattern.compile("^/([^/]+)/image/upload/(?:[^/]+/)?v\\d+/([^/]+)\\.(png|jpg)$");

    private static HttpServer server;

    /** Uploaded pictures by "<cloud>/<public id>". */
    static final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    private static int serial;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Upload stand-in listening on " + BASE);
    }

    public static synchronized void start() throws IOException {
        pictures.clear();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", UploadServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The bytes behind a URL this server answered with, or null. */
    public static byte[] picture(String url) {
        Matcher m = DELIVERY.matcher(url.startsWith(BASE) ? url.substring(BASE.length()) : "");
        return m.matches() ? pictures.get(m.group(1) + "/" + m.group(2)) : null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher upload = UPLOAD.matcher(path);
        byte[] body = readAll(exchange.getRequestBody());
        if (exchange.getRequestMethod().equals("POST") && upload.matches()) {
            answerUpload(exchange, upload.group(1), body);
        } else if (exchange.getRequestMethod().equals("GET") && picture(BASE + path) != null) {
            byte[] picture = picture(BASE + path);
            // The extension only picks the Content-Type, so a PNG fetched as .jpg comes back as
            // PNG bytes labelled image/jpeg, while Cloudinary converts to the format the extension
            // asks for.
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
            send(exchange, 200, picture);
        } else {
            sendError(exchange, 404, "Resource not found");
        }
    }

    private static void answerUpload(HttpExchange exchange, String cloud, byte[] body) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        Map<String, byte[]> parts = boundary.find() ? parts(body, boundary.group(1)) : new HashMap<String, byte[]>();
        byte[] file = parts.get("file");
        byte[] preset = parts.get("upload_preset");
        // Any non-empty preset name is accepted here; Cloudinary rejects a preset that is not
        // defined for the cloud or not marked unsigned.
        if (preset == null || preset.length == 0) {
            sendError(exchange, 400, "Upload preset must be specified when using unsigned upload");
            return;
        }
        String format = file == null ? null : format(file);
        if (format == null) {
            sendError(exchange, 400, "Invalid image file");
            return;
        }
        String publicId;
        synchronized (UploadServer.class) {
            // Public ids here are sequential within the process, while Cloudinary generates random
            // ones unless the preset or the request names one.
            publicId = "upload" + (++serial);
        }
        pictures.put(cloud + "/" + publicId, file);
        // The version is always 1 and url and secure_url are the same http address, while
        // Cloudinary gives the upload's timestamp as version and an https secure_url.
        String url = BASE + "/" + cloud + "/image/upload/v1/" + publicId + "." + format;
        JSONObject answer = new JSONObject();
        try {
            // The answer leaves out fields Cloudinary returns, such as width, height and
            // created_at.
            answer.put("public_id", publicId).put("version", 1).put("format", format).put("resource_type", "image")
                    .put("bytes", file.length).put("url", url).put("secure_url", url);
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** PNG or JPEG by the file's first bytes; null for anything else. */
    private static String format(byte[] file) {
        if (file.length > 8 && (file[0] & 0xff) == 0x89 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G') {
            return "png";
        }
        if (file.length > 3 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        return null;
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                int contentStart = headersEnd + 4;
                int contentEnd = next - 2;
                byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(name.group(1), content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        String json = "{\"error\":{\"message\":" + JSONObject.quote(message) + "}}";
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
