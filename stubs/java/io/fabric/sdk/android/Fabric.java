// Stand-in for the core of Fabric (io.fabric.sdk.android.Fabric, not served): holds the kits that with() is
// given and starts each through an InitializationTask on its executor; success is reported once all are done.
package io.fabric.sdk.android;

import android.content.Context;
import android.os.Handler;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor;
import io.rollout.android.R$menu;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class Fabric extends e {
    static volatile Fabric singleton;

    final AtomicBoolean initialized = new AtomicBoolean(false);
    final Callback<Fabric> initializationCallback;
    private final Context context;
    final Map<Class<? extends Kit>, Kit> kits;
    private final PriorityThreadPoolExecutor executor;
    private final Logger2 logger;

    /**
     * The handler, debuggable flag and id manager are dropped here, while Fabric keeps them.
     */
    Fabric(Context context, Map<Class<? extends Kit>, Kit> kits, PriorityThreadPoolExecutor executor, Handler handler,
           Logger2 logger, boolean debuggable, Callback<Fabric> callback, IdManager idManager) {
        this.context = context.getApplicationContext();
        this.kits = kits;
        this.executor = executor;
        this.logger = logger;
        this.initializationCallback = callback;
    }

    /** The first call builds Fabric with the given kits and starts them; later calls return it as it is. */
    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    singleton = new FabricBuilder(context).withKits(kits).build();
                    singleton.init();
                }
            }
        }
        return singleton;
    }

    /**
     * Kits start in map order here with no dependency ordering, while Fabric starts a kit only
     * after the kits it depends on.
     */
    private void init() {
        Callback countDown = new CountDownCallback(this, kits.size());
        for (Kit kit : kits.values()) {
            kit.injectParameters(context, countDown);
            new InitializationTask<Object>(kit).executeOnExecutor(executor);
        }
    }

    public static Logger2 getLogger() {
        return singleton == null ? new R$menu() : singleton.logger;
    }

    /** The kits by their class, one each. */
    public static Map<Class<? extends Kit>, Kit> getKitMap(Collection<? extends Kit> kits) {
        Map<Class<? extends Kit>, Kit> map = new HashMap<>();
        for (Kit kit : kits) {
            map.put(kit.getClass(), kit);
        }
        return map;
    }
}
