// Stand-in for Fabric's common utilities (io.fabric.sdk.android.a.b.l, not served), the ones the settings code
// in a/g calls.
package io.fabric.sdk.android.a.b;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.InputStream;
import java.security.MessageDigest;

public final class l {
    private l() {
    }

    /** SHA-1 of the app icon's bytes, or null. */
    public static String i(Context context) {
        try (InputStream in = context.getResources().openRawResource(context.getApplicationInfo().icon)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /** The build id, the manifest's io.fabric.BuildId meta-data, or null. */
    public static String k(Context context) {
        // Read from manifest meta-data here; Fabric reads the io.fabric.android.build_id string
        // resource instead.
        return meta(context, "io.fabric.BuildId");
    }

    /** SHA-1 of the non-null parts joined, or null when there are none. */
    public static String a(String[] parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                joined.append(part.replace("-", "").toLowerCase());
            }
        }
        if (joined.length() == 0) {
            return null;
        }
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(joined.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    static String meta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
