package airplay.discovery.mdns.listener;

import cast.output.device.model.CastDevice;

import com.oz.mobile.ui.OZMainActivity;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Keeps OZMainActivity.deviceMap in step with the AirPlay services on the network: each service
 * is resolved into a device under its service name, and removed when the service goes.
 */
public class AirPlayServiceListener implements ServiceListener {

    @Override
    public void serviceAdded(ServiceEvent event) {
        // The address and port come with the resolution, reported to serviceResolved.
        event.getDNS().requestServiceInfo(event.getType(), event.getName());
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        OZMainActivity.deviceMap.remove(event.getName());
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        ServiceInfo info = event.getInfo();
        String[] addresses = info.getHostAddresses();
        if (addresses.length > 0) {
            OZMainActivity.deviceMap.put(event.getName(), new CastDevice(event.getName(), addresses[0], info.getPort()));
        }
    }
}
