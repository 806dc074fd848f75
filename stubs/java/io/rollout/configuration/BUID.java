/*
 * Stand-in for the Rollout SDK's build id (missing from the bundled copy): an MD5 over the app key,
 * SDK version and everything registered (flags with their options, custom properties, remote
 * variables), so the server can tell which build of the app asks.
 */
package io.rollout.configuration;

import com.google.common.hash.Hashing;

import io.rollout.client.SdkSettings;
import io.rollout.events.Pubsub;
import io.rollout.flags.BaseVariant;
import io.rollout.flags.FeatureFlagsRepository;
import io.rollout.properties.CustomPropertiesRepository;
import io.rollout.remoteconfiguration.RemoteConfigurationBase;
import io.rollout.remoteconfiguration.RemoteConfigurationRepository;
import io.rollout.reporting.DeviceProperties;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BUID {
    private final DeviceProperties deviceProperties;
    private final FeatureFlagsRepository flags;
    private final CustomPropertiesRepository properties;
    private final RemoteConfigurationRepository remoteVariables;
    private final SdkSettings settings;

    public BUID(DeviceProperties deviceProperties, FeatureFlagsRepository flags, CustomPropertiesRepository properties,
                RemoteConfigurationRepository remoteVariables, SdkSettings settings,
                Pubsub<BaseVariant> variantsPubsub, Pubsub<RemoteConfigurationBase> remoteConfigurationPubsub) {
        this.deviceProperties = deviceProperties;
        this.flags = flags;
        this.properties = properties;
        this.remoteVariables = remoteVariables;
        this.settings = settings;
    }

    /** Computed on each call, so flags registered after setup count. */
    public String getValue() {
        List<String> parts = new ArrayList<>();
        for (BaseVariant flag : flags.getAllFlags().values()) {
            parts.add("flag:" + flag.getName() + Arrays.toString(flag.getOptions()));
        }
        for (String name : properties.getNames()) {
            parts.add("property:" + name);
        }
        for (RemoteConfigurationBase variable : remoteVariables.getRemoteVariablesForNamespace(null)) {
            parts.add("remote:" + variable.getName());
        }
        Collections.sort(parts);
        parts.add(0, settings.getRoxKey() + "|" + deviceProperties.getLibVersion() + "|" + deviceProperties.getApiVersion());
        return Hashing.md5().hashString(String.join("\n", parts), Charset.forName("UTF-8")).toString();
    }
}
