// Stand-in for Fabric's IdManager (io.fabric.sdk.android.services.common, not served): the ids of this app,
// installation and device that Fabric's requests carry.
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.a.b.x;

import java.util.Collection;
import java.util.UUID;

public class IdManager implements x {
    private final Context context;
    private final String appIdentifier;

    /**
     * Ignores installerPackageName and kits and checks nothing, unlike Fabric's IdManager, which
     * throws IllegalArgumentException for a null context or appIdentifier.
     */
    public IdManager(Context context, String appIdentifier, String installerPackageName, Collection<Kit> kits) {
        this.context = context;
        this.appIdentifier = appIdentifier;
    }

    /** Made once, then kept in the app's preferences. */
    public synchronized String b() {
        SharedPreferences prefs = context.getSharedPreferences("io.fabric.ids", Context.MODE_PRIVATE);
        String id = prefs.getString("installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("installation_id", id).apply();
        }
        return id;
    }

    public String c() {
        return appIdentifier;
    }

    public String d() {
        return Build.VERSION.RELEASE;
    }

    public String e() {
        return Build.VERSION.INCREMENTAL;
    }

    public String f() {
        return Build.MANUFACTURER + "/" + Build.MODEL;
    }

    public String i() {
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    /** No advertising service here. */
    public String k() {
        return null;
    }

    public String l() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
