/*
 * Starts mDNS discovery. run creates a JmDNS instance bound to the given address, clears
 * OZMainActivity's shared device map if it exists, and then registers an AirPlayServiceListener
 * for the service type. shutdown closes that instance, and does nothing if run never created one.
 */
package com.oz.mobile.service;

import airplay.discovery.mdns.listener.AirPlayServiceListener;

import com.oz.mobile.ui.OZMainActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;

public class MDNSRunnable implements Runnable {

    private static Logger logger = Logger.getLogger(MDNSRunnable.class.getName());
    /**
     * Stays null until JmDNS.create succeeds in run; shutdown checks this before closing.
     */
    private JmDNS jmDNS = null;
    private final String bindAddress;

    /**
     * @param bindAddress the address JmDNS binds to (the mdns_bind_address setting)
     */
    public MDNSRunnable(String bindAddress) {
        this.bindAddress = bindAddress;
    }

    @Override
    public void run() {
        try {
            final String service = "_airplay._tcp.local.";
            jmDNS = JmDNS.create(InetAddress.getByName(bindAddress));
            if (OZMainActivity.deviceMap != null) {
                OZMainActivity.deviceMap.clear();
            }
            jmDNS.addServiceListener(service, new AirPlayServiceListener());
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    public void shutdown() {
        if (jmDNS != null) {
            try {
                jmDNS.close();
            } catch (IOException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }
}
