/*
 * Sets up the application process. MultiDex is installed in attachBaseContext before onCreate
 * runs. onCreate then runs init and afterwards stores the application context and app id in static
 * fields. init reads the package version name and passes it to API setup. It compares that name
 * with the one saved in default shared preferences and, when they differ, saves the new name and
 * sets a first-run-or-updated flag. It then starts the Twitter, Crashlytics, Facebook, Intercom
 * and Rox feature-flag SDKs. On low memory, the image cache's in-memory data is cleared.
 */
package com.oz.mobile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.image.cache.ImageCache;
import com.oz.api.OZAPI2;
import com.oz.eon.footballtv.R;
import com.oz.mobile.util.featureFlags.OZCDNFeatureFlagsContainer;
import com.oz.mobile.util.featureFlags.OZFeaturesFeatureFlagsContainter;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;
import io.intercom.android.sdk.Intercom;
import io.rollout.android.Rox;

public class OZApp extends Application {
    /**
     * This is null before onCreate, is reset to an empty string there, and becomes the package
     * versionName if the lookup succeeds.
     */
    private static String applicationVersionNumber;
    private static String APPLICATION_ID;
    private static final String TAG = "OZApp";
    private static Context mAppContext;
    public final static int PRELOAD_TIME_S = 20;

    public final static double VOLUME_INCREMENT = 0.05; // 5%
    private static String NAMESPACE = "urn:x-cast:com.oz.chromecast";

    private boolean autoPlayEnabled = true;


    public static String getApplicationVersionNumber() {
        return applicationVersionNumber;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationVersionNumber = "";
        init();
        // This is stored only after init returns, so init uses getApplicationContext directly
        // rather than this field.
        mAppContext = getApplicationContext();
        APPLICATION_ID = getString(R.string.app_id);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Because this runs before onCreate, classes in secondary dex files can be loaded by the
        // time init runs.
        MultiDex.install(this);
    }

    private void init() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            applicationVersionNumber = pInfo.versionName;

            // API setup and the version check below are both skipped if the package lookup throws,
            // but the SDK setup after the catch still runs.
            OZAPI2.initAPI(getApplicationContext(), applicationVersionNumber);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            String loadVersionNumber = sharedPref.getString("application_version_number", "");

            // new install or update
            if (!loadVersionNumber.equals(applicationVersionNumber)) {

                // Saves the current version and raises the first-run-or-updated flag, each through
                // a separate asynchronous apply. This class only ever sets the flag to true.
                sharedPref.edit().putString("application_version_number", applicationVersionNumber).apply();
                sharedPref.edit().putBoolean("application_first_time_or_updated", true).apply();
            }


        } catch (PackageManager.NameNotFoundException e) {

        }

        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        // The Twitter and Crashlytics kits are started together in one Fabric.with call.
        Fabric.with(this, new Twitter(authConfig), new Crashlytics());

        FacebookSdk.sdkInitialize(getApplicationContext());

        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");

        // Both feature-flag containers are registered under the namespaces cdn and features before
        // Rox.setup runs.
        Rox.register("cdn", OZCDNFeatureFlagsContainer.getInstance());
        Rox.register("features", OZFeaturesFeatureFlagsContainter.getInstance());

        Rox.setup(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageCache.clearMemory();
    }


    /**
     * The field behind this starts as true, and this class has no setter for it.
     */
    public boolean isAutoPlayEnabled() {
        return this.autoPlayEnabled;
    }

}
