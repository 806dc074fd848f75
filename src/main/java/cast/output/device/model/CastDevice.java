package cast.output.device.model;

/**
 * An output device found on the network: an AirPlay receiver, by its service name and the address
 * and port it is reached at.
 */
public class CastDevice {

    private final String name;
    private final String address;
    private final int port;

    public CastDevice(String name, String address, int port) {
        this.name = name;
        this.address = address;
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }
}
