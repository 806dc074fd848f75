/*
 * Mirrors the AirPlay services that jmDNS reports into the shared OZMainActivity.deviceMap, keyed
 * by service name. An added service only triggers a resolve request. The device entry appears when
 * serviceResolved sees at least one host address, and serviceRemoved drops the entry under that
 * same name.
 */
package airplay.discovery.mdns.listener;

import cast.output.device.model.CastDevice;

import com.oz.mobile.ui.OZMainActivity;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

/**
 * Keeps OZMainActivity.deviceMap in step with the AirPlay services on the network: each service
 * is resolved into a device under its service name, and removed when the service goes.
 */
public class AirPlayServiceListener implements ServiceListener {

    @Override
    public void serviceAdded(ServiceEvent event) {
        // A device is listed once its service resolves to an address, reported to serviceResolved.
        event.getDNS().requestServiceInfo(event.getType(), event.getName());
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        OZMainActivity.deviceMap.remove(event.getName());
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        if (event.getInfo().getHostAddresses().length > 0) {
            // put replaces any device already under this name, so a service resolved twice stays
            // one entry.
            OZMainActivity.deviceMap.put(event.getName(), new CastDevice(event.getName()));
        }
    }
}
