/*
 * Bundles many unrelated small actions into one Runnable type. The constructor stores a target
 * object and an integer task id. run then casts the target to the type that id expects and
 * performs one action, for example releasing an MBBannerView, focusing the selected palette
 * swatch, or starting a constrained WorkManager delegate. Callers must pair each id with a target
 * of the matching type, because a mismatch throws ClassCastException when run executes. Case 19
 * creates another instance with id 20, which runs on the constraint job once the worker's future
 * completes.
 */
package com.velvovik.adapters.mintegral;

import android.app.Application;
import android.view.ActionMode;
import android.view.View;

import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.hls.HlsSampleStreamWrapper;
import androidx.pdf.ink.view.AnnotationToolbar;
import androidx.pdf.ink.view.colorpalette.ColorPaletteView;
import androidx.pdf.ink.view.draganddrop.ToolbarCoordinator;
import androidx.pdf.select.SelectionActionMode;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;
import androidx.work.Logger;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.WorkConstraintsTracker;
import androidx.work.impl.constraints.WorkConstraintsTrackerKt;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import androidx.work.impl.workers.ConstraintTrackingWorkerKt;

import com.velvovik.internal.services.CASInitProvider;
import com.bririzo.tools.annotation.pdfproperties.pdfsignature.CAddSignatureActivity;
import com.bririzo.tools.annotation.pdfproperties.pdfsound.CPlayVoicePopupWindow;
import com.bririzo.tools.annotation.pdfproperties.pdfstamp.CStampCustomFragment;
import com.bririzo.tools.common.utils.dialog.CLoadingDialog;
import com.bririzo.tools.security.encryption.CDocumentEncryptionDialog;
import com.bririzo.tools.security.watermark.CWatermarkEditDialog;
import com.bririzo.tools.security.watermark.view.CWatermarkPageView;
import com.google.common.util.concurrent.ListenableFuture;
import com.ironsource.Ie;
import com.ironsource.L9;
import com.ironsource.Mf;
import com.ironsource.Mf$b;
import com.ironsource.Q8;
import com.ironsource.Yb;
import com.ironsource.ge;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.oe;
import com.ironsource.pe;
import com.mbridge.msdk.out.MBBannerView;
import com.microsoft.clarity.Bb.E;
import com.microsoft.clarity.cg.k0;
import com.microsoft.clarity.cg.w;
import com.unity3d.ironsourceads.InitListener;
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.unity3d.services.banners.BannerView;

// Runs one of several deferred tasks on the given target, selected by taskId.
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 through 28 each have a case, and any other value takes the
     * default branch.
     */
    public final int taskId;
    public final Object target;

    /**
     * The arguments come target first, then id; swapping them will not compile only because the id
     * is an int, so check the order at call sites.
     */
    public DispatchRunnable(Object obj, int i) {
        this.taskId = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                ((MBBannerView) this.target).release();
                return;
            case 1:
                {
                    // Case 1 expects the Application itself as the target and passes it to h on
                    // the shared a_4 instance.
                    Application application = (Application) this.target;
                    int providerMarker = CASInitProvider.a;
                    com.velvovik.internal.services.d.a_4.h(application);
                    return;
                }
            case 2:
                {
                    ColorPaletteView paletteView = (ColorPaletteView) this.target;
                    // Looks up the view holder at the adapter position stored in c.k_2. The holder
                    // is null when that position has no laid-out view, such as when it is scrolled
                    // off-screen, and then nothing is focused.
                    RecyclerView.ViewHolder holder = paletteView.findViewHolderForAdapterPosition(paletteView.c.k_2);
                    if (holder != null) {
                        View itemView = holder.itemView;
                        if (itemView != null) {
                            // Focus in touch mode is enabled first, because in touch mode
                            // requestFocus only succeeds on views that are focusable in touch
                            // mode.
                            itemView.setFocusableInTouchMode(true);
                            itemView.requestFocus();
                        }
                    }
                    return;
                }
            // Cases 3 through 11 only forward the cast target to a static method chosen by the id;
            // for example, id 4 calls Mf.f on an Mf, while id 5 casts to Q8 and calls Mf.h.
            case 3:
                L9.b((InitListener) this.target);
                return;
            case 4:
                Mf.f((Mf) this.target);
                return;
            case 5:
                Mf.h((Q8) this.target);
                return;
            case 6:
                Mf$b.b((Mf$b) this.target);
                return;
            case 7:
                Yb.P((Yb) this.target);
                return;
            case 8:
                oe.d((oe) this.target);
                return;
            case 9:
                pe.g((Ie) this.target);
                return;
            case 10:
                pe.i((IronSourceError) this.target);
                return;
            case 11:
                pe.h((ge) this.target);
                return;
            case 12:
                {
                    ToolbarCoordinator coordinator = (ToolbarCoordinator) this.target;
                    AnnotationToolbar annotationToolbar = coordinator.b;
                    // The coordinator's toolbar b must be set before this task runs; otherwise run
                    // throws IllegalStateException instead of applying a dock state.
                    if (annotationToolbar == null) {
                        throw new IllegalStateException("dock state not initialized");
                    }
                    // Re-applies the toolbar's current dock state through the coordinator's a.
                    coordinator.a(annotationToolbar.getDockState());
                    return;
                }
            case 13:
                ((com.microsoft.clarity.C9.c) this.target).c();
                return;
            case 14:
                BiddingBaseManager.c((BiddingBaseManager) this.target);
                return;
            case 15:
                {
                    SelectionActionMode selectionActionMode = (SelectionActionMode) this.target;
                    // Starts an action mode on view b with callback f; type 1 is the platform's
                    // ActionMode.TYPE_FLOATING.
                    selectionActionMode.b.startActionMode(selectionActionMode.f, 1);
                    return;
                }
            case 16:
                CAddSignatureActivity.i((CAddSignatureActivity) this.target);
                return;
            case 17:
                CDocumentEncryptionDialog.l((CLoadingDialog) this.target);
                return;
            case 18:
                ShowOperationState.a((ShowOperationState) this.target);
                return;
            case 19:
                {
                    // Case 19 runs a delegate worker only if its constraints hold right now. Every
                    // exit completes the future d, except when d was already cancelled, where
                    // nothing is done.
                    ConstraintTrackingWorker worker = (ConstraintTrackingWorker) this.target;
                    if (!worker.d.isCancelled()) {
                        // The delegate's class name is read from the input data under the
                        // ARGUMENT_CLASS_NAME key; a null or empty name completes d with
                        // Result.a() in the final else branch.
                        String className = worker.getInputData()
                                .b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                        Logger.a();
                        if (className != null && className.length() != 0) {
                            // The worker factory builds the delegate from that name using this
                            // worker's parameters a and stores it in e; a null delegate completes
                            // d with Result.a().
                            if ((worker.e = worker.getWorkerFactory().b(worker.getApplicationContext(), className, worker.a)) == null) {
                                int tag = ConstraintTrackingWorkerKt.a;
                                SettableFuture future = worker.d;
                                future.i(ListenableWorker.Result.a());
                            } else {
                                WorkManagerImpl workManager = WorkManagerImpl.e(worker.getApplicationContext());
                                WorkSpecDao workSpecDao = workManager.c.A();
                                String workSpecId = worker.getId().toString();
                                // The WorkSpec is loaded by this worker's id; if no row exists, d
                                // completes with Result.a().
                                WorkSpec workSpec = workSpecDao.l(workSpecId);
                                if (workSpec == null) {
                                    SettableFuture future = worker.d;
                                    int tag = ConstraintTrackingWorkerKt.a;
                                    future.i(ListenableWorker.Result.a());
                                } else {
                                    Trackers trackers = workManager.j;
                                    WorkConstraintsTracker tracker = new WorkConstraintsTracker(trackers);
                                    w dispatcher = workManager.d.b();
                                    // Starts constraint tracking for this spec on the dispatcher
                                    // taken from the WorkManager task executor, with the worker as
                                    // receiver, and keeps the returned job.
                                    k0 job = WorkConstraintsTrackerKt.a(tracker, workSpec, dispatcher, worker);
                                    // However d completes, a DispatchRunnable with id 20 then
                                    // calls b(null) on that job. SynchronousExecutor runs it
                                    // directly on the thread that completes d.
                                    worker.d.addListener(new DispatchRunnable(job, 20), new SynchronousExecutor());
                                    // Constraints are checked once here. If they are met, the
                                    // delegate starts now; if not, d completes with Retry so
                                    // WorkManager schedules the work again.
                                    if (tracker.a(workSpec)) {
                                        int tag = ConstraintTrackingWorkerKt.a;
                                        "Constraints met for delegate ".concat(className);
                                        try {
                                            ListenableWorker delegate = worker.e;
                                            ListenableFuture startFuture = delegate.startWork();
                                            // The delegate's future gets a listener built as E(18,
                                            // worker, startFuture), which runs on the worker's
                                            // background executor.
                                            startFuture.addListener(new E(18, worker, startFuture), worker.getBackgroundExecutor());
                                        } catch (Throwable e) {
                                            int failureTag = ConstraintTrackingWorkerKt.a;
                                            // If startWork throws, the result depends on flag c
                                            // read under lock b: true completes d with Retry,
                                            // false with Result.a().
                                            synchronized (worker.b) {
                                                if (worker.c) {
                                                    SettableFuture future = worker.d;
                                                    future.i(new ListenableWorker.Result.Retry());
                                                } else {
                                                    SettableFuture future = worker.d;
                                                    future.i(ListenableWorker.Result.a());
                                                }
                                            }
                                        }
                                    } else {
                                        int tag = ConstraintTrackingWorkerKt.a;
                                        SettableFuture future = worker.d;
                                        future.i(new ListenableWorker.Result.Retry());
                                    }
                                }
                            }
                        } else {
                            int tag = ConstraintTrackingWorkerKt.a;
                            SettableFuture future = worker.d;
                            future.i(ListenableWorker.Result.a());
                        }
                    }
                    return;
                }
            case 20:
                ((k0) this.target).b(null);
                return;
            case 21:
                CWatermarkEditDialog.h((CWatermarkEditDialog) this.target);
                return;
            case 22:
                {
                    DefaultAnalyticsCollector collector = (DefaultAnalyticsCollector) this.target;
                    // One EventTime is computed and passed both to A and into the Dd.a payload, so
                    // the event and its payload share the same timestamp. After that, f.d() runs.
                    AnalyticsListener.EventTime eventTime = collector.r();
                    collector.A(eventTime, 1028, new com.microsoft.clarity.Dd.a(eventTime, 16));
                    collector.f.d();
                    return;
                }
            case 23:
                CPlayVoicePopupWindow.b((CPlayVoicePopupWindow) this.target);
                return;
            case 24:
                {
                    // h may be null when no action mode is showing; then there is nothing to
                    // finish.
                    ActionMode actionMode = ((AndroidTextContextMenuToolbarProvider) this.target).h;
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                    return;
                }
            case 25:
                CStampCustomFragment.m((CStampCustomFragment) this.target);
                return;
            case 26:
                CWatermarkPageView.b((CWatermarkPageView) this.target);
                return;
            case 27:
                LevelPlayNativeAd.c((LevelPlayNativeAd) this.target);
                return;
            case 28:
                BannerView.a((BannerView) this.target);
                return;
            default:
                ((HlsSampleStreamWrapper.Callback) this.target).onPrepared();
                return;
        }
    }
}
