/*
 * Shows a splash ad from an MBSplashHandler inside a RelativeLayout once a Dialog is shown, and
 * tears down the handler, layout and dialog together. onShow links the two: the dialog must be
 * shown with this object as its OnShowListener, and the handler and container must already be set,
 * or the dialog is closed at once. Load failure, show failure and dismissal dismiss and clear the
 * dialog and then call the inherited a(); show success and clicks also call a().
 */
package com.velvovik.adapters.mintegral;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import com.velvovik.mediation.core.p;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

public final class MintegralSplashAd extends com.velvovik.mediation.core.b
        implements com.velvovik.mediation.core.e,
        MBSplashLoadListener, MBSplashShowListener,
        p, DialogInterface.OnShowListener {

    public RelativeLayout container;
    public String placementId;
    public MBSplashHandler splashHandler;
    public Dialog dialog;

    @Override
    public void destroy() {
        super.destroy();
        container = null;
        // The field is cleared before the listeners are detached and onDestroy runs, so a callback
        // that arrives during teardown finds no handler and onShow dismisses its dialog.
        MBSplashHandler handler = splashHandler;
        if (handler != null) {
            this.splashHandler = null;
            handler.setSplashLoadListener(null);
            handler.setSplashShowListener(null);
            handler.onDestroy();
        }
        Dialog dialog = this.dialog;
        // The dialog is dismissed after the handler is destroyed, and the field is cleared whether
        // or not a dialog was set.
        if (dialog != null) {
            dialog.dismiss();
        }
        this.dialog = null;
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
        MBSplashHandler handler = splashHandler;
        // Load success only queries the handler while it is still present; it does not notify the
        // base unit.
        if (handler != null) {
            handler.getCreativeIdWithUnitId();
        }
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String s, int i) {
        // A load failure reuses the show-failure path, so it too dismisses the dialog and calls
        // a().
        onShowFailed(mBridgeIds, s);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        MBSplashHandler handler = splashHandler;
        RelativeLayout container = this.container;
        try {
            // Without a handler or container there is nowhere to place the ad, so the dialog that
            // triggered this callback is dismissed instead.
            if (handler != null && container != null) {
                handler.show(container, placementId);
            } else {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        } catch (Throwable e) {
            // Any throwable from show becomes a show failure with a null id and the throwable's
            // localized message, which may itself be null.
            onShowFailed(null, e.getLocalizedMessage());
        }
    }

    @Override
    public void onShowSuccessed(MBridgeIds mBridgeIds) {
        a();
    }

    @Override
    public void onShowFailed(MBridgeIds mBridgeIds, String s) {
        // The dialog field is cleared after dismissal, so a later failure or dismiss callback
        // skips dismiss and only calls a().
        if (dialog != null) {
            dialog.dismiss();
        }
        this.dialog = null;
        a();
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        a();
    }

    @Override
    public void onAdTick(MBridgeIds mBridgeIds, long l) {
    }

    @Override
    public void onDismiss(MBridgeIds mBridgeIds, int i) {
        // Dismissal follows the same dialog cleanup as a show failure before a() runs.
        if (dialog != null) {
            dialog.dismiss();
        }
        this.dialog = null;
        a();
    }

    @Override
    public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {
    }

    @Override
    public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {
    }

}
