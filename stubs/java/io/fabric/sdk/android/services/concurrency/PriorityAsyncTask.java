// Stand-in for Fabric's PriorityAsyncTask (io.fabric.sdk.android.services.concurrency, not served): an AsyncTask
// that tells its priority.
package io.fabric.sdk.android.services.concurrency;

import android.os.AsyncTask;

public abstract class PriorityAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public abstract Priority getPriority();
}
