/*
 * Stand-in for the media CDN (HLS): an in-process HTTP server on 127.0.0.1:8558. Each stream in
 * media.json gets, under /hls/<stream>/:
 *   master.m3u8          the master playlist: one variant per profile (kbit/s), whose URL carries
 *                        a query string (with the request's own query passed on), and the
 *                        subtitle tracks
 *   <kbps>.m3u8          the media playlist: on demand with EXT-X-ENDLIST, or live without it,
 *                        its window of segments moving on with the time since start()
 *   <kbps>/<seq>.ts      a segment: MPEG-TS-sized packets of bytes made from the stream, profile
 *                        and sequence number; from the stream's "keyFrom" on, AES-128-CBC
 *                        encrypted with the key and the IV that the playlist names
 *   aes.key?token=...    the 16-byte key
 *   subs/<lang>.m3u8     a subtitle playlist with one WebVTT segment, subs/<lang>.vtt
 * and under /hls/moments/ each moment's clip, <id>.mp4, and its preview picture, <id>_pv.png.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Serves every request under /hls/ from media.json, which start() reads once and must have read
 * before any request arrives, because respond parses that text afresh on each call. A path that
 * respond cannot match gives 404, and any exception gives 500 with the exception's text as the
 * body. The playlist and its segments agree through the stream's keyFrom and iv. The playlist
 * writes its single key tag at whichever is later, the window's first sequence number or keyFrom,
 * and segment encrypts from keyFrom on, dropping the first two characters of iv before reading the
 * rest as hex. A live window is counted from startedAt, so calling stop() and then start() again
 * starts it over at sequence 0.
 */
public final class MediaServer {
    public static final int PORT = 8558;
    /** Streams are at BASE + "<stream>/master.m3u8". */
    public static final String BASE = "http://127.0.0.1:" + PORT + "/hls/";

    /**
     * The media on offer, read from media.json beside this class: the AES key (hex), the profiles
     * (kbit/s), the subtitle tracks with their cues [from, to, line...] and the streams. Durations
     * are in seconds; a stream's "iv" is used for each of its encrypted segments, without one each
     * segment's sequence number is its IV.
     */
    private static String description;

    private static HttpServer server;
    private static long startedAt;

    public static synchronized void start() throws IOException {
        if (server == null) {
            try (Scanner in = new Scanner(MediaServer.class.getResourceAsStream("media.json"), "UTF-8")) {
                description = in.useDelimiter("\\A").next();
            }
            startedAt = System.currentTimeMillis();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/hls/", MediaServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            body = respond(exchange.getRequestURI().getPath().substring("/hls/".length()).split("/"),
                    exchange.getRequestURI().getRawQuery());
        } catch (Exception e) {
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            status = 500;
        }
        if (body == null) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Returns null for a path that names nothing. */
    private static byte[] respond(String[] path, String query) throws Exception {
        JSONObject media = new JSONObject(description);
        if (path.length == 2 && path[0].equals("moments")) {
            return moment(media.getJSONObject("moments"), path[1]);
        }
        JSONObject stream = media.getJSONObject("streams").optJSONObject(path[0]);
        if (stream == null || path.length < 2) {
            return null;
        }
        String name = path[path.length - 1];
        String text;
        if (path.length == 2 && name.equals("master.m3u8")) {
            text = master(media, query);
        } else if (path.length == 2 && name.equals("aes.key")) {
            return hex(media.getString("key"));
        } else if (path.length == 2 && name.endsWith(".m3u8") && profile(media, name) > 0) {
            text = playlist(stream, profile(media, name), query);
        } else if (path.length == 3 && name.endsWith(".ts") && profile(media, path[1]) > 0) {
            return segment(media, stream, path[0], profile(media, path[1]), Integer.parseInt(name.replace(".ts", "")));
        } else if (path.length == 3 && path[1].equals("subs") && subtitle(media, name) != null) {
            double total = stream.getInt("segments") * stream.getDouble("duration");
            text = name.endsWith(".vtt") ? vtt(subtitle(media, name).getJSONArray("cues"))
                    : "#EXTM3U\n#EXT-X-TARGETDURATION:" + (int) Math.ceil(total) + "\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:" + total + ",\n" + name.replace(".m3u8", ".vtt") + "\n#EXT-X-ENDLIST\n";
        } else {
            return null;
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String master(JSONObject media, String query) throws Exception {
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
        JSONArray subtitles = media.getJSONArray("subtitles");
        for (int i = 0; i < subtitles.length(); i++) {
            JSONObject subtitle = subtitles.getJSONObject(i);
            m3u8.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"").append(subtitle.getString("name"))
                    .append("\",DEFAULT=").append(i == 0 ? "YES" : "NO").append(",AUTOSELECT=YES,FORCED=NO,LANGUAGE=\"")
                    .append(subtitle.getString("language")).append("\",URI=\"subs/")
                    .append(subtitle.getString("language")).append(".m3u8\"\n");
        }
        JSONArray profiles = media.getJSONArray("profiles");
        for (int i = 0; i < profiles.length(); i++) {
            int kbps = profiles.getInt(i);
            m3u8.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(kbps * 1000)
                    .append(",CODECS=\"avc1.4d401f,mp4a.40.2\",SUBTITLES=\"subs\"\n")
                    .append(kbps).append(".m3u8?profile=").append(kbps).append(query == null ? "" : "&" + query).append('\n');
        }
        return m3u8.toString();
    }

    /** A live window starts at the segment that the time since start() has reached. */
    private static String playlist(JSONObject stream, int kbps, String query) throws Exception {
        double duration = stream.getDouble("duration");
        boolean live = stream.optBoolean("live");
        long first = live ? (long) ((System.currentTimeMillis() - startedAt) / (duration * 1000)) : 0;
        int keyFrom = stream.optInt("keyFrom", Integer.MAX_VALUE);
        String token = query != null && query.matches("(.*&)?token=.*") ? query.replaceAll("(.*&)?token=([^&]*).*", "$2") : "open";
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append((int) Math.ceil(duration)).append("\n#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        for (long seq = first; seq < first + stream.getInt("segments"); seq++) {
            if (seq == Math.max(first, keyFrom)) {
                m3u8.append("#EXT-X-KEY:METHOD=AES-128,URI=\"aes.key?token=").append(token).append('"')
                        .append(stream.has("iv") ? ",IV=" + stream.getString("iv") : "").append('\n');
            }
            m3u8.append("#EXTINF:").append(duration).append(",\n").append(kbps).append('/').append(seq).append(".ts\n");
        }
        return m3u8.append(live ? "" : "#EXT-X-ENDLIST\n").toString();
    }

    private static byte[] segment(JSONObject media, JSONObject stream, String name, int kbps, long seq) throws Exception {
        if (seq < 0 || !stream.optBoolean("live") && seq >= stream.getInt("segments")) {
            return null;
        }
        byte[] data = new byte[188 * kbps / 8];
        new Random(name.hashCode() * 1000003L + kbps * 1009L + seq).nextBytes(data);
        for (int i = 0; i < data.length; i += 188) {
            data[i] = 0x47; // the sync byte of each 188-byte transport stream packet
        }
        if (seq < stream.optInt("keyFrom", Integer.MAX_VALUE)) {
            return data;
        }
        byte[] iv = hex(stream.has("iv") ? stream.getString("iv").substring(2) : String.format("%032x", seq));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(media.getString("key")), "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /**
     * A moment's clip: an MP4 file type box and a media data box of bytes made from the id, the
     * moments' kbit/s times their seconds long; or its preview: a picture in one colour made from the id.
     */
    private static byte[] moment(JSONObject moments, String name) throws Exception {
        String id = name.replaceAll("(_pv\\.png|\\.mp4)$", "");
        Random random = new Random(id.hashCode());
        if (name.equals(id + "_pv.png")) {
            BufferedImage picture = new BufferedImage(moments.getInt("width"), moments.getInt("height"), BufferedImage.TYPE_INT_RGB);
            int rgb = random.nextInt(0x1000000);
            for (int x = 0; x < picture.getWidth(); x++) {
                for (int y = 0; y < picture.getHeight(); y++) {
                    picture.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", png);
            return png.toByteArray();
        }
        if (!name.equals(id + ".mp4")) {
            return null;
        }
        byte[] data = new byte[moments.getInt("kbps") * 125 * moments.getInt("seconds")];
        random.nextBytes(data);
        return ByteBuffer.allocate(16 + 8 + data.length).putInt(16).put("ftypisom".getBytes(StandardCharsets.US_ASCII))
                .putInt(0x200).putInt(8 + data.length).put("mdat".getBytes(StandardCharsets.US_ASCII)).put(data).array();
    }

    private static String vtt(JSONArray cues) throws Exception {
        StringBuilder vtt = new StringBuilder("WEBVTT\n");
        for (int i = 0; i < cues.length(); i++) {
            JSONArray cue = cues.getJSONArray(i);
            vtt.append('\n').append(time(cue.getDouble(0))).append(" --> ").append(time(cue.getDouble(1))).append('\n');
            for (int line = 2; line < cue.length(); line++) {
                vtt.append(cue.getString(line)).append('\n');
            }
        }
        return vtt.toString();
    }

    private static String time(double seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%06.3f", (int) seconds / 3600, (int) seconds / 60 % 60, seconds % 60);
    }

    /** The profile's kbit/s from "<kbps>.m3u8" or "<kbps>", or 0 when it is not on offer. */
    private static int profile(JSONObject media, String name) throws Exception {
        JSONArray profiles = media.getJSONArray("profiles");
        for (int i = 0; i < profiles.length(); i++) {
            if (name.replace(".m3u8", "").equals(String.valueOf(profiles.getInt(i)))) {
                return profiles.getInt(i);
            }
        }
        return 0;
    }

    private static JSONObject subtitle(JSONObject media, String name) throws Exception {
        JSONArray subtitles = media.getJSONArray("subtitles");
        for (int i = 0; i < subtitles.length(); i++) {
            if (name.replaceAll("\\.(m3u8|vtt)$", "").equals(subtitles.getJSONObject(i).getString("language"))) {
                return subtitles.getJSONObject(i);
            }
        }
        return null;
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
