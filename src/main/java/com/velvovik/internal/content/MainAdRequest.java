/*
 * Tracks one network adapter's start-up and the ad requests that wait on it. bindAdapter stores
 * the NetworkAdapter weakly, and prepareAppId picks the MediationService and the app ID.
 * startAdapter calls initAds with this object as the InitializationRequest and may arm a 5 s
 * timeout. The outcome arrives as notifyReady, which releases the pendingRequests tasks, or as
 * onError, which fails them and may schedule an AdapterStartRunnable retry. state is 1 when idle
 * or failed, 10 during initialization and 2 when ready.
 */
package com.velvovik.internal.content;

import android.content.ActivityNotFoundException;

import com.velvovik.internal.main.MainAdAdapter;
import com.velvovik.internal.mediation.AdSource;
import com.velvovik.internal.mediation.MediationService;
import com.velvovik.internal.services.JobNode;
import com.velvovik.internal.services.ServiceLocator;
import com.velvovik.mediation.core.InitializationRequest;
import com.velvovik.mediation.core.NetworkAdapter;
import com.velvovik.sdk.base.TaskExecutors;
import com.microsoft.clarity.Qf.k;
import com.microsoft.clarity.Zf.v;
import com.microsoft.clarity.s5.a;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class MainAdRequest extends BaseAdRequest implements InitializationRequest, Iterable, com.microsoft.clarity.Rf.a {
    /**
     * Defaults to 33, which getLogTag shows as "Main". It also selects the app ID key in
     * prepareAppId and the in_ui_init and after_init_ms defaults.
     */
    public int adapterType;
    public String appId;
    public volatile int state;
    /**
     * Holds the adapter in a WeakReference in its b_3 field, so getAdapter may return null once
     * the adapter is reclaimed.
     */
    public final com.microsoft.clarity.Wa.c adapterRef;
    /**
     * Tasks waiting for start-up. Every consumer detaches the list before calling the tasks, so
     * each batch is handled once.
     */
    public ArrayList pendingRequests;
    /**
     * Last start-up failure; a type 0 AdapterStartRunnable retries only while it is set.
     */
    public a lastError;

    public MainAdRequest() {
        super("");
        this.adapterType = 33;
        this.appId = "";
        this.state = 1;
        this.adapterRef = new com.microsoft.clarity.Wa.c(null, 1);
    }

    public final void bindAdapter(int type, NetworkAdapter adapter) {
        adapterRef.b_3 = new WeakReference(adapter);
        adapterType = type;
    }

    public final void prepareAppId(com.microsoft.clarity.qa.d config, MediationService service) {
        // The MediationService is fixed on the first call. It is the given service, or else the
        // first match of a filter over config by adapterType, which may be null.
        if (adapter == null) {
            adapter = service == null ? new FilteredAdapterIterator(config, adapterType).nextAdapter : service;
        }
        // An app ID that is already set is kept; only an empty one is resolved.
        if (appId.length() != 0) {
            return;
        }
        // Types 1, 4 and 10 read a named setting, types 0 and 5 take a field of config, and other
        // types go straight to the "appid" fallback. For example, type 4 reads "GameID", which is
        // looked up as "gameid".
        int type = adapterType;
        String id;
        if (type != 0) {
            if (type == 1) {
                id = getString("ApplicationID");
            } else if (type == 4) {
                id = getString("GameID");
            } else if (type == 5) {
                id = config != null ? (String) config.e_3 : null;
            } else if (type == 10) {
                id = getString("AccountID");
            } else {
                id = null;
            }
        } else {
            id = config != null ? (String) config.a_4 : null;
        }
        // A null result falls back to "appid" and then to "". getAppId reports the empty value as
        // a code 10 error.
        if (id == null) {
            id = getString("appid");
            if (id == null) {
                id = "";
            }
        }
        appId = id;
    }

    public final void startAdapter() {
        NetworkAdapter adapter = getAdapter();
        // When the adapter has been reclaimed, waiting tasks fail with "Adapter instance is lost"
        // and the list is dropped so they are not told again.
        if (adapter == null) {
            a error = new a(0, "Adapter instance is lost");
            ArrayList requestList = this.pendingRequests;
            if (requestList != null) {
                this.pendingRequests = null;
                int size = requestList.size();
                int index = 0;
                while (index < size) {
                    Object obj = requestList.get(index);
                    index++;
                    AdRequestTask request = (AdRequestTask) obj;
                    request.getClass();
                    request.onError(error);
                }
            }
        }
        // Read again because the weak reference may have been cleared; with no adapter, nothing is
        // started.
        adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // State 10 must be set before initAds. An adapter that answers synchronously through
        // notifyReady or onError moves the state on, and the check below then skips the timeout.
        this.state = 10;
        this.startTime = System.currentTimeMillis();
        com.microsoft.clarity.t5.a.a.getClass();
        ServiceLocator servicesLocator = ServiceLocator.instance;
        try {
            adapter.initAds(this);
            // The timeout is armed only if initialization is still running, the adapter is not a
            // MainAdAdapter, and v.X(label, "Core", false) is false.
            if (this.state == 10 && !(adapter instanceof MainAdAdapter)) {
                MediationService mediationService = this.adapter;
                String label;
                if (mediationService == null || (label = mediationService.label) == null) {
                    label = "";
                }
                if (v.X(label, "Core", false)) {
                    return;
                }
                // Initialization timeout
                cancel();
                TaskExecutors.background.schedule(5000, this);
            }
        } catch (ActivityNotFoundException e) {
            com.microsoft.clarity.t5.a.a.getClass();
            ServiceLocator servicesLocator3 = ServiceLocator.instance;
            // An ActivityNotFoundException leads to a retry as a type 1 runnable, which chooses
            // the thread again.
            AdapterStartRunnable runnable = new AdapterStartRunnable(this, 1);
            int scheduled = 0;
            // When ServiceLocator is ready, the retry goes to the front of jobQueue, a JobNode
            // list headed by b_3. Otherwise it joins handlerQueue if that is still open, and as a
            // last resort it runs in the background after 1000 ms.
            if (ServiceLocator.isReady()) {
                scheduled = 1;
                com.microsoft.clarity.Wa.c queue = ServiceLocator.jobQueue;
                // Drop a queued copy of the same task before putting it at the head
                JobNode node = (JobNode) queue.b_3;
                JobNode previous = null;
                while (node != null) {
                    if (node.task.equals(runnable)) {
                        if (previous == null) {
                            queue.b_3 = (JobNode) node.next;
                        } else {
                            previous.next = (JobNode) node.next;
                        }
                        break;
                    } else {
                        previous = node;
                        node = (JobNode) node.next;
                    }
                }
                // The new JobNode points at the old head, so the retry becomes the next entry.
                queue.b_3 = new JobNode(1, runnable, (JobNode) queue.b_3);
            } else if (!ServiceLocator.handlerQueue.isClosed()) {
                ServiceLocator.handlerQueue.add(runnable);
                scheduled = 1;
            }
            if (scheduled == 0) {
                TaskExecutors.background.schedule(1000, runnable);
            }
        } catch (Throwable th) {
            // Missing classes map to code 10 "SDK Not Found", and any other throwable is wrapped
            // with its cause. BaseAdRequest.onError logs both at priority 5.
            onError(((th instanceof NoClassDefFoundError) || (th instanceof ClassNotFoundException)) ? new a(10, "SDK Not Found") : new AdErrorWithCause("Initialize exception", th));
        }
    }

    @Override
    public final Object getValue(String key) {
        k.f(key, "key");
        // This request's own settings take precedence. A missing key falls back to the selected
        // MediationService, or to null if no service is selected.
        Object value = super.getValue(key);
        if (value == null) {
            MediationService mediationService = this.adapter;
            return mediationService != null ? mediationService.getValue(key) : null;
        }
        return value;
    }

    @Override
    public final String getLogTag() {
        String s;
        if (adapterType == 33) {
            s = "Main";
        } else {
            StringBuilder sb = new StringBuilder();
            Object companion = AdSource.companion;
            s = com.microsoft.clarity.a3.a.q(sb, com.microsoft.clarity.Bg.a.w0(adapterType).c_3, "Adapter");
        }
        // " > Initialization" is appended while state is 10.
        return com.microsoft.clarity.Mb.a.p(s).append(state == 10 ? " > Initialization" : "").toString();
    }

    @Override
    public final Iterator iterator() {
        // Takes the network from the selected service's source and falls back to adapterType.
        // Because it passes a null source, the returned iterator has no elements.
        ServiceLocator servicesLocator = ServiceLocator.instance;
        ServiceLocator.getManager(this.casId);
        MediationService mediationService = this.adapter;
        int network = adapterType;
        if (mediationService != null) {
            AdSource source = mediationService.source;
            network = source != null ? source.network : network;
        }
        return new FilteredAdapterIterator(null, network);
    }

    public final NetworkAdapter getAdapter() {
        Reference reference = (WeakReference) this.adapterRef.b_3;
        return (NetworkAdapter) (reference != null ? reference.get() : null);
    }

    @Override
    public final void onError(a error) {
        super.onError(error);
        // Base handling (logging and timeout cancel) runs first. If the adapter is gone, state and
        // lastError are left as they were.
        NetworkAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        this.state = 1;
        this.lastError = error;
        ArrayList requestList = this.pendingRequests;
        if (requestList != null) {
            this.pendingRequests = null;
            int size = requestList.size();
            int index = 0;
            while (index < size) {
                Object obj = requestList.get(index);
                index++;
                AdRequestTask adRequestTask = (AdRequestTask) obj;
                adRequestTask.getClass();
                adRequestTask.onError(error);
            }
        }
        // Only codes 0 and 9 reach the retry; code 8 and all other codes stop here.
        int code = error.a_4;
        if (code != 0) {
            if (code == 8) {
                return;
            }
            if (code != 9) {
                return;
            }
        }
        AdapterStartRunnable runnable = new AdapterStartRunnable(this, 0);
        // Code 0 retries after 60000 ms and code 9 after 10000 ms; the runnable checks lastError
        // again before restarting.
        TaskExecutors.background.schedule(error.a_4 == 0 ? 60000 : 10000, runnable);
    }

    public final String getAppId() {
        // An empty app ID fails the whole start-up with code 10, which also notifies pending
        // tasks, and the caller gets null.
        if (appId.length() == 0) {
            onError(new a(10, "App ID not configured"));
            return null;
        } else {
            return appId;
        }
    }

    public final void notifyReady() {
        NetworkAdapter luckyAdapter = getAdapter();
        if (luckyAdapter == null) {
            return;
        }
        com.microsoft.clarity.t5.a.a.getClass();
        ServiceLocator servicesLocator = ServiceLocator.instance;
        // The timeout is cancelled first so it cannot fire after success.
        cancel();
        this.state = 2;
        this.lastError = null;
        // If the adapter reports that it is not initialized, the ready signal becomes error a.f
        // and follows onError's retry rules.
        if (!luckyAdapter.isInitialized()) {
            onError(a.f);
            return;
        }
        ArrayList requestList = this.pendingRequests;
        if (requestList != null) {
            this.pendingRequests = null;
            // Optional delay before tasks learn of readiness: after_init_ms, defaulting to 500 for
            // type 5 and 0 otherwise. A positive value hands the list to a ReadyNotifier on the
            // background executor.
            int afterInitMillis = getInt(this.adapterType == 5 ? 500 : 0, "after_init_ms");
            if (afterInitMillis > 0) {
                ReadyNotifier runnable = new ReadyNotifier(requestList, 0);
                TaskExecutors.background.schedule(afterInitMillis, runnable);
                return;
            }
            // With no delay, each task is told in list order on this thread.
            int size = requestList.size();
            int index = 0;
            while (index < size) {
                Object obj = requestList.get(index);
                index++;
                ((AdRequestTask) obj).notifyReady();
            }
        }
    }
}
