/*
 * Wires the SDK into an Android application once per process. Setup reads the manifest settings,
 * registers custom properties taken from the device, prepares the target-group and
 * embedded-configuration archives, and starts Core. It then applies any configured freeze to the
 * current flags and remote configurations. Last, it registers a lifecycle handler whose callback
 * unfreezes the client. Without an API key, setup stops after reading the settings and leaves the
 * client null.
 */
package io.rollout.android;

import android.app.Application;

import com.google.android.exoplayer.b.m;

import io.rollout.android.client.ApplicationLifecycleHandler;
import io.rollout.android.client.RoxOptions;
import io.rollout.android.client.RoxOptions.VerboseLevel;
import io.rollout.android.client.TargetGroupPair;
import io.rollout.android.reporting.AndroidDeviceProperties;
import io.rollout.client.Client;
import io.rollout.client.Core;
import io.rollout.configuration.EmbeddedCacheConfiguration;
import io.rollout.experiments.TargetGroupLinkArchiver;
import io.rollout.flags.FlagFreezeDispatcher;
import io.rollout.io.ObjectsArchive;
import io.rollout.properties.CustomProperty;
import io.rollout.remoteconfiguration.RemoteConfigurationFreezeDispatcher;
import io.rollout.reporting.DeviceProperties;

import java.util.Map;

public class Rox {

    /**
     * Set by the first setup call only. Later calls are ignored, even when they pass different
     * options.
     */
    private static Rox instance;

    private Application application;
    private RoxOptions options;
    private TargetGroupPair targetGroupPair;
    private TargetGroupLinkArchiver targetGroupLinkArchiver;
    private AndroidSettings settings;
    private AndroidDeviceProperties deviceProperties;
    /**
     * Package-private so that ForegroundUnfreezeListener can read it. It stays null until Core has
     * been set up.
     */
    Client client;
    private FlagFreezeDispatcher flagFreezeDispatcher;
    private RemoteConfigurationFreezeDispatcher remoteConfigurationFreezeDispatcher;

    private ApplicationLifecycleHandler lifecycleHandler;

    public static void setup(Application app) {
        // The default options use the silent verbose level.
        setup(app, new RoxOptions.Builder().withVerboseLevel( VerboseLevel.VERBOSE_LEVEL_SILENT ).build());
    }

    public static void setup(Application app, RoxOptions options) {
        // This check makes repeated setup calls have no effect.
        if (instance == null) {
            instance = new Rox(app, options);
        }
    }

    private Rox(Application app, RoxOptions options) {
        this.application = app;
        this.options = options;

        // Instantiate settings
        settings = new AndroidSettings(app);

        // With no key, no device properties, Core setup, freeze dispatch or lifecycle callbacks
        // are created.
        if(settings.getRoxKey() == null) {
            return;
        }

        deviceProperties = new AndroidDeviceProperties(settings.getRoxKey(), application, this.options);

        Map<String, String> allProperties = deviceProperties.getAllProperties();

        // Each property is named through prefixKey and takes its value from the device property
        // map under the same unprefixed name. addCustomPropertyIfNotExists leaves any existing
        // property with that name untouched. OS version and app release are typed as SEMVER.
        Core.getCustomPropertiesRepository().addCustomPropertyIfNotExists(new CustomProperty<>(Rox.prefixKey(AndroidDeviceProperties.AndroidProperty.OS_VER.toString()), CustomProperty.Type.SEMVER, allProperties.get(AndroidDeviceProperties.AndroidProperty.OS_VER.toString())));
        Core.getCustomPropertiesRepository().addCustomPropertyIfNotExists(new CustomProperty<>(Rox.prefixKey(DeviceProperties.PropertyType.APP_RELEASE.toString()), CustomProperty.Type.SEMVER, allProperties.get(DeviceProperties.PropertyType.APP_RELEASE.toString())));
        Core.getCustomPropertiesRepository().addCustomPropertyIfNotExists(new CustomProperty<>(Rox.prefixKey( DeviceProperties.PropertyType.DISTINCT_ID.toString()), CustomProperty.Type.STRING, allProperties.get(DeviceProperties.PropertyType.DISTINCT_ID.toString())));

        // Registers the distinct id a second time under an "internal." sub-prefix, so the name
        // becomes "rox.internal." followed by the property name.
        Core.getCustomPropertiesRepository().addCustomPropertyIfNotExists(new CustomProperty<>(Rox.prefixKey( "internal." + DeviceProperties.PropertyType.DISTINCT_ID.toString()), CustomProperty.Type.STRING, allProperties.get(DeviceProperties.PropertyType.DISTINCT_ID.toString())));

        Core.getCustomPropertiesRepository().addCustomPropertyIfNotExists(new CustomProperty<>(Rox.prefixKey( DeviceProperties.PropertyType.PLATFORM.toString()), CustomProperty.Type.STRING, allProperties.get(DeviceProperties.PropertyType.PLATFORM.toString())));
        Core.getCustomPropertiesRepository().addCustomPropertyIfNotExists(new CustomProperty<>(Rox.prefixKey( DeviceProperties.PropertyType.LANG.toString()), CustomProperty.Type.STRING, allProperties.get(DeviceProperties.PropertyType.LANG.toString())));
        // Screen sizes are registered as INT properties, although the map holds every value as a
        // String.
        Core.getCustomPropertiesRepository().addCustomPropertyIfNotExists(new CustomProperty<>(Rox.prefixKey( AndroidDeviceProperties.AndroidProperty.SCREEN_HEIGHT.toString()), CustomProperty.Type.INT, allProperties.get(AndroidDeviceProperties.AndroidProperty.SCREEN_HEIGHT.toString())));
        Core.getCustomPropertiesRepository().addCustomPropertyIfNotExists(new CustomProperty<>(Rox.prefixKey( AndroidDeviceProperties.AndroidProperty.SCREEN_WIDTH.toString()), CustomProperty.Type.INT, allProperties.get(AndroidDeviceProperties.AndroidProperty.SCREEN_WIDTH.toString())));

        // Target group links are archived under the writable cache path, which is the app's files
        // directory.
        targetGroupLinkArchiver = new TargetGroupLinkArchiver(new ObjectsArchive("io.rollout.targetGroupLinks", settings.getWritableCachePath()));
        targetGroupPair = new TargetGroupPair(targetGroupLinkArchiver, application);

        EmbeddedCacheConfiguration embeddedCacheConfig = null;
        // Null when BuildConfig has no String configuration field, in which case Core receives a
        // null embedded cache.
        byte[] configuration = new ApplicationBuildConfig(app.getApplicationContext()).getEmbeddedConfiguration();

        if (configuration != null) {
            embeddedCacheConfig = new EmbeddedCacheConfiguration(configuration, new ObjectsArchive("io.rollout.configuration", settings.getWritableCachePath()));
        }

        // Core must be set up before Core.getInstance() is used below to obtain the client.
        Core.setup(settings, options, deviceProperties, targetGroupLinkArchiver, embeddedCacheConfig);

        client = Core.getInstance().getClient();

        // Both dispatchers are built from the freeze option even when it is null. They dispatch
        // right away only when a freeze option is set.
        flagFreezeDispatcher = new FlagFreezeDispatcher(Core.getVariantsPubsub(), options.getFreeze());
        remoteConfigurationFreezeDispatcher = new RemoteConfigurationFreezeDispatcher(Core.getRemoteConfigurationPubsub(), options.getFreeze());
        if (options.getFreeze() != null) {
            flagFreezeDispatcher.dispatch(client.getFlags(null));
            remoteConfigurationFreezeDispatcher.dispatch(client.getRemoteConfigurations(null));
        }

        // Registered after the client has been obtained, so the foreground listener can reach it
        // through the client field.
        lifecycleHandler = new ApplicationLifecycleHandler(new ForegroundUnfreezeListener(this));

        application.registerActivityLifecycleCallbacks(lifecycleHandler);
        application.registerComponentCallbacks(lifecycleHandler);
    }

    /**
     * Passes namespace registration straight to Core, without checking whether setup has run.
     */
    public static void register(final String namespace, final m container) {
        Core.register(namespace, container);
    }

    /**
     * For example, prefixKey("x") returns "rox.x".
     */
    private static String prefixKey(final String name) {
        return String.format("rox.%s", name);
    }
}
