/*
 * Reads an optional Base64 embedded configuration from a static field of the app's generated
 * BuildConfig class. The class is found by reflection from the package name, and the value is
 * decoded once, at construction.
 */
package io.rollout.android;

import android.content.Context;

import io.rollout.logging.Logging;
import io.rollout.utils.Base64;

import java.lang.reflect.Field;

public class ApplicationBuildConfig {

    private Context context;
    private byte[] embeddedConfiguration;

    public ApplicationBuildConfig(Context context) {
        this.context = context;
        this.embeddedConfiguration = this.loadEmbeddedConfiguration("ROX_EMBEDDED_CONFIGURATION");
    }

    private byte[] loadEmbeddedConfiguration(String key) {
        Object configuration = null;
        // For package "com.example.app" this looks up the class "com.example.app.BuildConfig".
        String configPath = context.getPackageName() + ".BuildConfig";
        try {
            Class<?> aClass = Class.forName(configPath);
            Field field = aClass.getField(key);
            // A null target works here because the field is read as a static field.
            configuration = field.get(null);
        } catch (Exception e) {
            Logging.getLogger().debug("No embedded configuration found");
        }

        // A value that is not a String is ignored, so the result is null and Rox skips the
        // embedded cache.
        if (configuration != null && configuration instanceof String) {
            return Base64.decode((String)configuration, 0);
        } else {
            return null;
        }
    }

    public byte[] getEmbeddedConfiguration() {
        return this.embeddedConfiguration;
    }
}
