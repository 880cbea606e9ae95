/*
 * Carries the arguments of one initialization run into a Runnable, so CPDFSdk can queue it on its
 * executor or call run() directly. run() forwards everything to CPDFSdk.runInitializationTask. The
 * stored generation ties the task to the run claimed in beginInitialization, so a task made stale
 * by destroy or a newer run has no effect.
 */
package com.bririzo.core.document;

import android.content.Context;

final class LicenseInitTask implements Runnable {
    private final Context context;
    private final CPDFLicenseInitRequest request;
    private final CPDFSdk.OnVerifyLicenseListener listener;
    /**
     * This is compared with CPDFSdk's current generation before and after the native call.
     */
    private final long generation;

    LicenseInitTask(
            Context context,
            CPDFLicenseInitRequest request,
            CPDFSdk.OnVerifyLicenseListener listener,
            long generation
    ) {
        this.context = context;
        this.request = request;
        this.listener = listener;
        this.generation = generation;
    }

    @Override
    public void run() {
        CPDFSdk.runInitializationTask(context, request, listener, generation);
    }
}
