/*
 * Runs and schedules runnables on one Looper. schedule runs or posts short delays at once and
 * sends longer ones as timed messages whose arg1 holds the delay; dispatchMessage hands each
 * callback to runJob, which repeats still-pending Jobs with the same delay and reports failures
 * instead of rethrowing unless debug mode is on.
 */
package com.velvovik.internal.threads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.velvovik.internal.content.AdErrorWithCause;
import com.velvovik.internal.main.MainSession;
import com.velvovik.internal.services.EventTask;
import com.velvovik.internal.services.ServiceLocator;
import com.velvovik.sdk.base.Job;
import com.velvovik.sdk.base.JobDispatcher;
import com.microsoft.clarity.Qf.k;

public final class JobHandler extends Handler {
    public JobHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void dispatchMessage(Message msg) {
        k.f(msg, "msg");
        // Messages without a callback are ignored.
        Runnable r = msg.getCallback();
        if (r != null) {
            runJob(msg.arg1, r);
        }
    }

    public final void runJob(int delay, Runnable r) {
        try {
            r.run();
            // Repeats a Job still pending after running, e.g. schedule(100, job) runs at +100 ms
            // and requeues for another 100 ms; delays of 40 or less, including the 0 from post,
            // run once.
            if (delay > 40 && (r instanceof Job) && ((Job) r).isPending()) {
                schedule(delay, r);
            }
        } catch (Throwable error) {
            // In debug mode the error is rethrown; otherwise it is logged and posted as an event.
            if (ServiceLocator.isDebugMode()) {
                throw error;
            }
            try {
                String errorMsg = ": " + Log.getStackTraceString(error);
                Log.println(6, "CAS.AI", "Service: Job exception" + errorMsg);
                JobDispatcher.post(new EventTask(256, MainSession.instance, new AdErrorWithCause("Job", error), 0, null, 56));
            } catch (Throwable th) {
                // reporting failures are ignored
            }
        }
    }

    public final Job schedule(int timeMillis, Runnable r) {
        Job result;
        // Delays under 50 ms are not timed: under 1 on this handler's own thread runs inline,
        // anything else is posted to run next, and both return null, so no Job handle exists.
        if (timeMillis < 50) {
            if (timeMillis < 1 && k.b(getLooper(), Looper.myLooper())) {
                runJob(0, r);
                return null;
            }
            post(r);
            return null;
        }
        if (r instanceof Job) {
            result = (Job) r;
            result.setHandler(this);
        } else {
            result = new HandlerJob(r, this);
        }
        // The message carries the original runnable, so a HandlerJob wrapper serves only for
        // isPending and cancel.
        Message msg = Message.obtain(this, r);
        k.c(msg);
        msg.arg1 = timeMillis;
        try {
            boolean sended = sendMessageAtTime(msg, SystemClock.uptimeMillis() + ((long) timeMillis));
            // Returns null when the queue refuses the message, such as after its looper has quit.
            if (!sended) {
                ServiceLocator instance = ServiceLocator.instance;
                Log.println(6, "CAS.AI", "Service: Send job failed. See warnings for information");
                return null;
            }
            return result;
        } catch (IllegalStateException ie) {
            ServiceLocator instance2 = ServiceLocator.instance;
            String errorMsg = ": " + Log.getStackTraceString(ie);
            com.microsoft.clarity.A4.b.o0(6, "Service: Send job failed", errorMsg);
            return null;
        }
    }
}
