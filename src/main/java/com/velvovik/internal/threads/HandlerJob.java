/*
 * Tracks a delayed runnable for JobHandler through a weak reference and the handler it was
 * scheduled on, so the job counts as pending only while both remain. Running or cancelling clears
 * them, which stops JobHandler.runJob from rescheduling it.
 */
package com.velvovik.internal.threads;

import com.velvovik.sdk.base.Job;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class HandlerJob implements Job {
    public JobHandler handler;
    public final com.microsoft.clarity.Wa.c runnableRef;

    public HandlerJob(Runnable r, JobHandler handler) {
        this.handler = handler;
        this.runnableRef = new com.microsoft.clarity.Wa.c(new WeakReference(r), 1);
    }

    @Override
    public final void setHandler(JobHandler handler) {
        this.handler = handler;
    }

    @Override
    public final boolean isPending() {
        Reference reference = (WeakReference) this.runnableRef.b_3;
        Runnable r = (Runnable) (reference != null ? reference.get() : null);
        return r != null && this.handler != null;
    }

    @Override
    public final void run() {
        com.microsoft.clarity.Wa.c ref = this.runnableRef;
        Reference reference = (WeakReference) ref.b_3;
        Runnable r = (Runnable) (reference != null ? reference.get() : null);
        if (r != null) {
            r.run();
        }
        // Cleared after running so isPending turns false and a later cancel finds nothing to
        // remove.
        ref.b_3 = null;
        this.handler = null;
    }

    @Override
    public final void cancel() {
        com.microsoft.clarity.Wa.c ref = this.runnableRef;
        Reference reference = (WeakReference) ref.b_3;
        Runnable r = (Runnable) (reference != null ? reference.get() : null);
        if (r != null) {
            JobHandler handler = this.handler;
            if (handler != null) {
                // Removes the queued message whose callback is the original runnable, which is
                // what JobHandler.schedule enqueues.
                handler.removeCallbacks(r);
            }
            ref.b_3 = null;
        }
        this.handler = null;
    }
}
