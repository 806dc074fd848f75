/*
 * Supplies SDK settings on Android from the application's manifest meta-data. The API key and the
 * environment are read once in the constructor, while the cache path is taken from the context on
 * each call. Caching is reported as enabled and periodic fetch as off.
 */
package io.rollout.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import io.rollout.client.Environment;
import io.rollout.client.SdkSettings;

public class AndroidSettings implements SdkSettings {

    private String apiKey;
    private Environment environment;
    private Context context;

    public AndroidSettings(Context androidContext) {
        this.context = androidContext;

        try {

            PackageManager packageManager = androidContext.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(androidContext.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data bundle, both the key and the environment name come out null.
            this.apiKey = null == info.metaData ? null : info.metaData.getString("rox.apiKey");
            String env = null == info.metaData ? null : info.metaData.getString("rox.environment");
            // A missing environment name defaults to PRODUCTION. A present name must match an
            // Environment constant name exactly, because valueOf is case-sensitive.
            this.environment = null == env ? Environment.PRODUCTION : Environment.valueOf(env);

        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public Environment getRolloutEnvironment() {
        return this.environment;
    }

    @Override
    public String getRoxKey() {
        return this.apiKey;
    }


    // Android specific Settings

    @Override
    public String getWritableCachePath() {
        // Resolved from the context on every call, not stored.
        return context.getFilesDir().getAbsolutePath();
    }

    @Override
    public boolean isCachingDisabled() {
        return false;
    }

    @Override
    public boolean shouldPerformPeriodicFetch() {
        return false;
    }
}
