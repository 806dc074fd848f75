/*
 * Collects Android device and app attributes into one string map whose keys are property names,
 * for query-string parameters and device identification. populateProperties fills the map from the
 * options, the default locale, the secure Android ID, display metrics, Build fields, the package
 * info and a string resource. The constructor calls it once, and both query-string methods call it
 * again, so the values are refreshed on each call. The getters read the same map and therefore
 * show the values from the last refresh. The context must be able to supply a window service and
 * this app's package info.
 */
package io.rollout.android.reporting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.oz.eon.footballtv.R;

import io.rollout.android.client.RoxOptions;
import io.rollout.reporting.DeviceProperties;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device properties of an android device
 */
public class AndroidDeviceProperties implements DeviceProperties{
    private String rolloutKey;
    private Context context;
    /**
     * Built-in platform name; it is stored when the options give no platform, and
     * getOriginalPlatform always returns it.
     */
    private final String platform = "Android";

    /**
     * Created once and overwritten in place on every refresh; keys are the toString values of
     * PropertyType and AndroidProperty, so repeated puts replace entries rather than add them.
     */
    private Map<String,String> allProperties;
    private final RoxOptions options;

    /**
     * @param rolloutKey The Rollout Key
     * @param context The current Android context
     * @param options The current Rollout configuration options
     */
    public AndroidDeviceProperties(String rolloutKey, Context context, RoxOptions options) {

        this.context = context;
        this.rolloutKey = rolloutKey;
        this.options = options;

        this.allProperties = new HashMap<String, String>();
        // Filled here so that getters such as getDistinctId return values before any query-string
        // method has run.
        this.populateProperties();

    }

    /**
     * Returns the live map itself, so callers see later refreshes, and any change they make alters
     * this object's state.
     */
    public Map<String,String> getAllProperties() {
        return this.allProperties;
    }

    public Map<String,String> getQueryStringParts() {
        this.populateProperties();
        return this.getAllProperties();
    }

    @Override
    public Map<String, String> getQueryStringPartsForCacheURL() {
        this.populateProperties();
        // Only the distinct ID is sent for the cache URL: the result has one entry, keyed by
        // DISTINCT_ID's string, holding the Android ID just re-read.
        Map<String, String> result = new HashMap<String, String>();
        result.put(DeviceProperties.PropertyType.DISTINCT_ID.toString(), this.getDistinctId());
        return result;
    }

    private void putProperty(String key, String value) {
        this.allProperties.put(key, value);
    }

    private String getProperty(PropertyType type) {
        return this.allProperties.get(type.toString());
    }

    private void populateProperties() {
        // A platform from the options takes precedence; when getPlatform returns null, "Android"
        // is stored. The options object must be non-null, or this line throws.
        String platform = this.options.getPlatform() != null ? this.options.getPlatform() : this.platform;
        this.putProperty(PropertyType.PLATFORM.toString(), platform);
        this.putProperty(PropertyType.APP_RELEASE.toString(), getAppVersion());
        this.putProperty(PropertyType.APP_KEY.toString(), this.rolloutKey);
        this.putProperty(PropertyType.LANG.toString(), Locale.getDefault().getLanguage());
        // Settings.Secure.getString can return null, and the HashMap then stores null under
        // DISTINCT_ID.
        String android_id = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);

        this.putProperty(PropertyType.DISTINCT_ID.toString(), android_id);
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        this.putProperty(AndroidProperty.SCREEN_HEIGHT.toString(), Integer.toString(metrics.heightPixels));
        this.putProperty(AndroidProperty.SCREEN_WIDTH.toString(), Integer.toString(metrics.widthPixels));
        this.putProperty(AndroidProperty.MANUFACTURER.toString(), Build.MANUFACTURER);
        this.putProperty(AndroidProperty.MODEL.toString(), Build.MODEL);
        this.putProperty(AndroidProperty.DEVICE_NAME.toString(), Build.PRODUCT);
        this.putProperty(AndroidProperty.COUNTRY.toString(), Locale.getDefault().getCountry());
        this.putProperty(AndroidProperty.OS_VER.toString(), Build.VERSION.RELEASE);
        this.putProperty(PropertyType.LIB.toString(), "4.1.0");
        // The API version comes from a string resource, so that resource must exist in the app, or
        // getString throws.
        this.putProperty(PropertyType.API.toString(), this.context.getResources().getString(R.string.rollout_api_version));
    }

    /**
     * Looks up this app's own package and returns its versionName, or an empty string when none is
     * set. NameNotFoundException is rethrown unchecked and would escape from the constructor or
     * from a query-string call.
     */
    private String getAppVersion() {
        try {
            PackageInfo info = this.context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Rox: could not get version name", e);
        }
    }

    /**
     * @return Current android distinct id
     */
    public String getDistinctId() {
        return this.getProperty(PropertyType.DISTINCT_ID);
    }

    /**
     * @return SDK lib version
     */

    public String getLibVersion() {
        return this.getProperty(PropertyType.LIB);
    }

    /**
     * @return Rollout api version
     */

    public String getApiVersion() {
        return this.allProperties.get(PropertyType.API.toString());
    }

    public String getRolloutKey() {
        return this.rolloutKey;
    }
    /**
     * Ignores any platform override in the options, unlike the PLATFORM entry in the map.
     */
    public String getOriginalPlatform() {
        return this.platform;
    }


    /**
     * Keys for Android-only properties. toString returns the key string rather than the constant
     * name, and populateProperties relies on this when it builds map keys.
     */
    public enum AndroidProperty {

        MANUFACTURER("manufacturer"),
        OS_VER("os_version"),
        MODEL("model"),
        DEVICE_NAME("device_name"),
        SCREEN_HEIGHT("screen_height"),
        SCREEN_WIDTH("screen_width"),
        LANG("language"),
        COUNTRY("country");

        private final String value;

        AndroidProperty(String value) {
            this.value = value;
        }

        public final String toString() {
            return this.value;
        }
    }


}
