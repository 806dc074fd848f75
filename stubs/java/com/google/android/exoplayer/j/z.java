// Stand-in for ExoPlayer r1's util.Util (obfuscated as j.z; not served): the SDK level and the user agent.
package com.google.android.exoplayer.j;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class z {
    /** SDK_INT */
    public static final int a = Build.VERSION.SDK_INT;

    private z() {
    }

    /** getUserAgent: the application's name and version, the Android release and the player library. */
    public static String a(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // Ends in ExoPlayerLib with no version, unlike ExoPlayer's Util, which appends a slash and
        // its version.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib";
    }
}
