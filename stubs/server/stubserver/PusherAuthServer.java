/*
 * Stands in for the app server's Pusher auth endpoint: a small HTTP server on 127.0.0.1:8561 (the
 * pusher_auth_url setting) that authorises a socket for a private channel, signing
 * "socket_id:channel_name" with HMAC-SHA256 under the app secret, as the Pusher protocol defines.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PusherAuthServer {

    public static final int PORT = 8561;

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/pusher/auth", PusherAuthServer::authorize);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The "auth" value for a socket on a private channel: key, colon, hex HMAC-SHA256. */
    static String sign(String socketId, String channel) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(PusherServer.SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder(PusherServer.KEY).append(':');
            for (byte b : mac.doFinal((socketId + ":" + channel).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void authorize(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String channel = form.get("channel_name");
        String socketId = form.get("socket_id");
        int status = 200;
        String reply;
        // Only channel names starting with private- get a signature here; a presence- channel,
        // which the Pusher protocol authorises by signing socket_id:channel_name:channel_data and
        // returning that channel_data in the reply, gets 403.
        if ("POST".equals(exchange.getRequestMethod()) && socketId != null && channel != null
                && channel.startsWith("private-")) {
            reply = "{\"auth\":\"" + sign(socketId, channel) + "\"}";
        } else {
            status = 403;
            reply = "{\"error\":\"Forbidden\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
