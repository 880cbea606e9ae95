/*
 * Packs a target object, an int argument and a case number into one Runnable, so a call can be
 * posted now and dispatched later by run(). The case number picks the type the stored object is
 * cast to and the method that receives the int. Case 0 carries the consent-flow dismiss step: it
 * sets a static flag from the int, then passes on the activity, text and listener held in the
 * holder, and logs any failure instead of throwing. Every case number above 12 falls into the
 * default branch.
 */
package com.velvovik.internal.consent;

import android.app.Activity;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.applovin.impl.p2;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.velvovik.internal.content.screen.ScreenAd;
import com.bririzo.core.document.CPDFSdk;
import com.bririzo.tools.contenteditor.CEditToolbar;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.inmobi.media.e2;
import com.inmobi.media.xa;

import io.appmetrica.analytics.impl.Ha;

import java.lang.ref.WeakReference;
import java.util.function.IntConsumer;

import unnamed.LogUtils;

public final class CallbackRunnable implements Runnable {

    public final Object object;
    public final int intValue;
    /**
     * Selects the branch in run() and must match the runtime class of object, because each branch
     * casts without a check; a mismatch only shows up as a ClassCastException when run() executes.
     */
    public final int type;

    @Override
    public final void run() {
        int type = this.type;
        int i = this.intValue;
        Object value = this.object;
        switch (type) {
            case 0:
                com.microsoft.clarity.w5.b preferences = (com.microsoft.clarity.w5.b) value;
                try {
                    Activity activity = (Activity) preferences.a;
                    String text = (String) preferences.b;
                    com.microsoft.clarity.E.a listener = (com.microsoft.clarity.E.a) preferences.c;
                    // The flag is true only for results 3 and 4, so for example i = 2 leaves it
                    // false.
                    com.microsoft.clarity.x4.h.b_3 = i == 3 || i == 4;
                    com.microsoft.clarity.x4.h.e(activity, text, listener);
                } catch (Throwable e) {
                    // Any throwable, including a failed cast of the holder's fields, is logged at
                    // level 6 and swallowed, so the thread that ran this keeps going.
                    LogUtils.println(6, "Consent Flow: On dismiss listener", LogUtils.concat(": ", e), "CAS.AI");
                }
                return;
            case 1:
                ScreenAd screenAd = (ScreenAd) ((WeakReference) value).get();
                return;
            case 2:
                ((ResourcesCompat.FontCallback) value).b(i);
                return;
            case 3:
                ((IntConsumer) value).accept(i);
                return;
            case 4:
                p2.c((p2) value, i);
                return;
            case 5:
                com.applovin.impl.adview.a.r((com.applovin.impl.adview.a) value, i);
                return;
            case 6:
                com.applovin.impl.sdk.j.b((com.applovin.impl.sdk.j.a) value, i);
                return;
            case 7:
                Ha.a((Ha) value, i);
                return;
            case 8:
                MaxAdPlacer.a((MaxAdPlacer) value, i);
                return;
            case 9:
                CEditToolbar.b((CEditToolbar) value, i);
                return;
            case 10:
                CPDFSdk.b((CPDFSdk.OnVerifyLicenseListener) value, i);
                return;
            case 11:
                SideSheetBehavior it = (SideSheetBehavior) value;
                // The child view comes from a reference held by the behavior; if it is null,
                // nothing is applied.
                View child = (View) it.p.get();
                if (child != null)
                    it.c(child, i, false);
                return;
            case 12:
                e2.a((e2) value, i);
                return;
            // Every type value not listed above, including negative ones, ends up here.
            default:
                xa.a((xa) value, i);
        }
    }

    /**
     * In this generic constructor the int argument comes first and the case number second, so
     * swapping them silently selects a different branch.
     */
    public CallbackRunnable(int intValue, int type, Object obj) {
        this.type = type;
        this.object = obj;
        this.intValue = intValue;
    }

    /**
     * Fixes the case at 0, so run() treats preferences as the consent dismiss holder.
     */
    public CallbackRunnable(int i, ConsentResultHandler handler, com.microsoft.clarity.w5.b preferences) {
        this.type = 0;
        this.object = preferences;
        this.intValue = i;
    }

}
