/*
 * Stands in for the Pusher realtime service: a websocket server on 127.0.0.1:8560 (the
 * pusher_host and pusher_port settings) on the served Java-WebSocket library, speaking the part of
 * the Pusher protocol the app's client uses: connection established, ping, subscribe (private
 * channels checked against the signature of PusherAuthServer) and subscription succeeded,
 * unsubscribe, client events relayed to the channel's other subscribers, and server events sent
 * by a run or a test.
 */
package stubserver;

import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class PusherServer {

    public static final int PORT = 8560;
    /** The app key (pusher_key setting) and the secret only the servers know. */
    public static final String KEY = "oz-local-key";
    static final String SECRET = "oz-local-secret";

    private static Hub server;

    /** Starts the server and returns once it accepts connections. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new Hub();
        server.start();
        for (int i = 0; ; i++) {
            try (Socket probe = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (IOException e) {
                if (i == 50) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                server.stop(1000);
                // the closed listening socket frees the port only once its selector closes too
                if (server.selector != null) {
                    server.selector.close();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (IOException e) {
                System.err.println("PusherServer: " + e);
            }
            server = null;
        }
    }

    /** Sends a server event with JSON data to every subscriber of the channel. */
    public static void send(String channel, String event, String json) {
        // Server events here always reach every subscriber; the Pusher HTTP API can also exclude
        // one socket id from a trigger, which this method has no way to do.
        server.relay(channel, message(event, channel, json), null);
    }

    /**
     * A live slot ends and the next one starts: its player and its channel hear
     * "live-event-ended", and the channel hears "now-playing-updated" with both slots.
     */
    public static void slotEnded(JSONObject ended, JSONObject next) throws JSONException {
        String channelId = ended.getString("channelId");
        send(ended.getString("id"), "live-event-ended", ended.toString());
        send(channelId, "live-event-ended", ended.toString());
        send(channelId, "now-playing-updated",
                new JSONObject().put("previousSlot", ended).put("nowPlayingSlot", next).toString());
    }

    /** The number of connections subscribed to the channel. */
    public static int subscribers(String channel) {
        synchronized (server.channels) {
            Set<WebSocket> members = server.channels.get(channel);
            return members == null ? 0 : members.size();
        }
    }

    private static String message(String event, String channel, String data) {
        try {
            return new JSONObject().put("event", event).put("channel", channel).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

        /** The websocket server proper: connections, their socket ids and channel subscriptions. */
        private static class Hub extends WebSocketServer {

        private final AtomicInteger nextSocket = new AtomicInteger(1);
        private final Map<WebSocket, String> socketIds = new HashMap<WebSocket, String>();
        private final Map<String, Set<WebSocket>> channels = new HashMap<String, Set<WebSocket>>();
        /** The selector the listening socket is registered with, as the first connection shows it. */
        private Selector selector;

        Hub() {
            super(new InetSocketAddress("127.0.0.1", PORT));
        }

        private void relay(String channel, String message, WebSocket sender) {
            Set<WebSocket> members;
            synchronized (channels) {
                members = channels.containsKey(channel) ? new HashSet<WebSocket>(channels.get(channel))
                        : new HashSet<WebSocket>();
            }
            members.remove(sender);
            for (WebSocket member : members) {
                member.send(message);
            }
        }

        @Override
        protected boolean onConnect(SelectionKey key) {
            selector = key.selector();
            return super.onConnect(key);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String socketId = nextSocket.getAndIncrement() + "." + (int) (Math.random() * 1000000);
            synchronized (channels) {
                socketIds.put(conn, socketId);
            }
            try {
                conn.send(message("pusher:connection_established", null,
                        new JSONObject().put("socket_id", socketId).put("activity_timeout", 120).toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            try {
                JSONObject message = new JSONObject(text);
                String event = message.getString("event");
                if (event.equals("pusher:ping")) {
                    conn.send(message("pusher:pong", null, "{}"));
                } else if (event.equals("pusher:subscribe")) {
                    subscribe(conn, message.getJSONObject("data"));
                } else if (event.equals("pusher:unsubscribe")) {
                    synchronized (channels) {
                        Set<WebSocket> members = channels.get(message.getJSONObject("data").getString("channel"));
                        if (members != null) {
                            members.remove(conn);
                        }
                    }
                } else if (event.startsWith("client-")) {
                    String channel = message.getString("channel");
                    boolean member;
                    synchronized (channels) {
                        member = channels.containsKey(channel) && channels.get(channel).contains(conn);
                    }
                    // Client events pass only on private- channels here, while Pusher also relays
                    // them on presence channels.
                    if (channel.startsWith("private-") && member) {
                        relay(channel, text, conn);
                    } else {
                        error(conn, "Client event rejected: not subscribed to private channel " + channel, 4301);
                    }
                }
            } catch (JSONException e) {
                error(conn, "Invalid message: " + e.getMessage(), 4200);
            }
        }

        private void subscribe(WebSocket conn, JSONObject data) throws JSONException {
            String channel = data.getString("channel");
            synchronized (channels) {
                // Only private- channels are checked against a signature here, so a presence-
                // channel is joined with no auth and no member list; Pusher requires auth for
                // presence channels and sends their members with subscription_succeeded.
                if (channel.startsWith("private-")
                        && !PusherAuthServer.sign(socketIds.get(conn), channel).equals(data.optString("auth"))) {
                    error(conn, "Invalid signature for channel " + channel, 4009);
                    return;
                }
                if (!channels.containsKey(channel)) {
                    channels.put(channel, new HashSet<WebSocket>());
                }
                channels.get(channel).add(conn);
            }
            conn.send(message("pusher_internal:subscription_succeeded", channel, "{}"));
        }

        private void error(WebSocket conn, String text, int code) {
            try {
                conn.send(message("pusher:error", null,
                        new JSONObject().put("message", text).put("code", code).toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            synchronized (channels) {
                socketIds.remove(conn);
                for (Set<WebSocket> members : channels.values()) {
                    members.remove(conn);
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.err.println("PusherServer: " + ex);
        }
    }
}
