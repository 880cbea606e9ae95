/*
 * Bundles two objects, an int and a case number into a Runnable whose run() casts the objects
 * according to the case and calls the matching target. Case 0 finishes the consent flow. It maps
 * the flow's result code to GDPR and CCPA status values in the shared ConsentState, saves them to
 * an app SharedPreferences file, normalises the code, and reports it to the ConsentResultHandler
 * together with the preferences holder. Cases 1 to 13 pass the int and the objects on to UI,
 * media, activity-result and ad callbacks. Any other case number goes to the default branch.
 */
package com.velvovik.internal.consent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.activity.ComponentActivity$activityResultRegistry$1;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.pdf.ViewState;
import androidx.pdf.ink.view.AnnotationToolbar;
import androidx.pdf.ink.view.draganddrop.ToolbarCoordinator;
import androidx.pdf.viewer.LayoutHandler;
import androidx.profileinstaller.DeviceProfileWriter;

import com.applovin.impl.v2;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.velvovik.internal.services.ConsentState;
import com.velvovik.internal.services.ServiceLocator;
import com.bririzo.tools.common.utils.CToastUtil;
import com.bririzo.tools.viewer.pdfthumbnail.CPDFEditThumbnailFragment;
import com.bririzo.ui.widget.CPDFPageNavigator;
import com.inmobi.media.a2;
import com.inmobi.media.gi;
import com.inmobi.media.la;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import unnamed.LogUtils;

public final class ConsentRunnable implements Runnable {

    public final Object object1;
    /**
     * What each object must be depends on type; building a runnable with the objects in the wrong
     * order for its case fails with a ClassCastException in run().
     */
    public final Object object2;
    public final int intValue;
    public final int type;

    /**
     * Constructor for case 0: i is the raw result of the consent flow, and the holder is passed
     * through unchanged to notifyResult.
     */
    public ConsentRunnable(int i, ConsentResultHandler parent, com.microsoft.clarity.w5.b preferences) {
        this.type = 0;
        this.intValue = i;
        this.object1 = parent;
        this.object2 = preferences;
    }

    @Override
    public final void run() {
        ConsentResultHandler handler;
        int helperStatus;
        ConsentState consentState;

        switch (this.type) {
            case 0:
                helperStatus = this.intValue;
                handler = (ConsentResultHandler) this.object1;
                com.microsoft.clarity.w5.b preferences = (com.microsoft.clarity.w5.b) this.object2;
                consentState = ServiceLocator.consentState;
                // getClass() throws a NullPointerException right here if the shared state was
                // never set, before any field is written.
                consentState.getClass();
                // The labelled block lets unknown codes break out and skip both the status update
                // and the file write, while still reaching the handler notification below.
                saveStatus:
                {
                    switch (helperStatus) {
                        // GDPR uses 1 for granted and 2 for denied. CCPA follows the US privacy
                        // opt-out flag, 1 for 'Y' (opted out) and 2 for 'N', so an accept (1)
                        // stores GDPR 1 and CCPA 2, and a decline (2) stores the reverse.
                        case 1:
                            consentState.gdprStatus = 1;
                            consentState.ccpaStatus = 2;
                            break;
                        case 2:
                            consentState.gdprStatus = 2;
                            consentState.ccpaStatus = 1;
                            break;
                        // GDPR becomes 1 when the helper yields '1', 2 for any other character,
                        // and 0 when nothing is cached. CCPA reads the third character of the US
                        // privacy string: for example "1YN-" gives 'N' and so 2, and a string of
                        // two characters or fewer gives 0.
                        case 3:
                            String purposeConsents = ServiceLocator.cmpPreferences.purposeConsents;
                            Character gdpr = purposeConsents != null ? com.microsoft.clarity.Zf.o.g0(purposeConsents) : null;
                            consentState.gdprStatus = gdpr == null ? 0 : gdpr == '1' ? 1 : 2;
                            String uspString = ServiceLocator.cmpPreferences.usPrivacyString;
                            Character ccpa = uspString != null && uspString.length() > 2 ? uspString.charAt(2) : null;
                            consentState.ccpaStatus = ccpa != null && ccpa == 'Y' ? 1 : ccpa != null && ccpa == 'N' ? 2 : 0;
                            break;
                        // Result 4 sets both values to zero, which removes both saved keys below.
                        case 4:
                            consentState.gdprStatus = 0;
                            consentState.ccpaStatus = 0;
                            break;
                        default:
                            // Other results are passed on without touching the stored state
                            break saveStatus;
                    }
                    // Without an application context the in-memory state is still updated; only
                    // the file write is skipped.
                    Application context = (Application) ServiceLocator.appContext.context;
                    if (context != null) {
                        try {
                            SharedPreferences sharedPrefs = context.getSharedPreferences("com.cleversolutions.ads.file", 0);
                            SharedPreferences.Editor edit = sharedPrefs.edit();
                            // Zero means unknown, so the key is removed instead of storing 0, and
                            // readers of the file then find it absent.
                            if (consentState.gdprStatus == 0) {
                                edit.remove("privacy_gdpr");
                            } else {
                                edit.putInt("privacy_gdpr", consentState.gdprStatus);
                            }
                            if (consentState.ccpaStatus == 0) {
                                edit.remove("privacy_ccpa");
                            } else {
                                edit.putInt("privacy_ccpa", consentState.ccpaStatus);
                            }
                            // apply() writes asynchronously; a failure while opening or editing
                            // the file is logged and does not stop the handler notification.
                            edit.apply();
                        } catch (Throwable e) {
                            LogUtils.printlnError(": ", 6, "Service: Edit CAS Prefs failed", e);
                        }
                    }
                    // Every recognised result except 4 is reported as 3: for example, a user
                    // accept (1) reaches the handler as 3. Unknown codes skip this and pass
                    // through unchanged.
                    if (helperStatus != 4) {
                        helperStatus = 3;
                    }
                }
                // Status and inProgress are set before notifyResult, so the handler already reads
                // as finished while notifyResult runs.
                handler.status = helperStatus;
                handler.inProgress = false;
                handler.notifyResult(helperStatus, preferences);
                // When the service locator is not initialised yet, the session info is handed to a
                // helper; in both branches the method then returns.
                if (!ServiceLocator.isInitialized()) {
                    com.microsoft.clarity.A4.c.K0(ServiceLocator.sessionInfo);
                    return;
                }
                return;
            case 1:
                ToolbarCoordinator toolbarCoordinator = (ToolbarCoordinator) this.object1;
                int i2 = this.intValue;
                AnnotationToolbar annotationToolbar = (AnnotationToolbar) this.object2;
                toolbarCoordinator.a(i2);
                // The toolbar step is posted to the view's message queue, so it runs on a later
                // pass after the coordinator call has returned.
                annotationToolbar.post(new com.microsoft.clarity.C2.a(annotationToolbar, 1));
                return;
            case 2:
                ((DrmSessionEventListener) this.object2).B(((DrmSessionEventListener.EventDispatcher) this.object1).a, ((DrmSessionEventListener.EventDispatcher) this.object1).b, this.intValue);
                return;
            case 3:
                LayoutHandler layoutHandler = (LayoutHandler) this.object1;
                ViewState viewState = (ViewState) this.object2;
                int i3 = this.intValue;
                ArrayList arrayList = layoutHandler.a;
                // Callbacks are visited only when some are registered and a view exists. A
                // callback that returns false is removed through the iterator, which avoids a
                // ConcurrentModificationException during the loop.
                if (!arrayList.isEmpty() && viewState != ViewState.NO_VIEW) {
                    Iterator iterator = arrayList.iterator();
                    while (iterator.hasNext()) {
                        if (!((LayoutHandler.OnDimensCallback) iterator.next()).a(i3)) {
                            iterator.remove();
                        }
                    }
                }
                return;
            case 4:
                CToastUtil.a((Context) this.object1, this.intValue, (String) this.object2);
                return;
            case 5:
                v2.F((AppLovinPostbackListener) this.object1, (String) this.object2, this.intValue);
                return;
            case 6:
                v2.x((AppLovinAdRewardListener) this.object1, (AppLovinAd) this.object2, this.intValue);
                return;
            case 7:
                CPDFEditThumbnailFragment.h((CPDFEditThumbnailFragment) this.object1, (int[]) this.object2, this.intValue);
                return;
            case 8:
                ((DeviceProfileWriter) this.object1).b.a(this.intValue, this.object2);
                return;
            case 9:
                ((ComponentActivity$activityResultRegistry$1) this.object1).a(this.intValue, ((ActivityResultContract.SynchronousResult) this.object2).a);
                return;
            case 10:
                ActivityResultRegistry registry = (ComponentActivity$activityResultRegistry$1) this.object1;
                int i5 = this.intValue;
                IntentSender.SendIntentException sendIntentException = (IntentSender.SendIntentException) this.object2;
                // Result code 0 equals Activity.RESULT_CANCELED; the send exception travels as an
                // extra on the intent-sender request intent built here.
                registry.b(i5, 0,
                    new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", sendIntentException));
                return;
            case 11:
                CPDFPageNavigator.e((CPDFPageNavigator) this.object1, this.intValue, (Bitmap) this.object2);
                return;
            case 12:
                MaxAdPlacer.b((MaxAdPlacer) this.object1, this.intValue, (Collection) this.object2);
                return;
            case 13:
                a2.a((a2) this.object1, (gi) this.object2, this.intValue);
                return;
            // Every case number above 13 or below 0 ends here.
            default:
                la.a((gi) this.object1, (la) this.object2, this.intValue);
                return;
        }
    }

    /**
     * Both generic constructors store the same four fields and differ only in where the int sits
     * among the arguments.
     */
    public ConsentRunnable(Object object1, int intValue, Object object2, int type) {
        this.type = type;
        this.object1 = object1;
        this.intValue = intValue;
        this.object2 = object2;
    }

    public ConsentRunnable(Object object1, Object object2, int intValue, int type) {
        this.type = type;
        this.object1 = object1;
        this.object2 = object2;
        this.intValue = intValue;
    }

}
