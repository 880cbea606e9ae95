/*
 * Abstract load request that is both an AdLoadRequest and its own AdLoadCallback, and reuses
 * BaseAdRequest's timeout and logging with a null casId. MainAdRequest keeps these tasks in its
 * pending list and ends each one with notifyReady or onError once adapter start-up succeeds or
 * fails.
 */
package com.velvovik.internal.content;

import com.velvovik.mediation.core.AdLoadCallback;
import com.velvovik.mediation.core.AdLoadRequest;
import com.velvovik.mediation.core.MediationAgent;
import com.microsoft.clarity.s5.a;

public abstract class AdRequestTask extends BaseAdRequest implements AdLoadRequest, AdLoadCallback {

    protected AdRequestTask() {
        super(null);
    }

    public abstract void attachAdapter(AdLoadRequest requester, MediationAgent adapter);

    @Override
    public abstract Object getValue(String key);

    @Override
    public abstract void onError(a error);

    public abstract void notifyReady();

    public abstract void notifyFailed(String error);

    public abstract void notifyTimeout();
}
