// Stand-in for Fabric's Kit (io.fabric.sdk.android, not served): one SDK that Fabric.with starts through an
// InitializationTask, in three steps, and that reports the end to its initializationCallback.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit<Result> implements o {
    Callback<Result> initializationCallback;
    private Context context;

    /** Called by Fabric before the kit's task runs. */
    void injectParameters(Context context, Callback<Result> callback) {
        this.context = context;
        this.initializationCallback = callback;
    }

    public Context getContext() {
        return context;
    }

    /** On the main thread first; false or an exception cancels the kit. */
    protected boolean onPreExecute() {
        return true;
    }

    /** The kit's start-up work, on Fabric's executor. */
    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    public abstract String getIdentifier();
}
