package io.rollout.flags;

import io.rollout.context.EvaluationContext;
import io.rollout.events.Pubsub;
import io.rollout.utils.StringMatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the registered feature flag variants by their name.
 */
public class FeatureFlagsRepository {
    /**
     * Event name published each time a flag is added; FeatureFlagsSetter and FlagFreezeDispatcher
     * listen on it.
     */
    public static String flagAddedEvent = "io.rollout.flags.flagAddedEvent";
    private Pubsub<BaseVariant> flagEvents;
    private ConcurrentHashMap<String, BaseVariant> flagsByName;

    /** Maintains a repository of {@link BaseVariant}s by their name */
    public FeatureFlagsRepository(Pubsub<BaseVariant> flagEvents) {
        this.flagEvents = flagEvents;
        this.flagsByName = new ConcurrentHashMap<>();
    }

    /**
     * Adds a new feature flag to the repository while also setting the name of the flag
     * programmatically.
     *
     * @param flag the flag
     * @param name name of the flag
     */
    public void addFeatureFlag(BaseVariant flag, String name) {
        // The name is set before the flag is stored, so the map key and the flag's name always
        // agree.
        flag.setName(name);
        // A flag added under an existing name replaces the previous one.
        flagsByName.put(flag.getName(), flag);
        // Listeners run synchronously, after the flag is already retrievable by name.
        flagEvents.publish(flagAddedEvent, flag);
    }

    /**
     * fetching {@link BaseVariant} by name
     *
     * @param name flag name
     * @return a flag
     */
    public BaseVariant getFeatureFlagByName(String name) {
        return flagsByName.get(name);
    }

    /**
     * fetching the feature flag value for a given context
     *
     * @param name flag name
     * @param context evaluation context
     * @return the feature flag value for a given context
     */
    public String getValueForFeatureFlagByName(String name, EvaluationContext context) {
        BaseVariant flag = getFeatureFlagByName(name);
        if (flag != null) {
            // Goes through value(), so freezing, overrides and impression recording all apply.
            return flag.value(context, true, true);
        }
        return null;
    }

    /**
     * @return a map of all the flags in this repository
     */
    public ConcurrentHashMap<String, BaseVariant> getAllFlags() {
        // Returns the live map rather than a copy, so changes made by callers affect the
        // repository.
        return flagsByName;
    }

    /**
     * A null namespace returns every flag. Otherwise only flags whose names StringMatcher matches
     * against namespaceName are kept.
     */
    public Collection<BaseVariant> getFlagsForNamespace(String namespaceName) {
        if (namespaceName == null) {
            return new ArrayList<>(getAllFlags().values());
        }

        StringMatcher stringMatcher = new StringMatcher();

        List<BaseVariant> allFlags = new ArrayList<>(getAllFlags().values());
        List<BaseVariant> fetched = new ArrayList<>();
        for (BaseVariant r : allFlags) {
            if (!stringMatcher.matches(namespaceName, r.getName())) {
                fetched.add(r);
            }
        }

        allFlags.removeAll(fetched);
        return allFlags;
    }
}
