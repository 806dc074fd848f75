/*
 * Process-wide singleton that builds the SDK's object graph once and starts fetching
 * configuration. The repositories, pubsubs and register are static and exist from class load, so
 * containers can be registered before setup runs. The private constructor builds the BUID, picks a
 * configuration source, creates the HTTP clients, the fetcher, analytics and the Client, runs the
 * first fetch and may schedule periodic fetches. setup catches construction failures, so
 * getInstance can return null, and fetch and unfreeze need a successful setup first.
 */
package io.rollout.client;

import com.google.android.exoplayer.b.m;

import io.rollout.analytics.Analytics;
import io.rollout.analytics.AnalyticsFactory;
import io.rollout.configuration.BUID;
import io.rollout.configuration.CacheConfiguration;
import io.rollout.configuration.ConfigurationComparator;
import io.rollout.configuration.ConfigurationFactory;
import io.rollout.configuration.ConfigurationFetcher;
import io.rollout.configuration.ConfigurationSource;
import io.rollout.configuration.EmbeddedCacheConfiguration;
import io.rollout.configuration.NoCacheConfiguration;
import io.rollout.configuration.Register;
import io.rollout.context.EvaluationContext;
import io.rollout.events.Pubsub;
import io.rollout.experiments.TargetGroupLinkArchiver;
import io.rollout.flags.BaseVariant;
import io.rollout.flags.FeatureFlagsRepository;
import io.rollout.io.ObjectsArchive;
import io.rollout.logging.Logging;
import io.rollout.networking.NetworkingHelper;
import io.rollout.properties.CustomPropertiesRepository;
import io.rollout.properties.CustomProperty;
import io.rollout.remoteconfiguration.RemoteConfigurationBase;
import io.rollout.remoteconfiguration.RemoteConfigurationRepository;
import io.rollout.reporting.DeviceProperties;
import io.rollout.reporting.ErrorReporter;
import io.rollout.util.Placeholder;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import java.security.GeneralSecurityException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Core {
    /**
     * Set only by setup; it stays null if construction threw.
     */
    private static Core instance;
    private static EvaluationContext context;
    /**
     * Static but assigned in the constructor; the static unfreeze reads it directly.
     */
    protected static Client client;
    private final ScheduledExecutorService scheduler;
    private OptionsBase options;
    private SdkSettings sdkSettings;
    private DeviceProperties deviceProperties;
    private BUID buid;

    private static Pubsub<BaseVariant> variantsPubsub = new Pubsub<>();
    private static Pubsub<RemoteConfigurationBase> remoteConfigurationPubsub = new Pubsub<>();

    /**
     * Both repositories are built over the static pubsubs declared above, so the pubsubs must be
     * initialised first in textual order.
     */
    private static FeatureFlagsRepository featureFlagsRepository = new FeatureFlagsRepository(variantsPubsub);
    private static RemoteConfigurationRepository remoteConfigurationRepository = new RemoteConfigurationRepository(remoteConfigurationPubsub);

    private static CustomPropertiesRepository customPropertiesRepository = new CustomPropertiesRepository();
    /**
     * Register places containers into the same repositories that Client later reads.
     */
    private static Register register = new Register(featureFlagsRepository, remoteConfigurationRepository);

    public static Core getInstance() {
        return Core.instance;
    }

    private Core(SdkSettings sdkSettings, OptionsBase options,  DeviceProperties deviceProperties, TargetGroupLinkArchiver targetGroupLinkArchiver,
                 EmbeddedCacheConfiguration embeddedCacheConfiguration
        ) throws GeneralSecurityException {

        // One thread runs every periodic fetch, so a slow fetch delays the next run instead of
        // overlapping it.
        this.scheduler = Executors.newScheduledThreadPool(1);
        this.options = options;
        this.sdkSettings = sdkSettings;
        this.deviceProperties = deviceProperties;
        buid = new BUID(
                this.deviceProperties,
                featureFlagsRepository,
                customPropertiesRepository,
                remoteConfigurationRepository,
                sdkSettings,
           variantsPubsub,
           remoteConfigurationPubsub
        );

        ConfigurationSource configurationSource;
        Placeholder placeholder = new Placeholder();
        // With caching disabled, no stored configuration is used. Otherwise the comparator picks
        // the newer of the archived copy under the writable cache path and the embedded one.
        if (this.sdkSettings.isCachingDisabled()) {
            configurationSource = new NoCacheConfiguration();
        } else {
            CacheConfiguration cacheConfiguration = new CacheConfiguration(new ObjectsArchive("io.rollout.configuration", this.sdkSettings.getWritableCachePath()));

            ConfigurationComparator configurationComparer = new ConfigurationComparator(cacheConfiguration, embeddedCacheConfiguration);
            configurationSource = configurationComparer.getNewer();
        }

        ConfigurationFactory configurationFactory= new ConfigurationFactory(
             placeholder, sdkSettings.getRoxKey()
        );

        new NetworkingHelper();
        // The pool keeps at most one idle connection for one minute; reads time out after 10
        // seconds and connects after 15. The error reporter gets its own client with the same
        // limits, so its requests use a separate pool.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(1, 1, TimeUnit.MINUTES))
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .build();

        OkHttpClient reporterHttpClient = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(1, 1, TimeUnit.MINUTES))
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .build();
        ErrorReporter errorReporter = new ErrorReporter(reporterHttpClient, deviceProperties, buid);



        ConfigurationFetcher configurationFetcher = new ConfigurationFetcher(this.deviceProperties, buid, configurationFactory, configurationSource, httpClient, errorReporter);

        // set custom properties
        customPropertiesRepository.addCustomProperty(new CustomProperty<>("rox.internal.realPlatform", CustomProperty.Type.STRING, deviceProperties.getOriginalPlatform()));
        // Along with the line above, these record the built-in platform, the platform actually
        // stored in the device properties (which may be an override) and the SDK key.
        customPropertiesRepository.addCustomProperty(new CustomProperty<>("rox.internal.customPlatform", CustomProperty.Type.STRING, deviceProperties.getAllProperties().get(DeviceProperties.PropertyType.PLATFORM.toString())));
        customPropertiesRepository.addCustomProperty(new CustomProperty<>("rox.internal.appKey", CustomProperty.Type.STRING, sdkSettings.getRoxKey()));

        AnalyticsFactory analyticsFactory = new AnalyticsFactory(Logging.getLogger(), this.sdkSettings, deviceProperties);
        Analytics analytics = analyticsFactory.createAnalytics();

        // When options is null, every option-derived argument is null, so Client is built without
        // a fetched handler, impression notifier, roxy URL or proxy creator.
        this.client = new Client(this.deviceProperties, buid,
                this.sdkSettings, configurationFetcher,
                featureFlagsRepository,
                customPropertiesRepository, remoteConfigurationRepository, options != null ? options.getConfigurationFetchedHandler() : null,
                targetGroupLinkArchiver,
                variantsPubsub,
                remoteConfigurationPubsub,
                options != null ? options.getImpressionNotifier() : null,
                options != null ? options.getRoxyURL() : null, analytics,
                options != null ? options.getProxyCreator() : null);
        // The first fetch passes true, so values are first unfreezed at UntilLaunch; later fetches
        // through fetch() pass false.
        this.client.setup(true);

        Logging.getLogger().debug("Rox setup using lib:" + this.deviceProperties.getLibVersion() + " api:" + this.deviceProperties.getApiVersion());

        // Example: with no options the interval is 60, so the first periodic fetch runs 60 seconds
        // after setup and then every 60 seconds.
        if (this.sdkSettings.shouldPerformPeriodicFetch()) {
            long interval = this.options != null ? this.options.getFetchIntervalInSeconds() : 60L;
            scheduler.scheduleAtFixedRate(new CoreFetchRunnable(this), interval, interval, TimeUnit.SECONDS);
        }
    }

    /**
     * A second call is ignored even with different settings. A failed first call leaves instance
     * null, so a later call tries again.
     */
    public static void setup(SdkSettings sdkSettings, OptionsBase options, DeviceProperties deviceProperties, TargetGroupLinkArchiver targetGroupLinkArchiver, EmbeddedCacheConfiguration embeddedCacheConfiguration) {
        if (Core.instance != null) {
            return;
        }
        try {
            instance = new Core(sdkSettings, options, deviceProperties, targetGroupLinkArchiver, embeddedCacheConfiguration);
        } catch (Throwable exception) {
            // Throwable is caught, so even Errors thrown during construction do not reach the app.
            Logging.getLogger().error("Failed to initialize Rollout SDK", exception);
        }
    }


    public Client getClient() {
        return client;
    }

    public static void fetch() {
        // Fetches again without unfreezing; getInstance returns null if setup never succeeded.
        Core.getInstance().getClient().setup(false);
    }

    /**
     * Works before setup because register and its repositories are static.
     */
    public static void register(String name, m container) {
        register.handleContainer(name, container);
    }

    public static void unfreeze() {
        client.unfreeze();
    }

    public static EvaluationContext getContext() {
        return Core.context;
    }

    public static Pubsub<BaseVariant> getVariantsPubsub() {
        return variantsPubsub;
    }

    public static Pubsub<RemoteConfigurationBase> getRemoteConfigurationPubsub() {
        return remoteConfigurationPubsub;
    }

    public static CustomPropertiesRepository getCustomPropertiesRepository() {
        return customPropertiesRepository;
    }
}
