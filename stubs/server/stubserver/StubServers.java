/*
 * Starts every stand-in server of this folder on 127.0.0.1 in this process: the app's REST API,
 * the media (HLS) server, the Rollout configuration and analytics servers, the Pusher-protocol
 * websocket server and its auth endpoint, the Cloudinary-style upload endpoint, and, when the
 * system property airplay.receiver names one, an AirPlay receiver. The app launcher calls
 * startAll(); main runs them alone.
 */
package stubserver;

import java.io.IOException;

public class StubServers {

    public static void main(String[] args) throws Exception {
        startAll();
        System.out.println("stand-in servers running on 127.0.0.1");
    }

    public static void startAll() throws IOException {
        ApiServer.start();
        MediaServer.start();
        RolloutServer.start();
        PusherServer.start();
        PusherAuthServer.start();
        UploadServer.start();
        String receiver = System.getProperty("airplay.receiver");
        if (receiver != null) {
            AirPlayReceiver.start(receiver);
        }
    }
}
