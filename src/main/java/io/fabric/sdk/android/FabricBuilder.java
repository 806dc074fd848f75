/*
 * Collects settings for a Fabric instance, and build fills every unset one with a default before
 * constructing it. Kits passed to withKits are turned into a map keyed by kit class. That map
 * feeds both the IdManager and the Fabric constructor.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor;
import io.rollout.android.R$menu;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class FabricBuilder {
    private final Context context;
    private String appIdentifier;
    private Kit[] kits;
    private PriorityThreadPoolExecutor identityProvider;
    private Handler handler;
    private Logger2 logger;
    private Callback<Fabric> initializationCallback;

    public FabricBuilder(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        this.context = context;
    }

    /**
     * This may be called only once. A second call throws even if the first passed no kits, because
     * an empty varargs array is not null.
     */
    public final FabricBuilder withKits(Kit... kits) {
        if (this.kits != null) {
            throw new IllegalStateException("Kits already set.");
        }
        this.kits = kits;
        return this;
    }

    public final Fabric build() {
        // The defaults are a new thread pool, a Handler on the main looper, an R$menu logger, the
        // context's package name as the app identifier, and a no-op callback.
        if (this.identityProvider == null) {
            this.identityProvider = PriorityThreadPoolExecutor.create();
        }
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        if (this.logger == null) {
                this.logger = new R$menu();
        }
        if (this.appIdentifier == null) {
            this.appIdentifier = this.context.getPackageName();
        }
        if (this.initializationCallback == null) {
            this.initializationCallback = Callback.NO_OP;
        }

        Map<Class<? extends Kit>, Kit> kitMap = null;

        // With no kits set, the map is empty, so IdManager receives an empty collection of kits.
        if (this.kits == null) {
            kitMap = new HashMap();
        } else {
            kitMap = Fabric.getKitMap(Arrays.asList(this.kits));
        }

        IdManager appData = new IdManager(this.context, this.appIdentifier, null, kitMap.values());

        return new Fabric(this.context, kitMap, this.identityProvider, this.handler, this.logger, false, this.initializationCallback, appData);
    }
}
