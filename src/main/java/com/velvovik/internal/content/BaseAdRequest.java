/*
 * Base for requests that combine ConfigStore settings, a timeout and failure logging. As a Job it
 * keeps the JobHandler it is scheduled on in timeoutTask. run is the timeout firing, which reports
 * error a.d through onError, and cancel detaches the handler. onError logs the failure and always
 * cancels any pending timeout; MainAdRequest's override calls it first.
 */
package com.velvovik.internal.content;

import android.util.Log;

import com.velvovik.internal.mediation.MediationService;
import com.velvovik.internal.services.ServiceLocator;
import com.velvovik.internal.threads.JobHandler;
import com.velvovik.mediation.LogTagProvider;
import com.velvovik.sdk.base.Job;
import com.microsoft.clarity.Qf.k;
import com.microsoft.clarity.s5.a;

import java.util.HashMap;

public abstract class BaseAdRequest extends ConfigStore implements Job, LogTagProvider {
    public final String casId;
    /**
     * Non-null only while this request is scheduled; isPending reads it.
     */
    public JobHandler timeoutTask;
    public MediationService adapter;
    public long startTime;

    public BaseAdRequest(String casId) {
        super((HashMap<String, String>) null);
        this.casId = casId;
    }

    @Override
    public final void setHandler(JobHandler handler) {
        timeoutTask = handler;
    }

    @Override
    public final boolean isPending() {
        return timeoutTask != null;
    }

    @Override
    public final void run() {
        // Cleared before onError so that the cancel inside it has nothing left to remove.
        timeoutTask = null;
        onError(a.d);
    }

    @Override
    public final void cancel() {
        if (timeoutTask != null) {
            timeoutTask.removeCallbacks(this);
        }
        timeoutTask = null;
    }

    public void onError(a error) {
        k.f(error, "error");
        // Codes 10, 8 and 2 and any AdErrorWithCause get Log priority 5 (WARN). Everything else
        // gets 2 (VERBOSE), which the next branch does not log.
        int priority = error.a_4 == 10 || error.a_4 == 8 ? 5 :
                error.a_4 == 2 || error instanceof AdErrorWithCause ? 5 : 2;
        if (priority <= 3) {
            com.microsoft.clarity.t5.a.a.getClass();
            ServiceLocator services = ServiceLocator.instance;
        } else {
            // Elapsed time uses startTime when it is set and 0 otherwise. For example, startTime
            // 1000 and a current time of 3500 print "[2500 ms]".
            String fullMessage = getLogTag() + ": " + "Failed: " + error + " [" + (startTime > 0 ? System.currentTimeMillis() - startTime : 0) + " ms]";
            Log.println(priority, "CAS.AI", fullMessage);
        }
        cancel();
    }
}
