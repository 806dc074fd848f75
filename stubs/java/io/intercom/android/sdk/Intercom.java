// Stand-in for Intercom (io.intercom.android.sdk, a support-chat service; no usable build is served): initialize
// is accepted and opens no chat.
package io.intercom.android.sdk;

import android.app.Application;

public class Intercom {
    private Intercom() {
    }

    /**
     * Empty body, unlike Intercom, which sets up its client here.
     */
    public static void initialize(Application application, String apiKey, String appId) {
    }
}
