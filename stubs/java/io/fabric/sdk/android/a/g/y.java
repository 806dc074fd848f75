// Stand-in for Fabric's settings request (io.fabric.sdk.android.a.g.y, not served): what the settings call
// tells the server about this app and device.
package io.fabric.sdk.android.a.g;

public final class y {
    public final String a, b, c, d, e, f, g, h, i, j;
    public final int k;
    public final String l;

    public y(String apiKey, String deviceModel, String osBuildVersion, String osDisplayVersion, String advertisingId,
             String installationId, String androidId, String instanceId, String displayVersion, String buildVersion,
             int source, String iconHash) {
        this.a = apiKey;
        this.b = deviceModel;
        this.c = osBuildVersion;
        this.d = osDisplayVersion;
        this.e = advertisingId;
        this.f = installationId;
        this.g = androidId;
        this.h = instanceId;
        this.i = displayVersion;
        this.j = buildVersion;
        this.k = source;
        this.l = iconHash;
    }
}
