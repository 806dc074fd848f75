/*
 * Stand-in for an AirPlay receiver (a device such as an Apple TV), which can't be had here. It
 * advertises an _airplay._tcp service under the name a run gives it, over mDNS bound to 127.0.0.1,
 * so the app's discovery finds it on this machine; stop() withdraws it. It plays nothing: the app
 * has no AirPlay sender. Run alone with main([name]).
 */
package stubserver;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class AirPlayReceiver {

    public static final String TYPE = "_airplay._tcp.local.";

    /** AirPlay's usual port, as the advertisement gives it. */
    public static final int PORT = 7000;

    private static JmDNS jmDNS;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : "Stand-in Apple TV");
        System.out.println("AirPlay receiver stand-in advertised on 127.0.0.1");
    }

    /**
     * Advertises a receiver with the given name, if none is running.
     */
    public static synchronized void start(String name) throws IOException {
        if (jmDNS == null) {
            jmDNS = JmDNS.create(InetAddress.getByName("127.0.0.1"), "airplay-receiver");
            // Unlike a real receiver, this class opens no socket on PORT, and its TXT record holds
            // only the model key.
            jmDNS.registerService(ServiceInfo.create(TYPE, name, PORT, "model=AppleTV"));
        }
    }

    /**
     * Withdraws the advertisement (a goodbye announcement) and closes mDNS.
     */
    public static synchronized void stop() throws IOException {
        if (jmDNS != null) {
            jmDNS.unregisterAllServices();
            jmDNS.close();
            jmDNS = null;
        }
    }
}
