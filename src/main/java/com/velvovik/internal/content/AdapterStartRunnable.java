/*
 * Deferred step that starts or restarts a MainAdRequest's adapter in a mode chosen by type. Type 0
 * is the delayed retry that MainAdRequest.onError queues. Type 1 picks the thread for startAdapter
 * from the "in_ui_init" setting, and any other value calls startAdapter directly. Type 1 hands off
 * to a type 2 copy when it has to change threads.
 */
package com.velvovik.internal.content;

import com.velvovik.internal.main.MainAdAdapter;
import com.velvovik.internal.services.ServiceLocator;
import com.velvovik.sdk.base.TaskExecutors;

public final class AdapterStartRunnable implements Runnable {
    public final int type;
    public final MainAdRequest host;

    public AdapterStartRunnable(MainAdRequest host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (type) {
            // If lastError was cleared in the meantime, for example by notifyReady, this retry
            // does nothing.
            case 0:
                MainAdRequest mainAdRequest = host;
                if (mainAdRequest.lastError == null) {
                    return;
                }
                mainAdRequest.lastError = null;
                mainAdRequest.state = 1;
                com.microsoft.clarity.t5.a.a.getClass();
                ServiceLocator servicesLocator = ServiceLocator.instance;
                // The restart goes ahead only when the bound adapter is a MainAdAdapter, so a
                // reclaimed (null) adapter also stops here.
                if (!(mainAdRequest.getAdapter() instanceof MainAdAdapter)) {
                    return;
                }
                mainAdRequest.startAdapter();
                return;
            case 1:
                MainAdRequest mainAdRequest2 = host;
                // Some networks must be initialized on the UI thread
                if (TaskExecutors.isUiThread()) {
                    int typeOnUi = mainAdRequest2.adapterType;
                    // The setting defaults to 1 for adapter types 4, 10 and 15 and to 0 for all
                    // others. With no stored value, type 4 starts right here on the UI thread,
                    // while type 5 moves to the background as type 2.
                    if (mainAdRequest2.getInt((typeOnUi == 4 || typeOnUi == 10 || typeOnUi == 15) ? 1 : 0, "in_ui_init") == 1) {
                        mainAdRequest2.startAdapter();
                        return;
                    }
                    TaskExecutors.runInBackground(new AdapterStartRunnable(mainAdRequest2, 2));
                    return;
                }
                // Off the UI thread the choice is reversed: a value of 1 posts a type 2 copy to
                // the main executor with no delay, and any other value starts the adapter on the
                // current thread.
                int typeOffUi = mainAdRequest2.adapterType;
                if (mainAdRequest2.getInt((typeOffUi == 4 || typeOffUi == 10 || typeOffUi == 15) ? 1 : 0, "in_ui_init") == 1) {
                    TaskExecutors.main.schedule(0, new AdapterStartRunnable(mainAdRequest2, 2));
                    return;
                } else {
                    mainAdRequest2.startAdapter();
                    return;
                }
            default:
                host.startAdapter();
                return;
        }
    }
}
