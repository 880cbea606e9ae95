/*
 * Extends Runnable with binding to a JobHandler, a pending check and cancellation.
 */
package com.velvovik.sdk.base;

import com.velvovik.internal.threads.JobHandler;

public interface Job extends Runnable {

    void setHandler(JobHandler handler);

    boolean isPending();

    void cancel();
}
