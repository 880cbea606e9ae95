/*
 * Runnable that acts on a captured list according to type. Type 0, which MainAdRequest.notifyReady
 * uses for its delayed after_init_ms case, calls notifyReady on each AdRequestTask in order. Any
 * other type passes the list and 4 to FragmentTransition.c.
 */
package com.velvovik.internal.content;

import androidx.fragment.app.FragmentTransition;

import java.util.ArrayList;

public final class ReadyNotifier implements Runnable {
    public final int type;
    public final ArrayList list;

    public ReadyNotifier(ArrayList list, int type) {
        this.type = type;
        this.list = list;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ArrayList arrayList = this.list;
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object next = arrayList.get(i);
                    i++;
                    ((AdRequestTask) next).notifyReady();
                }
                return;
            default:
                FragmentTransition.c(this.list, 4);
                return;
        }
    }
}
