/*
 * Stand-in for the Rollout SDK's configuration parser (missing from the bundled copy). The JSON
 * holds "application" (the app key it is for), "creation_date" (ms), "experiments" (each with
 * "_id", "version", "featureFlags" [{"name"}] and "deploymentConfiguration" {"condition"}),
 * "targetGroups" ({"_id", "condition"}) and "remoteVariables" ({"name", "condition"}).
 */
package io.rollout.configuration;

import io.rollout.flags.models.DeploymentConfiguration;
import io.rollout.flags.models.ExperimentModel;
import io.rollout.flags.models.FeatureFlagModel;
import io.rollout.flags.models.TargetGroupModel;
import io.rollout.util.Placeholder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationFactory {
    private final String roxKey;

    public ConfigurationFactory(Placeholder placeholder, String roxKey) {
        this.roxKey = roxKey;
    }

    /** Throws for malformed JSON and for a configuration of another app. */
    public FetchedConfiguration parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        String application = root.getString("application");
        if (!application.equals(roxKey)) {
            throw new JSONException("configuration is for app " + application + ", not " + roxKey);
        }

        List<ExperimentModel> experiments = new ArrayList<>();
        JSONArray experimentsJson = root.optJSONArray("experiments");
        for (int i = 0; experimentsJson != null && i < experimentsJson.length(); i++) {
            JSONObject experiment = experimentsJson.getJSONObject(i);
            List<FeatureFlagModel> flags = new ArrayList<>();
            JSONArray flagsJson = experiment.getJSONArray("featureFlags");
            for (int j = 0; j < flagsJson.length(); j++) {
                flags.add(new FeatureFlagModel(flagsJson.getJSONObject(j).getString("name")));
            }
            experiments.add(new ExperimentModel(experiment.getString("_id"), experiment.optString("version", "0"), flags,
                    new DeploymentConfiguration(experiment.getJSONObject("deploymentConfiguration").getString("condition"))));
        }

        List<TargetGroupModel> targetGroups = new ArrayList<>();
        JSONArray groupsJson = root.optJSONArray("targetGroups");
        for (int i = 0; groupsJson != null && i < groupsJson.length(); i++) {
            JSONObject group = groupsJson.getJSONObject(i);
            targetGroups.add(new TargetGroupModel(group.getString("_id"), group.getString("condition")));
        }

        Map<String, String> remoteVariables = new HashMap<>();
        JSONArray variablesJson = root.optJSONArray("remoteVariables");
        for (int i = 0; variablesJson != null && i < variablesJson.length(); i++) {
            JSONObject variable = variablesJson.getJSONObject(i);
            remoteVariables.put(variable.getString("name"), variable.getString("condition"));
        }
        return new FetchedConfiguration(experiments, targetGroups, remoteVariables);
    }

    /** The configuration's creation time in ms, 0 when it has none or cannot be read. */
    static long creationDate(String json) {
        try {
            return new JSONObject(json).optLong("creation_date", 0L);
        } catch (JSONException e) {
            return 0L;
        }
    }
}
