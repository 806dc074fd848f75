/*
 * Runs one kit's initialization as a high-priority async task. onPreExecute asks the kit whether
 * to proceed, doInBackground does the kit's work unless the task is cancelled, and the result or
 * the cancellation is reported to the kit's initialization callback. Each phase is wrapped in an
 * object labelled "<identifier>.<phase>" under "KitInitialization".
 */
package io.fabric.sdk.android;

import io.fabric.sdk.android.services.concurrency.Priority;
import io.fabric.sdk.android.services.concurrency.PriorityAsyncTask;
import io.fabric.sdk.android.services.concurrency.UnmetDependencyException;
import org.apmem.tools.layouts.d;

final class InitializationTask<Result> extends PriorityAsyncTask<Void, Void, Result> {
    private Kit<Result> kit;

    public InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    protected final Result doInBackground(Void... ignore) {
        d startTrace = startTrace("doInBackground");
        // If onPreExecute already cancelled the task, the kit's work is skipped and the result is
        // null.
        Result result = !isCancelled() ? this.kit.doInBackground() : null;
        startTrace.b();
        return result;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        d startTrace = startTrace("onPreExecute");
        boolean preExecute;
        try {
            preExecute = this.kit.onPreExecute();
        } catch (UnmetDependencyException e) {
            startTrace.b();
            cancel(true);
            throw e;
        } catch (Exception ex) {
            Fabric.getLogger();
            startTrace.b();
            cancel(true);
            return;
        } catch (Throwable throwable) {
            startTrace.b();
            cancel(true);
            throw throwable;
        }
        startTrace.b();
        // A false return from the kit cancels the task without raising any error.
        if (!preExecute) {
            cancel(true);
        }
    }

    protected final void onPostExecute(Result result) {
        this.kit.onPostExecute(result);
        this.kit.initializationCallback.onSuccess();
    }

    protected final void onCancelled(Result result) {
        this.kit.onCancelled(result);
        String message = this.kit.getIdentifier() + " Initialization was cancelled";
        this.kit.initializationCallback.onFailure(new FabricException(message));
    }

    public final Priority getPriority() {
        return Priority.HIGH;
    }

    private d startTrace(String name) {
        d trace = new d(this.kit.getIdentifier() + "." + name, "KitInitialization");
        trace.a();
        return trace;
    }
}
