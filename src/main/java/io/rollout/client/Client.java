/*
 * Central SDK client that builds the flag, remote-configuration, custom-property and experiment
 * parts around one shared Parser and starts configuration fetches. The constructor creates a
 * URLBuilder, flag overrides stored in an archive or in a no-op store, a merged impression
 * reporter and the flag and remote-configuration setters, then registers the parser extensions.
 * setup may unfreeze values first, then builds the URL info and starts a fetch whose callback is
 * bound to this client. fetchedConfiguration starts absent, and applyFetchedConfiguration does
 * nothing until it holds a value; once it does, its experiments and remote variables go to the two
 * setters.
 */
package io.rollout.client;

import android.arch.lifecycle.e;

import com.google.common.base.Optional;

import io.rollout.analytics.Analytics;
import io.rollout.configuration.BUID;
import io.rollout.configuration.ConfigurationFetcher;
import io.rollout.configuration.FetchedConfiguration;
import io.rollout.events.Pubsub;
import io.rollout.experiments.TargetGroupLinkArchiver;
import io.rollout.experiments.TargetGroupsRepository;
import io.rollout.experiments.roxx.ExperimentsExtensions;
import io.rollout.flags.BaseVariant;
import io.rollout.flags.FeatureFlagsRepository;
import io.rollout.flags.FeatureFlagsSetter;
import io.rollout.flags.FlagOverrides;
import io.rollout.flags.InternalFlags;
import io.rollout.io.ArchiveStore;
import io.rollout.io.NoArchive;
import io.rollout.io.ObjectsArchive;
import io.rollout.logging.Logging;
import io.rollout.networking.URLBuilder;
import io.rollout.networking.URLInfo;
import io.rollout.networking.URLInfoProvider;
import io.rollout.properties.CustomPropertiesRepository;
import io.rollout.properties.roxx.PropertiesExtensions;
import io.rollout.remoteconfiguration.RemoteConfigurationBase;
import io.rollout.remoteconfiguration.RemoteConfigurationRepository;
import io.rollout.remoteconfiguration.RemoteConfigurationSetter;
import io.rollout.reporting.DeviceProperties;
import io.rollout.roxx.Parser;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

public class Client {
    Optional<FetchedConfiguration> fetchedConfiguration;
    DeviceProperties deviceProperties;
    SdkSettings sdkSettings;
    e configurationFetchedHandler;
    TargetGroupsRepository targetGroupsRepository;
    protected FeatureFlagsRepository featureFlagsRepository;
    protected FeatureFlagsSetter featureFlagsSetter;
    RemoteConfigurationSetter remoteConfigurationSetter;
    private URLBuilder urlBuilder;
    private ConfigurationFetcher configurationFetcher;
    private BUID buid;
    private PropertiesExtensions propertiesExtensions;
    private CustomPropertiesRepository customPropertiesRepository;
    private ExperimentsExtensions experimentsExtensions;
    private RemoteConfigurationRepository remoteConfigurationRepository;
    private URL roxyUrl;
    private e proxyCreator;
    private Parser parser;
    private final TargetGroupLinkArchiver targetGroupLinkArchiver;
    private Analytics analytics;

    public Client(DeviceProperties deviceProperties, BUID buid,
                  SdkSettings sdkSettings, ConfigurationFetcher configurationFetcher,
                  FeatureFlagsRepository featureFlagsRepository,
                  CustomPropertiesRepository customPropertiesRepository,
                  RemoteConfigurationRepository remoteConfigurationRepository,
                  e configurationFetchedHandler, TargetGroupLinkArchiver targetGroupLinkArchiver,
                  Pubsub<BaseVariant> variantsPubsub, Pubsub<RemoteConfigurationBase> remoteConfigurationPubsub,
                  ClientReporter impressionNotifier,
                  URL roxyUrl, Analytics analytics, e proxyCreator) {

        this.fetchedConfiguration = Optional.absent();
        this.buid = buid;
        this.deviceProperties = deviceProperties;
        this.sdkSettings = sdkSettings;
        // Reads the environment from sdkSettings, so sdkSettings must be non-null here.
        this.urlBuilder = new URLBuilder(buid, this.deviceProperties, this.sdkSettings.getRolloutEnvironment());

        this.configurationFetcher = configurationFetcher;
        this.customPropertiesRepository = customPropertiesRepository;
        this.configurationFetchedHandler = configurationFetchedHandler;
        this.roxyUrl = roxyUrl;
        this.proxyCreator = proxyCreator;

        this.targetGroupsRepository = new TargetGroupsRepository();
        this.featureFlagsRepository = featureFlagsRepository;
        this.parser = new Parser();
        this.targetGroupLinkArchiver = targetGroupLinkArchiver;
        this.analytics = analytics;


        String cachePath = this.sdkSettings.getWritableCachePath();
        InternalFlags internalFlags = new InternalFlags();
        featureFlagsRepository = this.featureFlagsRepository;
        // A null writable cache path keeps overrides in a NoArchive; otherwise they are stored in
        // an ObjectsArchive under that path.
        ArchiveStore archiver = cachePath != null
                ? new ObjectsArchive("io.rollout.overrides", cachePath) : new NoArchive();
        FlagOverrides overrides = new FlagOverrides(archiver, this.featureFlagsRepository);
        // The caller's reporter may be null here, and whether a roxy URL was configured is passed
        // as a boolean.
        MergedImpressionNotifier mergedReporter = new MergedImpressionNotifier(impressionNotifier, deviceProperties, analytics, internalFlags, roxyUrl != null, customPropertiesRepository);
        this.featureFlagsSetter = new FeatureFlagsSetter(featureFlagsRepository, overrides, parser, variantsPubsub, mergedReporter);
        // InternalFlags and the setter refer to each other: the setter is built with a notifier
        // that holds internalFlags, and only afterwards is the setter given back to internalFlags.
        internalFlags.setFeatureFlagsSetter(featureFlagsSetter);

        this.propertiesExtensions = new PropertiesExtensions(this.parser, this.customPropertiesRepository);
        // Both extension sets register on the same parser. The experiments extensions take
        // featureFlagsSetter, so they must come after the setter is created.
        this.propertiesExtensions.extend();

        this.experimentsExtensions = new ExperimentsExtensions(this.parser, this.targetGroupsRepository, this.targetGroupLinkArchiver, this.featureFlagsRepository, this.featureFlagsSetter);
        this.experimentsExtensions.extend();

        featureFlagsSetter.setForExperiments(new ArrayList<>());

        this.remoteConfigurationRepository = remoteConfigurationRepository;
        // Uses the same parser that was extended above, so remote-configuration evaluation sees
        // the registered properties and experiment functions.
        remoteConfigurationSetter = new RemoteConfigurationSetter(this.remoteConfigurationRepository, this.parser, remoteConfigurationPubsub);
    }

    /**
     * With isNeedFreeze true, flags and remote configurations are first unfreezed at UntilLaunch
     * with a null namespace. Core passes true at startup and false for later fetches.
     */
    public void setup(boolean isNeedFreeze) {
        try {
            URLInfo urlInfo, roxyUrlInfo = null;
            Freeze freeze = Freeze.UntilLaunch;
            if(isNeedFreeze){
                unfreeze(null, freeze);
            }
            urlInfo = createUrlInfo(true, null);
            // In roxy mode a single URL is fetched, with no positive or proxy URL info.
            if(urlInfo.isRoxyMode()){
                fetchConfiguration(urlInfo, null, null);
                return;
            }
            // A proxy URL is attempted only when a proxy creator was given. Any exception leaves
            // roxyUrlInfo null, and the fetch below then uses the direct URL.
            if(proxyCreator != null) {
                try {
                    configurationFetcher.createGetUrlWithParams(urlInfo).url();
                    urlInfo.getParameters().get(DeviceProperties.PropertyType.DISTINCT_ID.toString());
                    urlInfo.getPath().replaceFirst("/", "");
                    roxyUrlInfo = createUrlInfo(true, new URL(proxyCreator.d()));
                }
                catch (Exception e) {
                    Logging.getLogger().error("Could not build Proxy url. ", e);
                }
            }
            // The proxy URL, when it could be built, is fetched first
            fetchConfiguration(roxyUrlInfo != null ? roxyUrlInfo : urlInfo, urlInfo, roxyUrlInfo);
        }
        catch (Exception e) {
            // Any exception, including one thrown while unfreezing, is logged and not passed to
            // the caller.
            Logging.getLogger().error("Error on sdk setup. ", e);
        }
    }

    /**
     * The same three URL infos go to the fetcher and to a new ConfigurationFetchCallback bound to
     * this client, so the callback holds the same fallback information as the fetch.
     */
    final void fetchConfiguration(URLInfo urlInfo, URLInfo positiveUrlInfo, URLInfo proxyUrlInfo) {
        configurationFetcher.fetch(urlInfo, positiveUrlInfo, proxyUrlInfo, new ConfigurationFetchCallback(this, urlInfo, positiveUrlInfo, proxyUrlInfo));
    }

    final void handleFetchError(FetcherError error) {
        if(this.configurationFetchedHandler != null) {
            new FetcherResults(FetcherStatus.ErrorFetchedFailed, null, false, error);
        }
    }

    final URLInfo createUrlInfo(boolean useHttps, URL cloudUrl) {
        // Builds production URL info from the device properties, the shared URLBuilder, the roxy
        // URL given at construction and the optional cloud URL. setup passes null for the direct
        // URL and the proxy URL for the proxy attempt.
        return new URLInfoProvider(this.deviceProperties).forProduction(this.urlBuilder, useHttps, this.roxyUrl, cloudUrl);
    }

    public Collection<BaseVariant> getFlags(String containerKey) {
        return featureFlagsRepository.getFlagsForNamespace(containerKey);
    }
    public Collection<RemoteConfigurationBase> getRemoteConfigurations(String containerKey) {
        return remoteConfigurationRepository.getRemoteVariablesForNamespace(containerKey);
    }

    public void unfreeze() {
        unfreeze(null);
    }
    public void unfreeze(String namespace) {
        unfreeze(namespace, Freeze.UntilLaunch);
    }

    /**
     * Flags are unfreezed before remote configurations, both for the same namespace and at the
     * same freeze level.
     */
    public void unfreeze(String namespace, Freeze freeze) {
        featureFlagsSetter.unfreezeFlags(getFlags(namespace), freeze);
        remoteConfigurationSetter.unfreeze(getRemoteConfigurations(namespace), freeze);
    }

    // Applies the experiments and remote variables of the fetched configuration, if there is one
    void applyFetchedConfiguration() {
        if (fetchedConfiguration.isPresent()) {
            featureFlagsSetter.setForExperiments(fetchedConfiguration.get().getExperiments());
        }
        if (fetchedConfiguration.isPresent()) {
            remoteConfigurationSetter.setForRemoteVariables(fetchedConfiguration.get().getRemoteVariables());
        }
    }
}
