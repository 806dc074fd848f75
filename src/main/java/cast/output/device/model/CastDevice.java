/*
 * Value object holding a discovered device's name, fixed at construction.
 */
package cast.output.device.model;

/**
 * An output device found on the network: an AirPlay receiver, by its service name.
 */
public class CastDevice {

    private final String name;

    public CastDevice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
