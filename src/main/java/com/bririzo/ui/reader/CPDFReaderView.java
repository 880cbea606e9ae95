/*
 * Hosts the PDF page views and turns raw input into reader actions: taps, long presses, double-tap
 * zoom, pinch zoom, hover and key events are routed to the page under the pointer or to the
 * keyboard and accessibility helpers. Every touch event passes through preprocessTouchEvent before
 * the base class sees it and through finishTouchGesture afterwards, and these steps share a set of
 * selection and annotation touch flags. Those flags decide whether a still tap opens the selection
 * context menu or clears the selections. The view also keeps the view and touch modes consistent
 * with each other, collects per-page ink callbacks into one undo/redo history, records annotation
 * attribute changes in a lazily created undo manager, and owns a popup magnifier built from a
 * capture of the view.
 */
package com.bririzo.ui.reader;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.annotation.OnAnnotationChangedListener;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditFindSelection;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextRange;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.undo.CPDFUndoManager;
import com.bririzo.core.utils.keyboard.SystemUiController;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.contextmenu.CPDFContextMenuShowHelper;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.edit.CPDFEditTextSearchReplace;
import com.bririzo.ui.proxy.CPDFAnnotImplRegistry;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.proxy.attach.IInkDrawCallback;
import com.bririzo.ui.reader.accessibility.CPDFAccessibilityConfig;
import com.bririzo.ui.textsearch.CPDFTextSearcher;
import com.bririzo.ui.textsearch.ITextSearcher;
import com.bririzo.ui.utils.CPDFBitmapUtils;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.widget.CustomScaleGesture;
import com.bririzo.ui.widget.selection.CPDFPageSelections;
import com.bririzo.ui.widget.selection.CPDFSelectionMagnifierView;
import com.bririzo.ui.widget.selection.ISelectionHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

import unnamed.AnnotationUndoManager;
import unnamed.ReaderEditManager;

public class CPDFReaderView extends ReaderView implements OnAnnotationChangedListener {

    /**
     * Host hook for opening an image picker; the view only stores it and hands it back through
     * getSelectImageCallback.
     */
    public interface SelectImageCallback {

        void openImageSelector();
    }

    /**
     * Merges the ink callbacks of all pages into one undo/redo history. dostack holds operations
     * that can be undone, undostack holds undone operations that can be redone, saveSet holds
     * every callback registered since the last save or clean, and pageInkHelpers keeps the newest
     * callback per page index. For example, registering A then B gives dostack [A, B]; onUndo
     * moves B to undostack, and registering C then empties undostack, so B can no longer be
     * redone.
     */
    public static class TInkDrawHelper implements IInkDrawCallback {
        private InkUndoRedoCallback inkUndoRedoCallback;
        private Stack<IInkDrawCallback> dostack = new Stack<>();
        private Stack<IInkDrawCallback> undostack = new Stack<>();
        private HashSet<IInkDrawCallback> saveSet = new HashSet<>();
        private IInkDrawCallback.Mode mode = IInkDrawCallback.Mode.DRAW;
        private IInkDrawCallback.Effect effect = IInkDrawCallback.Effect.PENSTROKE;
        private SparseArray<IInkDrawCallback> pageInkHelpers = new SparseArray<>();
        private CPDFReaderView readerView;

        public TInkDrawHelper(CPDFReaderView readerView) {
            this.readerView = readerView;
        }

        /**
         * Empties the history, the save set and the page map, then reports the new state to the
         * listener, which after clearing is (false, false).
         */
        private void release() {
            saveSet.clear();
            dostack.clear();
            undostack.clear();
            pageInkHelpers.clear();
            if (inkUndoRedoCallback != null) {
                inkUndoRedoCallback.onUndoRedoCallback(canUndo(), canRedo());
            }
        }

        @Override
        public boolean canRedo() {
            return !undostack.empty();
        }

        @Override
        public boolean canUndo() {
            return !dostack.empty();
        }

        /**
         * Drops only the per-page lookup; the undo and redo stacks and saveSet are kept, so a
         * later onSave or onClean still reaches every registered callback.
         */
        public void clearInkOperation() {
            pageInkHelpers.clear();
        }

        public IInkDrawCallback getInkDrawCallback(int pageIndex) {
            return pageInkHelpers.get(pageIndex);
        }

        public SparseArray<IInkDrawCallback> getInkDrawCallbacks() {
            return pageInkHelpers;
        }

        /**
         * Each callback registered since the last save or clean is told to discard its strokes,
         * and then release() forgets the whole history.
         */
        @Override
        public void onClean() {
            for (IInkDrawCallback callback : saveSet) {
                if (callback != null) {
                    callback.onClean();
                }
            }
            release();
        }

        @Override
        public void onRedo() {
            // Takes the most recently undone operation, replays it and returns it to dostack so it
            // can be undone again; the listener then gets the updated flags.
            if (canRedo()) {
                IInkDrawCallback callback = undostack.pop();
                if (callback != null) {
                    callback.onRedo();
                    dostack.push(callback);
                }
                if (inkUndoRedoCallback != null) {
                    inkUndoRedoCallback.onUndoRedoCallback(canUndo(), canRedo());
                }
            }
        }

        /**
         * Commits every registered callback, then release() empties the history, so undo and redo
         * are both unavailable after a save.
         */
        @Override
        public void onSave() {
            for (IInkDrawCallback callback : saveSet) {
                if (callback != null) {
                    callback.onSave();
                }
            }
            release();
        }

        @Override
        public void onUndo() {
            // Takes the newest operation, reverts it and moves it onto undostack so onRedo can
            // replay it; nothing happens when dostack is empty.
            if (canUndo()) {
                IInkDrawCallback callback = dostack.pop();
                if (callback != null) {
                    callback.onUndo();
                    undostack.push(callback);
                }
                if (inkUndoRedoCallback != null) {
                    inkUndoRedoCallback.onUndoRedoCallback(canUndo(), canRedo());
                }
            }
        }

        /**
         * The effect is stored as well as broadcast, so callbacks registered later through
         * updateInkOperation start with the same effect.
         */
        @Override
        public void setEffect(IInkDrawCallback.Effect effect) {
            this.effect = effect;
            for (IInkDrawCallback callback : saveSet) {
                if (callback != null) {
                    callback.setEffect(effect);
                }
            }
        }

        public void setInkUndoRedoCallback(InkUndoRedoCallback inkUndoRedoCallback) {
            this.inkUndoRedoCallback = inkUndoRedoCallback;
        }

        /**
         * Switching to VIEW puts every child page view into view ink mode and returns the reader
         * to BROWSE. Any other mode switches the reader to ADD_ANNOT only while INK is the focused
         * type, and setTouchMode accepts ADD_ANNOT only in the ANNOT, FORM and ALL view modes.
         * Every child is cast to CPDFPageView, so the reader must hold only page views.
         */
        @Override
        public void setMode(IInkDrawCallback.Mode mode) {
            this.mode = mode;
            if (mode == IInkDrawCallback.Mode.VIEW) {
                for (int i = 0; i < readerView.getChildCount(); i++) {
                    CPDFPageView pageView = (CPDFPageView) readerView.getChildAt(i);
                    if (pageView != null) {
                        pageView.setInkMode(IInkDrawCallback.Mode.VIEW);
                    }
                }
                readerView.setTouchMode(TouchMode.BROWSE);
            } else if (readerView.getCurrentFocusedType() == CPDFAnnotation.Type.INK) {
                readerView.setTouchMode(TouchMode.ADD_ANNOT);
            }
            for (IInkDrawCallback callback : saveSet) {
                if (callback != null) {
                    callback.setMode(mode);
                }
            }
        }

        /**
         * A null callback is ignored. Otherwise the callback is first aligned with the current
         * mode and effect, then pushed as the newest undoable step. The redo stack is emptied
         * because a new stroke invalidates redo, and the callback replaces any earlier one stored
         * for the same page index.
         */
        public void updateInkOperation(int pageIndex, IInkDrawCallback callback) {
            if (callback != null) {
                callback.setMode(mode);
                callback.setEffect(effect);
                dostack.push(callback);
                undostack.clear();
                saveSet.add(callback);
                pageInkHelpers.put(pageIndex, callback);
                if (inkUndoRedoCallback != null) {
                    inkUndoRedoCallback.onUndoRedoCallback(canUndo(), canRedo());
                }
            }
        }
    }

    /**
     * Type of TouchMode
     */
    public enum TouchMode {
        BROWSE,
        ADD_ANNOT,
        EDIT,
        SCREENSHOT,
        ERASE_INK,
    }

    public enum CheckFocusType {
        NONE,
        FORM_FILL,
        FORM_EDIT,
        ANNOTATION_EDIT,
    }

    /**
     * Type of ViewMode
     */
    public enum ViewMode {
        /**
         * Undefined
         */
        UNKNOWN(0),

        /**
         * viewing document content
         */
        VIEW(1),

        /**
         * ViewMode: viewing and editing annotations
         */
        ANNOT(2),


        FORM(3),

        PDFEDIT(4),

        /**
         * ViewMode: viewing and editing form, annotations
         */
        ALL(5);

        /**
         * Stable integer code for the mode; toInt and toEnum convert between the code and the
         * constant.
         */
        private int id;

        ViewMode(int id) {
            this.id = id;
        }

        /**
         * Linear search over the constants; for example, toEnum(4) gives PDFEDIT, and an unmatched
         * code such as 9 falls back to UNKNOWN.
         */
        public static ViewMode toEnum(int id) {
            for (ViewMode mode : values()) {
                if (mode.toInt() == id) {
                    return mode;
                }
            }
            return UNKNOWN;
        }

        public int toInt() {
            return id;
        }
    }

    /**
     * Selection tap tracker. A tracked touch starts on ACTION_DOWN in BROWSE mode while a plain
     * text selection exists; the down point is in view coordinates and is kept so that movement
     * and the context-menu position can be measured from it.
     */
    private float selectionDownX;
    private float selectionDownY;
    /**
     * True between a tracked ACTION_DOWN and the point where the tap is resolved, cancelled or
     * cleared.
     */
    private boolean selectionTouchActive;
    private boolean selectionTouchMoved;
    /**
     * Set at touch-down when the finger lands inside a plain selection rectangle; a still tap then
     * opens the context menu instead of clearing the selection.
     */
    private boolean selectionDownOnSelection;
    /**
     * Second tracker, used for markup or rectangle selections, which are handled separately from
     * plain text selections; a still tap outside their rectangles clears the selections.
     */
    private float annotDownX;
    private float annotDownY;
    private boolean annotTouchActive;
    private boolean annotTouchMoved;
    private boolean annotDownOnSelection;
    /**
     * Platform touch slop in pixels, compared in squared form by the move trackers.
     */
    private int touchSlop;
    private TInkDrawHelper inkDrawHelper;
    private CPDFReaderAttribute readerAttribute;
    /**
     * When true, the reader attributes are stored on detach.
     */
    private boolean autoRestoreAttr = true;
    private IContextMenuShowListener contextMenuListener;
    private CPDFAnnotation.Type currentFocusedType = CPDFAnnotation.Type.UNKNOWN;
    private CPDFWidget.WidgetType currentFocusedFormType = CPDFWidget.WidgetType.Widget_Unknown;
    private OnFocusedTypeChangedListener focusedTypeChangedListener;
    private OnTouchModeChangedListener touchModeChangedListener;
    private OnViewModeChangedListener viewModeChangedListener;
    private CPDFAnnotImplRegistry annotImplRegistry = new CPDFAnnotImplRegistry();
    private boolean linkHighlight = true;
    private boolean formFieldHighlight = true;
    private boolean searchingKeyword;
    private ITextSearcher textSearcher;
    private CPDFUndoManager undoManager;
    /**
     * True only while super.dispatchTouchEvent runs, so onTouchEvent can tell that
     * dispatchTouchEvent has already done the pre- and post-processing and does not run it a
     * second time for the same event.
     */
    private boolean inTouchDispatch;
    private CPDFEditManager editManager;
    private CPDFEditTextSearchReplace textSearchReplace;
    private boolean canModifyWhenAddAnnot = true;
    private IPDFErrorMessageCallback pdfErrorMessageCallback;
    private CPDFAddAnnotCallback pdfAddAnnotCallback;
    private CPDFSelectAnnotCallback selectAnnotCallback;
    private CPDFSelectionMagnifierView magnifierView;
    private PopupWindow magnifierWindow;
    /**
     * Magnifier geometry in pixels: a 250-pixel square source area, shown by default 150 pixels
     * above the touch point.
     */
    private int magnifierSize = 250;
    private int magnifierOffsetX = 0;
    private int magnifierOffsetY = -150;
    /**
     * Full-view capture reused across updateMagnifier calls, and the square crop taken from it;
     * the capture is recycled on detach and on configuration change.
     */
    private Bitmap magnifierBitmap;
    private Bitmap magnifierCropBitmap;
    private KeyboardNavigationHandler keyboardHelper;
    private ReaderAccessibilityController accessibilityHoverHelper;
    private int loadType;
    private BroadcastReceiver inputMethodReceiver = null;

    private boolean enableAutoTextInput = true;

    /**
     * TalkBack and keyboard navigation settings. enableAccessibility mirrors the config's TalkBack
     * flag, and accessibilityShuttingDown is set when the document closes and cleared again on
     * attach.
     */
    private CPDFAccessibilityConfig accessibilityConfig = CPDFAccessibilityConfig.defaultConfig();

    private boolean enableAccessibility = false;
    private boolean accessibilityShuttingDown = false;
    /**
     * Merged character range of the last text selection in BROWSE mode; a page of -1 or a length
     * of 0 means there is no snapshot.
     */
    private int snapshotPage = -1;
    private int snapshotStart = -1;
    private int snapshotLength = 0;

    /**
     * Creates the magnifier window once the main looper is idle; returning false removes the
     * handler after its first run.
     */
    private MessageQueue.IdleHandler idleHandler = () -> {
        createMagnifierWindow();
        return false;
    };
    private Runnable deferredRunnable = this::resetMagnifierWindow;

    /**
     * Posted from onConfigurationChanged so the popup is rebuilt after the new configuration has
     * been applied.
     */
    private Runnable configChangeRunnable = this::refreshMagnifierPopup;
    private SelectImageCallback selectImageCallback = null;

    /**
     * Each constructor finishes with initHelpers, so every helper exists before the view is used.
     */
    public CPDFReaderView(Context context) {
        super(context);
        initHelpers(context);
    }

    public CPDFReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelpers(context);
    }

    public CPDFReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelpers(context);
    }

    public void loadReaderAttribute() {
        readerAttribute.onload();
    }

    public void saveReaderAttribute() {
        readerAttribute.onstore();
    }

    /**
     * The popup covers the view's measured size when attached and the whole screen otherwise. It
     * is neither touchable nor focusable, so touches and keys still reach the reader underneath.
     * Every call replaces both the content view and the popup.
     */
    private void createMagnifierWindow() {
        magnifierView = new CPDFSelectionMagnifierView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        magnifierView.setLayoutParams(layoutParams);
        if (isAttachedToWindow()) {
            magnifierWindow = new PopupWindow(magnifierView, getMeasuredWidth(),
                    getMeasuredHeight());
        } else {
            magnifierWindow = new PopupWindow(magnifierView,
                    CPDFScreenUtils.getScreenWidth(getContext()),
                    CPDFScreenUtils.getScreenHeight(getContext()));
        }
        magnifierWindow.setTouchable(false);
        magnifierWindow.setFocusable(false);
    }

    /**
     * Create the helpers and read the touch slop
     */
    private void initHelpers(Context context) {
        // Attributes are loaded here as well as in loadReaderAttribute. The closing
        // updateAccessibilityImportance call runs while TalkBack is still off, so the view starts
        // without an accessibility delegate and is marked as not important for accessibility.
        contextMenuListener = new CPDFContextMenuShowHelper(this);
        inkDrawHelper = new TInkDrawHelper(this);
        textSearcher = new CPDFTextSearcher(context, this);
        textSearchReplace = new CPDFEditTextSearchReplace(context, this);
        readerAttribute = new CPDFReaderAttribute(context);
        readerAttribute.onload();
        keyboardHelper = new KeyboardNavigationHandler(this);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        updateAccessibilityImportance();
    }

    /**
     * Reverses the shutdown done at detach: keyboard navigation is re-applied from the config, the
     * magnifier is scheduled for idle time, and a new receiver is registered that clears the input
     * state whenever the input method changes. A TalkBack controller is created and enabled only
     * when TalkBack is on.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        accessibilityShuttingDown = false;
        if (keyboardHelper != null) {
            keyboardHelper.setKeyboardNavigationEnabled(accessibilityConfig.isKeyboardNavigationEnabled());
        }
        getContext().getMainLooper().getQueue().addIdleHandler(idleHandler);
        inputMethodReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clearInputState();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
        getContext().registerReceiver(inputMethodReceiver, intentFilter);

        if (enableAccessibility && accessibilityHoverHelper == null) {
            accessibilityHoverHelper = new ReaderAccessibilityController(this);
        }
        if (enableAccessibility && accessibilityHoverHelper != null) {
            accessibilityHoverHelper.enable();
        }
        updateAccessibilityEnabled();
    }

    @Override
    public void onDetachedFromWindow() {
        // Selection state and accessibility are torn down before super so the page views are still
        // attached while they refresh. The rest of the teardown follows: undo history,
        // input-method receiver, attributes (when autoRestoreAttr is set), idle handler, keyboard
        // listener and the magnifier capture.
        clearTextSelectionSnapshot();
        cancelPendingSelectionTap();
        releaseAccessibilityForDocumentClose();
        super.onDetachedFromWindow();
        if (undoManager != null) {
            undoManager.clearHistory();
        }
        if (inputMethodReceiver != null) {
            getContext().unregisterReceiver(inputMethodReceiver);
        }
        if (autoRestoreAttr) {
            readerAttribute.onstore();
        }
        getContext().getMainLooper().getQueue().removeIdleHandler(idleHandler);
        if (editManager != null) {
            ReaderEditManager readerEditManager = (ReaderEditManager) editManager;
            SystemUiController.getInstance().setKeyBoardListener(null);
        }
        if (magnifierBitmap != null && !magnifierBitmap.isRecycled()) {
            magnifierBitmap.recycle();
            magnifierBitmap = null;
        }
    }

    /**
     * The context menu is anchored to the old layout, so it is dismissed. An active edit tool gets
     * the new configuration, and the magnifier rebuild is posted so it runs after this call
     * returns.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (contextMenuListener != null) {
            contextMenuListener.dismissContextMenu();
        }
        if (editManager != null && editManager.isEnabled()) {
            ((ReaderEditManager) editManager).editTool.onConfigurationChanged(newConfig);
        }
        post(configChangeRunnable);
    }

    /**
     * Pushes the combined TalkBack and keyboard-navigation state to each page view; children that
     * are not page views are skipped.
     */
    private void updateAccessibilityEnabled() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CPDFPageView) {
                ((CPDFPageView) getChildAt(i)).setAccessibilityEnabled(isAccessibilityEnabledNow());
            }
        }
    }

    /**
     * Only switches accessibility off: the delegate is removed and the view is marked not
     * important. When TalkBack is on and no shutdown is pending, the current settings are left as
     * they are.
     */
    private void updateAccessibilityImportance() {
        if (!enableAccessibility || accessibilityShuttingDown) {
            androidx.core.view.ViewCompat.setAccessibilityDelegate(this, null);
            setImportantForAccessibility(android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    public void releaseAccessibilityForDocumentClose() {
        // The flag is set first so the page views refreshing below, and isAccessibilityEnabledNow,
        // already see the shutdown. The flag stays set until the next onAttachedToWindow.
        accessibilityShuttingDown = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CPDFPageView) {
                ((CPDFPageView) child).refreshAccessibilityState();
            }
        }
        if (keyboardHelper != null) {
            keyboardHelper.reset();
        }
        if (accessibilityHoverHelper != null) {
            accessibilityHoverHelper.destroy();
            accessibilityHoverHelper = null;
        }
        updateAccessibilityImportance();
        updateAccessibilityEnabled();
    }

    /**
     * For example, with TalkBack off, keyboard navigation on and no shutdown pending, this returns
     * true; during a shutdown it returns false whatever the config says.
     */
    public boolean isAccessibilityEnabledNow() {
        return !accessibilityShuttingDown
                && (enableAccessibility || accessibilityConfig.isKeyboardNavigationEnabled());
    }

    /**
     * Tap path used when double-tap zoom is off; with it on, taps wait for onSingleTapConfirmed
     * instead. A pending selection tap that opened a menu consumes the tap. Otherwise the page
     * under the finger handles it in page coordinates. If nothing handled it and no page was
     * focused, the reader callbacks get onTapMainDocArea, or, in PDF edit mode, the edit state is
     * cleared.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (enableDoubleClickScale) {
            return false;
        }
        if (handleSelectionTouchUp(e)) {
            return true;
        }
        finishAnnotTouch(e);
        boolean handled = super.onSingleTapUp(e);

        CPDFPageView pageView = null;
        boolean hasFocusedAnnotation = false;
        // Stops at the page hit by the tap, so only pages up to and including that one are checked
        // for a focused annotation.
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pv = (CPDFPageView) getChildAt(i);
            RectF rect = new RectF(pv.getLeft(), pv.getTop(), pv.getRight(), pv.getBottom());
            if (pv.hasFocusAnnot) {
                hasFocusedAnnotation = true;
            }
            if (rect.contains(e.getX(), e.getY())) {
                pageView = pv;
                break;
            }
        }
        if (pageView != null) {
            handled = pageView.handleSingleTap(e.getX() - pageView.getLeft(),
                    e.getY() - pageView.getTop());
        }
        // The document-area callback fires only outside PDF edit mode, when no page reports a
        // focused annotation, no handler consumed the tap and isTapActionAllowed agrees.
        if (!isEditingPdf() && !hasFocusedAnnotation && !handled && isTapActionAllowed()) {
            for (IReaderViewCallback callback : readerCallbacks) {
                callback.onTapMainDocArea();
            }
        }
        // In PDF edit mode a tap on empty space drops the current edit selection, and the reader
        // and every page are redrawn without it.
        if (isEditingPdf() && !handled && !hasFocusedAnnotation) {
            if (editManager != null) {
                ReaderEditManager readerEditManager = (ReaderEditManager) editManager;
                readerEditManager.editTool.clearEditState();
                readerEditManager.readerView.invalidate();
            }
            for (int i = 0; i < getChildCount(); i++) {
                CPDFPageView pv = (CPDFPageView) getChildAt(i);
                pv.invalidate();
            }
        }
        return handled;
    }

    /**
     * Mirror of onSingleTapUp for the double-tap-zoom configuration. With zoom off it returns true
     * at once, because onSingleTapUp has already handled the tap.
     */
    @Override
    public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
        if (!enableDoubleClickScale) {
            return true;
        }
        if (handleSelectionTouchUp(e)) {
            return true;
        }
        finishAnnotTouch(e);
        boolean handled = super.onSingleTapConfirmed(e);

        CPDFPageView pageView = null;
        boolean hasFocusedAnnotation = false;
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pv = (CPDFPageView) getChildAt(i);
            RectF rect = new RectF(pv.getLeft(), pv.getTop(), pv.getRight(), pv.getBottom());
            if (pv.hasFocusAnnot) {
                hasFocusedAnnotation = true;
            }
            if (rect.contains(e.getX(), e.getY())) {
                pageView = pv;
                break;
            }
        }
        if (pageView != null) {
            handled = pageView.handleSingleTap(e.getX() - pageView.getLeft(),
                    e.getY() - pageView.getTop());
        }

        if (!isEditingPdf() && !hasFocusedAnnotation && !handled && isTapActionAllowed()) {
            for (IReaderViewCallback callback : readerCallbacks) {
                callback.onTapMainDocArea();
            }
        }
        if (isEditingPdf() && !handled && !hasFocusedAnnotation) {
            if (editManager != null) {
                ReaderEditManager readerEditManager = (ReaderEditManager) editManager;
                readerEditManager.editTool.clearEditState();
                readerEditManager.readerView.invalidate();
            }
            for (int i = 0; i < getChildCount(); i++) {
                CPDFPageView pv = (CPDFPageView) getChildAt(i);
                pv.invalidate();
            }
        }
        return handled;
    }

    /**
     * Raw screen coordinates are converted to view coordinates before being used as the zoom
     * focus; for example, raw (500, 900) with the view at screen (0, 200) gives a focus of (500,
     * 700). Any pending tap is dropped so the double tap is not also resolved as a selection tap.
     */
    @Override
    public boolean onDoubleTap(@NonNull MotionEvent e) {
        if (!enableDoubleClickScale) {
            return false;
        }
        cancelPendingSelectionTap();
        int[] xy = new int[2];
        getLocationOnScreen(xy);
        float x = e.getRawX() - xy[0];
        float y = e.getRawY() - xy[1];
        setScaleFocus(x, y);
        doubleTapZoom();
        return true;
    }

    @Override
    public boolean onScaleBegin(CustomScaleGesture scaleGestureDetector) {
        // A pinch counts as movement, so a gesture that began on a selection is not later resolved
        // as a tap that clears the selection or opens the menu.
        selectionTouchMoved = true;
        SparseArray<IInkDrawCallback> inkDrawCallbackList = getInkDrawCallbacks();
        int callbackCount = inkDrawCallbackList.size();
        if (inkDrawCallbackList.size() > 0) {
            for (int i = 0; i < callbackCount; i++) {
                IInkDrawCallback inkDrawCallback = inkDrawCallbackList.valueAt(i);
            }
        }
        return super.onScaleBegin(scaleGestureDetector);
    }

    /**
     * After zooming, each page re-lays its annotation overlays. Accessibility is told about the
     * page change, and TalkBack announces the new zoom level.
     */
    @Override
    public void onScaleEnd(CustomScaleGesture scaleGestureDetector) {
        super.onScaleEnd(scaleGestureDetector);
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            pageView.invalidateAnnotation();
            if (isAccessibilityEnabledNow()) {
                pageView.notifyAccessibilityPageChange();
            }
        }
        if (enableAccessibility && accessibilityHoverHelper != null) {
            accessibilityHoverHelper.announceZoomLevel(getScale());
        }
    }

    /**
     * interceptTouch2 is raised when a second finger goes down, which makes onInterceptTouchEvent
     * take the gesture away from the page views. It is cleared on ACTION_POINTER_UP or
     * ACTION_CANCEL.
     */
    private boolean allowMultiTouchIntercept = true;
    private boolean multiTouchIntercepting;
    private boolean interceptTouch2;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before the base class and the page views see the event, so the tap callbacks fired
        // from inside super.dispatchTouchEvent find the tracker state already updated for this
        // event.
        preprocessTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            if (allowMultiTouchIntercept) {
                multiTouchIntercepting = true;
                interceptTouch2 = true;
            } else {
                multiTouchIntercepting = false;
                interceptTouch2 = false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            interceptTouch2 = false;
        }
        inTouchDispatch = true;
        boolean ret;
        // The finally block resets inTouchDispatch even if dispatch throws, so a later direct
        // onTouchEvent call is not mistaken for one made during dispatch.
        try {
            ret = super.dispatchTouchEvent(event);
        } finally {
            inTouchDispatch = false;
        }
        finishTouchGesture(event);
        return ret;
    }

    /**
     * When called from dispatchTouchEvent, the pre- and post-processing is skipped because it has
     * already run. When called directly, onTouchEvent does both steps itself around the base
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();

        if (!inTouchDispatch) {
            preprocessTouchEvent(e);
        }

        // A fresh touch that no tracker claimed clears the tap state and every annotation focus
        // before the base class handles the gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            if (!selectionTouchActive && !annotTouchActive) {
                clearSelectionTouchState();
                removeAllAnnotFocus();
            }
            interceptTouch = true;
        }
        boolean ret = super.onTouchEvent(e);
        if (!inTouchDispatch) {
            finishTouchGesture(e);
        }
        return ret;
    }

    private void cancelPendingSelectionTap() {
        clearSelectionTouchState();
        clearAnnotTouchState();
    }

    @RestrictTo(LIBRARY_GROUP)
    public void cancelPendingTextSelectionTap() {
        cancelPendingSelectionTap();
    }

    private void clearSelectionTouchState() {
        selectionTouchActive = false;
        selectionTouchMoved = false;
        selectionDownOnSelection = false;
    }

    /**
     * On ACTION_DOWN in BROWSE mode outside PDF edit, plain text selections take priority and
     * start the selection tracker. Failing that, markup or rectangle selections start the
     * annotation tracker. Both paths drop focus but keep the selections (clearAllFocus(false)), so
     * the decision can wait until the finger lifts. Later events feed the active trackers: a move
     * past the slop, or a second finger, marks the gesture as moved, and ACTION_CANCEL drops it.
     */
    private void preprocessTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            clearAnnotTouchState();
            if (touchMode == TouchMode.BROWSE && viewMode != ViewMode.PDFEDIT
                    && hasAnySelection()) {
                beginSelectionTouch(event);
                clearAllFocus(false);
                interceptTouch = true;
            } else if (touchMode == TouchMode.BROWSE && viewMode != ViewMode.PDFEDIT
                    && hasSelectedRects()) {
                clearSelectionTouchState();
                beginAnnotTouch(event);
                clearAllFocus(false);
                interceptTouch = true;
            } else {
                clearSelectionTouchState();
            }
        } else if (selectionTouchActive) {
            if (action == MotionEvent.ACTION_MOVE) {
                trackSelectionTouchMove(event);
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                selectionTouchMoved = true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                clearSelectionTouchState();
            }
        }
        // Checked independently of the selection branch above, so an annotation tracker started on
        // ACTION_DOWN also follows the rest of the gesture.
        if (annotTouchActive) {
            if (action == MotionEvent.ACTION_MOVE) {
                trackAnnotTouchMove(event);
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                annotTouchMoved = true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                clearAnnotTouchState();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The keyboard helper gets the first chance at every key event; only keys it does not
        // consume reach the default dispatch.
        if (keyboardHelper != null && keyboardHelper.handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * With TalkBack on, a hover enter or move over a page is handed to that page as a copy shifted
     * into page coordinates, and the copy is recycled after use. If the page does not consume it,
     * its accessibility nodes are refreshed and the event continues through the default dispatch.
     */
    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        if (enableAccessibility && accessibilityHoverHelper != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_HOVER_ENTER
                    || action == MotionEvent.ACTION_HOVER_MOVE) {
                CPDFPageView pageView = accessibilityHoverHelper.findPageViewAt(event.getX(),
                        event.getY());
                if (pageView != null) {
                    MotionEvent translated = MotionEvent.obtain(event);
                    translated.offsetLocation(-pageView.getLeft(), -pageView.getTop());
                    boolean handled = pageView.handleAccessibilityTouch(translated);
                    translated.recycle();
                    if (handled) {
                        return true;
                    }
                    pageView.refreshAccessibilityNodes();
                }
            }
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * A range exists only for the snapshot's own page; for example, a snapshot of page 3 from 10
     * with length 5 yields (10, 5) for page 3 and null for any other page.
     */
    @Nullable
    @RestrictTo(LIBRARY_GROUP)
    public CPDFTextRange getTextSelectionSnapshot(int pageIndex) {
        if (pageIndex != snapshotPage || snapshotStart < 0 || snapshotLength <= 0) {
            return null;
        }
        return new CPDFTextRange(snapshotStart, snapshotLength);
    }

    private void trackSelectionTouchMove(MotionEvent event) {
        float dx = event.getX() - selectionDownX;
        float dy = event.getY() - selectionDownY;
        // Squared distances avoid a square root; with a slop of 8 (64 squared), a move of (5, 6)
        // gives 61 and stays a tap, while (6, 6) gives 72 and marks the gesture as moved. The flag
        // only ever turns true here and is reset by clearSelectionTouchState.
        if (dx * dx + dy * dy > touchSlop * touchSlop) {
            selectionTouchMoved = true;
        }
    }

    /**
     * Resolves the trackers when the finger lifts. With double-tap zoom on, only a moved gesture
     * is discarded here; a still tap stays pending so onSingleTapConfirmed can resolve it once a
     * double tap has been ruled out. With zoom off, the tap is resolved at once. On a plain
     * selection it opens the menu at the lift point; elsewhere it clears all selections.
     */
    private void finishTouchGesture(MotionEvent event) {
        if ((event.getActionMasked() == MotionEvent.ACTION_UP) && selectionTouchActive) {
            trackSelectionTouchMove(event);
            if (enableDoubleClickScale) {
                if (selectionTouchMoved) {
                    clearSelectionTouchState();
                }
            } else {
                boolean moved = selectionTouchMoved;
                boolean onSelection = selectionDownOnSelection;
                clearSelectionTouchState();
                if (!moved) {
                    if (onSelection) {
                        showContextMenuAtPoint(event.getX(), event.getY());
                    } else {
                        clearAllSelections();
                    }
                }
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && annotTouchActive) {
            trackAnnotTouchMove(event);
            if (enableDoubleClickScale) {
                if (annotTouchMoved) {
                    clearAnnotTouchState();
                }
            } else {
                // An annotation-tracker tap clears the selections only when it neither moved nor
                // landed on a selection rectangle.
                boolean tap = !annotTouchMoved && !annotDownOnSelection;
                clearAnnotTouchState();
                if (tap) {
                    clearAllSelections();
                }
            }
        }
    }

    /**
     * Returns true only when the context menu was shown, and the menu is positioned at the down
     * point. A still tap off the selection clears the selections but returns false, so the tap
     * continues through normal page handling.
     */
    private boolean handleSelectionTouchUp(MotionEvent event) {
        if (!selectionTouchActive) {
            return false;
        }
        trackSelectionTouchMove(event);
        boolean moved = selectionTouchMoved;
        boolean onSelection = selectionDownOnSelection;
        float x = selectionDownX;
        float y = selectionDownY;
        clearSelectionTouchState();
        if (moved) {
            return false;
        }
        if (onSelection) {
            showContextMenuAtPoint(x, y);
            return true;
        }
        clearAllSelections();
        return false;
    }

    private void beginSelectionTouch(MotionEvent event) {
        selectionTouchActive = true;
        selectionTouchMoved = false;
        selectionDownX = event.getX();
        selectionDownY = event.getY();
        selectionDownOnSelection = hitsPlainSelectionRect(selectionDownX, selectionDownY);
    }

    /**
     * A saved snapshot counts as a selection even when no page view still holds one. Markup
     * selections are ignored here because the annotation tracker handles them.
     */
    public boolean hasAnySelection() {
        if (snapshotPage >= 0 && snapshotLength > 0) {
            return true;
        }
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            ISelectionHelper helper = pageView.getSelectionHelper();
            if (hasPlainSelections(helper)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the selection on every page, forgets the snapshot and closes the context menu, so
     * nothing is left pointing at a removed selection.
     */
    public void clearAllSelections() {
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            ISelectionHelper helper = pageView.getSelectionHelper();
            if (helper != null) {
                helper.cancelSelections();
            }
        }
        clearTextSelectionSnapshot();
        if (contextMenuListener != null) {
            contextMenuListener.dismissContextMenu();
        }
    }

    /**
     * The view point is converted into each page's coordinates. The first page whose plain
     * selection rectangle contains it shows its menu; if no rectangle matches, nothing is shown.
     */
    private void showContextMenuAtPoint(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            ISelectionHelper helper = pageView.getSelectionHelper();
            if (!(helper instanceof CPDFPageSelections)
                    || !hasPlainSelections(helper)) {
                continue;
            }
            float px = x - pageView.getLeft();
            float py = y - pageView.getTop();
            List<RectF> rects = helper.getSelectionsRect();
            for (RectF rect : rects) {
                if (rect != null && rect.contains(px, py)) {
                    ((CPDFPageSelections) helper).showContextMenuForCurrentSelection();
                    return;
                }
            }
        }
    }

    private boolean isMarkupHelper(ISelectionHelper helper) {
        return helper instanceof CPDFPageSelections
                && ((CPDFPageSelections) helper).isMarkupSelection();
    }

    /**
     * Whether a tap on the document area should be reported to the reader callbacks
     */
    private boolean isTapActionAllowed() {
        // For example, in ANNOT mode with INK focused a tap is not reported, while with UNKNOWN
        // focused it is; outside ANNOT mode every tap may be reported, and erase mode, set either
        // as the touch mode or as the ink mode, blocks it.
        if (viewMode != ViewMode.ANNOT) {
            return true;
        }
        if (touchMode == TouchMode.ERASE_INK) {
            return false;
        }
        if (inkDrawHelper != null && inkDrawHelper.mode == IInkDrawCallback.Mode.ERASE) {
            return false;
        }
        return !EnumSet.of(CPDFAnnotation.Type.TEXT, CPDFAnnotation.Type.INK,
                CPDFAnnotation.Type.CIRCLE, CPDFAnnotation.Type.SQUARE, CPDFAnnotation.Type.LINE,
                CPDFAnnotation.Type.FREETEXT, CPDFAnnotation.Type.LINK, CPDFAnnotation.Type.SOUND)
                .contains(currentFocusedType);
    }

    /**
     * A null helper or a markup helper never counts, so plain and markup selections are kept
     * apart.
     */
    private boolean hasPlainSelections(ISelectionHelper helper) {
        return helper != null
                && !isMarkupHelper(helper)
                && helper.getSelections() != null
                && !helper.getSelections().isEmpty();
    }

    private boolean hasSelectedRects() {
        for (int i = 0; i < getChildCount(); i++) {
            ISelectionHelper helper = ((CPDFPageView) getChildAt(i)).getSelectionHelper();
            if (hasSelectionRects(helper)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Qualifies only page-selection helpers with rectangles that are markup or hold no plain text
     * selection, so a helper never counts both here and in hasPlainSelections.
     */
    private boolean hasSelectionRects(ISelectionHelper helper) {
        return (helper instanceof CPDFPageSelections)
                && (isMarkupHelper(helper) || !hasPlainSelections(helper))
                && helper.getSelectionsRect() != null
                && !helper.getSelectionsRect().isEmpty();
    }

    private void beginAnnotTouch(MotionEvent event) {
        annotTouchActive = true;
        annotTouchMoved = false;
        annotDownX = event.getX();
        annotDownY = event.getY();
        // Records whether the finger came down inside a rectangle selection; such a tap keeps the
        // selection when the finger lifts.
        annotDownOnSelection = hitsSelectionRect(annotDownX, annotDownY);
    }

    private void trackAnnotTouchMove(MotionEvent event) {
        float dx = event.getX() - annotDownX;
        float dy = event.getY() - annotDownY;
        if (dx * dx + dy * dy > touchSlop * touchSlop) {
            annotTouchMoved = true;
        }
    }

    /**
     * Tap-path version of the annotation resolution: a still tap outside every selection rectangle
     * clears the selections, and the tracker is reset in every case.
     */
    private void finishAnnotTouch(MotionEvent event) {
        if (!annotTouchActive) {
            return;
        }
        trackAnnotTouchMove(event);
        boolean tap = !annotTouchMoved && !annotDownOnSelection;
        clearAnnotTouchState();
        if (tap) {
            clearAllSelections();
        }
    }

    /**
     * Hit test against plain selections only. The view point is shifted into each page's
     * coordinates before the containment check, and pages without rectangles are skipped.
     */
    private boolean hitsPlainSelectionRect(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            ISelectionHelper helper = pageView.getSelectionHelper();
            if (!hasPlainSelections(helper)) {
                continue;
            }
            List<RectF> rects = helper.getSelectionsRect();
            if (rects == null) {
                continue;
            }
            float px = x - pageView.getLeft();
            float py = y - pageView.getTop();
            for (RectF rect : rects) {
                if (rect != null && rect.contains(px, py)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same hit test for markup and rectangle selections, as defined by hasSelectionRects.
     */
    private boolean hitsSelectionRect(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            ISelectionHelper helper = pageView.getSelectionHelper();
            if (!hasSelectionRects(helper)) {
                continue;
            }
            List<RectF> rects = helper.getSelectionsRect();
            float px = x - pageView.getLeft();
            float py = y - pageView.getTop();
            for (RectF rect : rects) {
                if (rect != null && rect.contains(px, py)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void clearAnnotTouchState() {
        annotTouchActive = false;
        annotTouchMoved = false;
        annotDownOnSelection = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A multi-finger gesture is always taken by the reader so it can pinch. While an
        // annotation type is focused the page views keep the events; otherwise the base class
        // decides.
        if (interceptTouch2) {
            return true;
        }
        if (currentFocusedType != CPDFAnnotation.Type.UNKNOWN) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        cancelPendingSelectionTap();
        super.onLongPress(e);
        // The page of the selected edit area is read before the long press changes focus, so that
        // page can be redrawn afterwards. It stays -1 when nothing is selected.
        int focusedPg = -1;
        if (getEditManager() != null && ((ReaderEditManager) getEditManager()).editTool != null) {
            CPDFEditArea area = ((ReaderEditManager) getEditManager()).editTool
                    .getSelectedArea();
            if (area != null) {
                focusedPg = area.getPageNum();
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (pageView != null && new RectF(pageView.getLeft(), pageView.getTop(), pageView.getRight(),
                    pageView.getBottom()).contains(e.getX(), e.getY())) {
                pageView.handleLongPress(e.getX() - pageView.getLeft(),
                        e.getY() - pageView.getTop());
                // Only the page under the finger gets the long press, in its own coordinates, and
                // interception is switched off so that page can follow the rest of the gesture.
                interceptTouch = false;
                break;
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (pageView != null && pageView.getPageNum() == focusedPg) {
                pageView.invalidate();
                break;
            }
        }
    }

    /**
     * Both overloads drop the per-page ink callbacks and the undo history before the pages are
     * rebuilt, so neither refers to page views from before the reload.
     */
    @Override
    public void reloadPages() {
        clearInkOperation();
        if (undoManager != null) {
            undoManager.clearHistory();
        }
        super.reloadPages();
    }

    @Override
    public void reloadPages(List<Integer> savedPages) {
        clearInkOperation();
        if (undoManager != null) {
            undoManager.clearHistory();
        }
        super.reloadPages(savedPages);
    }

    /**
     * set a callback of select image
     * @param mCallback
     */
    public void setSelectImageCallback(SelectImageCallback mCallback) {
        this.selectImageCallback = mCallback;
    }

    public SelectImageCallback getSelectImageCallback() {
        return selectImageCallback;
    }

    /**
     * Select edit image
     * @param filePath selected image path
     */
    public boolean addEditImage(String filePath) {
        // Places the image on the page and at the point returned by getAddImagePage and
        // getAddImagePoint. Returns false when that page is not currently laid out as a child.
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (pageView != null && pageView.getPageNum() == getAddImagePage()) {
                return pageView.addEditImageArea(getAddImagePoint(), filePath);
            }
        }
        return false;
    }

    /**
     * Select edit image
     * @param uri selected image uri
     */
    public boolean addEditImage(Uri uri) {
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (pageView != null && pageView.getPageNum() == getAddImagePage()) {
                return pageView.addEditImageArea(getAddImagePoint(), uri);
            }
        }
        return false;
    }

    /**
     * Focus is dropped so no hidden annotation stays selected.
     */
    @Override
    public void setAnnotationsVisible(boolean annotShowState) {
        super.setAnnotationsVisible(annotShowState);
        removeAllAnnotFocus();
    }

    /**
     * Get the current ViewMode.
     * <p>
     * Please refer to {@link ViewMode} for details.
     *
     * @return ViewMode
     * @see ViewMode
     */
    public ViewMode getViewMode() {
        return viewMode;
    }

    /**
     * Set the current ViewMode.
     * <p>
     * Note: Switching to the same ViewMode or to {@link ViewMode#UNKNOWN} is ignored.
     * <p>
     * Please refer to {@link ViewMode} for details.
     *
     * @param viewMode The ViewMode to switch to
     * @see ViewMode
     */
    public void setViewMode(ViewMode viewMode) {
        if (this.viewMode == viewMode) {
            return;
        }
        if (viewMode == ViewMode.UNKNOWN) {
            return;
        }

        // The active edit is ended while this.viewMode still holds the old mode, because
        // endActiveEdit acts only when that mode is PDFEDIT. After the listener is told, touch
        // positions are reset, the touch mode goes back to BROWSE and the focused type becomes
        // WIDGET for FORM and UNKNOWN for every other mode.
        getUndoManager().clearHistory();
        endActiveEdit();
        this.viewMode = viewMode;
        if (viewModeChangedListener != null) {
            viewModeChangedListener.onViewModeChange(viewMode);
        }
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (pageView != null) {
                pageView.setTouchPosition(null);
            }
        }
        setTouchMode(TouchMode.BROWSE);
        if (viewMode == ViewMode.FORM) {
            setCurrentFocusedType(CPDFAnnotation.Type.WIDGET);
        } else {
            setCurrentFocusedType(CPDFAnnotation.Type.UNKNOWN);
        }
        setCurrentFocusedFormType(CPDFWidget.WidgetType.Widget_Unknown);
    }

    /**
     * Get the current touch mode TouchMode.
     *
     * @return TouchMode The current touch mode
     * @see TouchMode
     */
    public TouchMode getTouchMode() {
        return touchMode;
    }

    /**
     * set touch mode
     *
     * @param touchMode
     */
    public void setTouchMode(TouchMode touchMode) {
        // Checks run only when the mode actually changes: ADD_ANNOT needs the ANNOT, FORM or ALL
        // view mode, and EDIT needs PDFEDIT; a rejected request returns silently. For example,
        // asking for ADD_ANNOT in VIEW leaves the mode unchanged, while setting the current mode
        // again repeats the side effects and the listener call.
        if (touchMode != this.touchMode) {
            if (touchMode == TouchMode.ADD_ANNOT) {
                if (viewMode == ViewMode.ANNOT || viewMode == ViewMode.FORM || viewMode == ViewMode.ALL) {
                } else {
                    return;
                }
            } else if (touchMode == TouchMode.EDIT) {
                if (viewMode == ViewMode.PDFEDIT) {
                } else {
                    return;
                }
            }
        }
        this.touchMode = touchMode;
        // Both BROWSE and EDIT drop annotation focus, the per-page ink callbacks and the
        // magnifier.
        if (touchMode == TouchMode.BROWSE) {
            removeAllAnnotFocus();
            clearInkOperation();
            dismissMagnifierWindow();
        } else if (touchMode == TouchMode.EDIT) {
            removeAllAnnotFocus();
            clearInkOperation();
            dismissMagnifierWindow();
        }
         if (touchModeChangedListener != null) {
            touchModeChangedListener.onTouchModeChanged(touchMode);
         }
    }

    /**
     * get current focused annotation type
     */
    public CPDFAnnotation.Type getCurrentFocusedType() {
        return currentFocusedType;
    }

    /**
     * set the current focused annotation type
     *
     * @param type
     */
    public void setCurrentFocusedType(CPDFAnnotation.Type type) {
        // The listener is called before the field is stored, so during the callback
        // getCurrentFocusedType still returns the previous type.
        if (type != this.currentFocusedType) {
            if (this.focusedTypeChangedListener != null) {
                this.focusedTypeChangedListener.onTypeChanged(type);
            }
        }
        this.currentFocusedType = type;
    }

    /**
     * clear all annot focus
     */
    public void removeAllAnnotFocus() {
        // Pages flagged needsRefresh keep their focus and selections, but pending input is
        // cancelled on every page.
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (!pageView.needsRefresh) {
                pageView.removeAllFocus();
                pageView.cancelSelections();
            }
            pageView.cancelInput();
        }
        clearTextSelectionSnapshot();
        if (contextMenuListener != null) {
            contextMenuListener.dismissContextMenu();
        }
    }

    /**
     * Same sweep as removeAllAnnotFocus, except that selections and the snapshot are cancelled
     * only on request, which lets a tracked touch keep the selection while it is resolved.
     */
    private void clearAllFocus(boolean cancelSelections) {
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (!pageView.needsRefresh) {
                pageView.removeAllFocus();
                if (cancelSelections) {
                    pageView.cancelSelections();
                }
            }
            pageView.cancelInput();
        }
        if (cancelSelections) {
            clearTextSelectionSnapshot();
        }
        if (contextMenuListener != null) {
            contextMenuListener.dismissContextMenu();
        }
    }

    /**
     * With preserveCurrentType the listener still hears about the new type but the field keeps the
     * old one, so a later call with the same type notifies again.
     */
    public void applyFocusedType(CPDFAnnotation.Type type, boolean preserveCurrentType) {
        if (type != currentFocusedType && focusedTypeChangedListener != null) {
            focusedTypeChangedListener.onTypeChanged(type);
        }
        if (!preserveCurrentType) {
            currentFocusedType = type;
        }
    }

    @RestrictTo(LIBRARY_GROUP)
    public void saveTextSelectionSnapshot(int pageIndex, List<CPDFTextSelection> selections) {
        // Only BROWSE mode keeps a snapshot. The valid ranges are merged into one span from the
        // lowest start to the highest end; for example, (10, 5) and (30, 4) give start 10 and
        // length 24, gap included. Entries that are null or empty are skipped, and when none is
        // valid the old snapshot is left untouched.
        if (touchMode != TouchMode.BROWSE || selections == null || selections.isEmpty()) {
            return;
        }
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (CPDFTextSelection selection : selections) {
            CPDFTextRange range = selection == null ? null : selection.getTextRange();
            if (range == null || range.location < 0 || range.length <= 0) {
                continue;
            }
            start = Math.min(start, range.location);
            end = Math.max(end, range.location + range.length);
        }
        if (start == Integer.MAX_VALUE || end <= start) {
            return;
        }
        snapshotPage = pageIndex;
        snapshotStart = start;
        snapshotLength = end - start;
    }

    @RestrictTo(LIBRARY_GROUP)
    public void clearTextSelectionSnapshot() {
        snapshotPage = -1;
        snapshotStart = -1;
        snapshotLength = 0;
    }

    /**
     * Keeps only keepPageView's selection; the snapshot is dropped as well, since it may belong to
     * another page.
     */
    @RestrictTo(LIBRARY_GROUP)
    public void clearOtherTextSelections(CPDFPageView keepPageView) {
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (pageView != keepPageView && pageView.getSelectionHelper() != null) {
                pageView.getSelectionHelper().cancelSelections();
            }
        }
        clearTextSelectionSnapshot();
    }

    /**
     * Set whether text can be selected in view mode
     *
     * @param canSelectText
     */
    public void setCanSelectTextInViewMode(boolean canSelectText) {
        autoFit = canSelectText;
    }

    /**
     * fix reader view margin
     *
     * @param fixReaderViewHorizontalMargin
     */
    public void setFixReaderViewHorizontalMargin(boolean fixReaderViewHorizontalMargin) {
        this.fitMode = fixReaderViewHorizontalMargin;
    }

    /**
     * set page width is the same
     *
     * @param pageWidth
     */
    public void setPageSameWidth(boolean pageWidth) {
        highQualityEnabled = pageWidth;
    }

    /**
     * Set fixing the document scroll.
     *
     * @param fixedScroll
     */
    public void setFixedScroll(boolean fixedScroll) {
        drawLocked = fixedScroll;
    }

    /**
     * Set margin between pages
     *
     * @param pageSpace The margin between pages
     */
    @Override
    public void setPageSpacing(int pageSpace) {
        super.setPageSpacing(pageSpace);
    }
    
    public void setReaderViewTopMargin(int readerViewTopMargin) {
        paddingLeft = readerViewTopMargin;
    }

    public void setReaderViewBottomMargin(int readerViewBottomMargin) {
        paddingTop = readerViewBottomMargin;
    }

    public void setReaderViewHorizontalMargin(int readerViewHorizontalMargin) {
        paddingRight = readerViewHorizontalMargin;
        paddingBottom = readerViewHorizontalMargin;
    }

    public void setReaderViewHorizontalMargin(int readerViewRightMargin,
            int readerViewBottomMargin) {
        paddingRight = readerViewRightMargin;
        paddingBottom = readerViewBottomMargin;
    }

    /**
     * Set the margin at view top
     *
     * @param readViewOffsetY view top margin
     */
    public void setReadViewOffsetY(int readViewOffsetY) {
        // In PDF edit mode the edit tool scrolls the selected area above the keyboard. Otherwise
        // the offset goes only to the page view of the current page, if that page is laid out.
        if (isEditingPdf()) {
            CPDFEditManager editManager = getEditManager();
            if (editManager != null) {
                EditToolState editTool = ((ReaderEditManager) editManager).editTool;
                if (editTool != null) {
                    editTool.scrollAreaAboveKeyboard(readViewOffsetY);
                }
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                CPDFPageView pageView = (CPDFPageView) getChildAt(i);
                if (pageView != null && pageView.getPageNum() == getPageNum()) {
                    pageView.setReadViewOffsetY(readViewOffsetY);
                    break;
                }
            }
        }
    }

    /**
     * get reader attribute
     */
    public CPDFReaderAttribute getReaderAttribute() {
        return readerAttribute;
    }

    public IInkDrawCallback getInkDrawCallbackForPage(int pageIndex) {
        return this.inkDrawHelper.getInkDrawCallback(pageIndex);
    }

    public SparseArray<IInkDrawCallback> getInkDrawCallbacks() {
        return this.inkDrawHelper.getInkDrawCallbacks();
    }

    public TInkDrawHelper getInkDrawHelper() {
        return inkDrawHelper;
    }

    /**
     * Clear all ink modification operations
     */
    public void clearInkOperation() {
        inkDrawHelper.clearInkOperation();
    }

    /**
     * Update the latest ink modification operations
     *
     * @param pageIndex          PageIndex
     * @param inkDrawInterceptor IInkDrawCallback
     */
    public void updateInkOperation(int pageIndex, IInkDrawCallback inkDrawInterceptor) {
        // Registers the newest ink operation for the page in the shared history; see
        // TInkDrawHelper.updateInkOperation.
        inkDrawHelper.updateInkOperation(pageIndex, inkDrawInterceptor);
    }

    public void setAutoRestoreAttr(boolean autoRestoreAttr) {
        this.autoRestoreAttr = autoRestoreAttr;
    }

    /**
     * 设置键盘滚动步长
     */
    public void setKeyboardScrollStep(float scrollRatio) {
        if (keyboardHelper != null) {
            keyboardHelper.setScrollRatio(scrollRatio);
        }
    }

    /**
     * Returns 0 when no keyboard helper exists.
     */
    public float getKeyboardScrollStep() {
        if (keyboardHelper != null) {
            return keyboardHelper.getScrollRatio();
        }
        return 0;
    }

    /**
     * 设置是否启用键盘导航
     */
    public void setKeyboardNavigationEnabled(boolean enabled) {
        // Rebuilds the config with one flag changed and routes it through setAccessibilityConfig,
        // so the helper and page views are updated the same way as for a full config.
        setAccessibilityConfig(accessibilityConfig.toBuilder()
                .setKeyboardNavigationEnabled(enabled)
                .build());
    }

    /**
     * 设置方向键翻页步长（页数）
     */
    public void setKeyboardPageStep(int pageStep) {
        if (keyboardHelper != null) {
            keyboardHelper.setPageStep(pageStep);
        }
    }

    public int getKeyboardPageStep() {
        // A page step of 1 is reported when no keyboard helper exists.
        return keyboardHelper != null ? keyboardHelper.getPageStep() : 1;
    }

    /**
     * A null config falls back to the defaults. Keyboard navigation is re-applied on every call,
     * but the TalkBack controller is created or destroyed only when the TalkBack flag changes.
     * Enabling waits for attachment, which onAttachedToWindow performs.
     */
    public void setAccessibilityConfig(CPDFAccessibilityConfig config) {
        if (config == null) {
            config = CPDFAccessibilityConfig.defaultConfig();
        }
        boolean oldTalkBackEnabled = enableAccessibility;
        accessibilityConfig = config;
        enableAccessibility = config.isTalkBackEnabled();
        if (keyboardHelper != null) {
            keyboardHelper.setKeyboardNavigationEnabled(config.isKeyboardNavigationEnabled());
        }
        if (oldTalkBackEnabled != enableAccessibility) {
            if (enableAccessibility) {
                if (accessibilityHoverHelper == null) {
                    accessibilityHoverHelper = new ReaderAccessibilityController(this);
                }
                if (isAttachedToWindow()) {
                    accessibilityHoverHelper.enable();
                }
            } else if (accessibilityHoverHelper != null) {
                accessibilityHoverHelper.destroy();
                accessibilityHoverHelper = null;
            }
        }
        updateAccessibilityImportance();
        updateAccessibilityEnabled();
    }

    /**
     * 设置键盘翻页是否按跨页进行
     */
    public void setKeyboardDoublePageNavigationBySpread(boolean spreadNavigation) {
        if (keyboardHelper != null) {
            keyboardHelper.setSpreadNavigation(spreadNavigation);
        }
    }

    public boolean isKeyboardDoublePageNavigationBySpread() {
        // Reports true when no keyboard helper exists.
        return keyboardHelper == null || keyboardHelper.isSpreadNavigation();
    }

    public void setEnableAccessibility(boolean enableAccessibility) {
        setAccessibilityConfig(accessibilityConfig.toBuilder()
                .setTalkBackEnabled(enableAccessibility)
                .build());
    }

    public CPDFAccessibilityConfig getAccessibilityConfig() {
        return accessibilityConfig;
    }

    public void setEnableAutoTextInput(boolean enableAutoTextInput) {
        this.enableAutoTextInput = enableAutoTextInput;
    }

    public boolean isEnableAutoTextInput() {
        return enableAutoTextInput;
    }

    public boolean isEnableAccessibility() {
        return enableAccessibility;
    }

    public boolean isAccessibilityShuttingDown() {
        return accessibilityShuttingDown;
    }

    /**
     * Keyboard navigation is blocked while the accessibility config turns it off.
     */
    public boolean isKeyboardNavigationBlocked() {
        return !isKeyboardNavigationEnabled();
    }

    public boolean isKeyboardNavigationEnabled() {
        return accessibilityConfig.isKeyboardNavigationEnabled();
    }

    /**
     * The area returned by the edit manager is focused on the page view of the current page; when
     * that page is not laid out, nothing is refreshed.
     */
    public void onEditRedo() {
        CPDFEditArea area = getEditManager().redo();
        CPDFPageView pageView = (CPDFPageView) getChild(getPageNum());
        if (pageView == null) {
            return;
        }
        pageView.setCurrentFocusArea(area);
        pageView.refreshEditAreas();
    }

    public void onEditUndo() {
        CPDFEditArea area = getEditManager().undo();
        CPDFPageView pageView = (CPDFPageView) getChild(getPageNum());
        if (pageView == null) {
            return;
        }
        pageView.setCurrentFocusArea(area);
        pageView.refreshEditAreas();
    }

    /**
     * Whether kits may modify the read-only properties of annotations when creating annotations
     *
     * @return can be modified (returns true) or does not allow modification (returns false)
     */
    public boolean canModifyOnAddAnnot() {
        return canModifyWhenAddAnnot;
    }

    /**
     * Set whether to allow kits to modify the read-only properties of annotations when creating
     * annotations
     * <p>
     * The default true
     */

    public void setCanModifyWhenAddAnnot(boolean canModifyWhenAddAnnot) {
        this.canModifyWhenAddAnnot = canModifyWhenAddAnnot;
    }

    /**
     * set focused type changed listener
     *
     * @param listener
     */
    public void setOnFocusedTypeChangedListener(OnFocusedTypeChangedListener listener) {
        this.focusedTypeChangedListener = listener;
    }

    public void setOnTouchModeChangedListener(OnTouchModeChangedListener listener) {
        this.touchModeChangedListener = listener;
    }

    public void setOnViewModeChangedListener(OnViewModeChangedListener listener) {
        this.viewModeChangedListener = listener;
    }

    /**
     * set context menu show listener
     *
     * @param contextMenuListener
     */
    public void setContextMenuShowListener(IContextMenuShowListener contextMenuListener) {
        this.contextMenuListener = contextMenuListener;
    }

    public CPDFAnnotImplRegistry getAnnotImplRegistry() {
        return annotImplRegistry;
    }

    public boolean isLinkHighlight() {
        return linkHighlight;
    }

    /**
     * set whether links are drawn with highlighted background color
     *
     * @param linkHighlight
     */
    public void setLinkHighlight(boolean linkHighlight) {
        this.linkHighlight = linkHighlight;
        invalidateAllChildren();
    }

    public boolean isFormFieldHighlight() {
        return formFieldHighlight;
    }

    /**
     * set FormView Fields with highlighted background color
     *
     * @param formFieldHighlight
     */
    public void setFormFieldHighlight(boolean formFieldHighlight) {
        this.formFieldHighlight = formFieldHighlight;
        invalidateAllChildren();
    }

    /**
     * set whether a keyword search is in progress
     *
     * @param searchingKeyword
     */
    public void setSearchingKeyword(boolean searchingKeyword) {
        this.searchingKeyword = searchingKeyword;
    }

    public boolean isSearchingKeyword() {
        return searchingKeyword;
    }

    public ITextSearcher getTextSearcher() {
        return textSearcher;
    }

    /**
     * Set the text searcher and override the default one.
     *
     * @param textSearcher
     */
    public void setTextSearcher(ITextSearcher textSearcher) {
        this.textSearcher = textSearcher;
    }

    /**
     * Get the current undo manager
     *
     * @return CPDFUndoManager
     */
    public CPDFUndoManager getUndoManager() {
        // Created on first request. The onAnnotationChanged listeners do not create it, so changes
        // are recorded only after something has called this getter.
        if (this.undoManager == null) {
            undoManager = new AnnotationUndoManager(this);
        }
        return undoManager;
    }

    public CPDFAddAnnotCallback getPdfAddAnnotCallback() {
        return pdfAddAnnotCallback;
    }

    public void setPdfAddAnnotCallback(CPDFAddAnnotCallback pdfAddAnnotCallback) {
        this.pdfAddAnnotCallback = pdfAddAnnotCallback;
    }

    public CPDFSelectAnnotCallback getSelectAnnotCallback() {
        return selectAnnotCallback;
    }

    public void setSelectAnnotCallback(CPDFSelectAnnotCallback selectAnnotCallback) {
        this.selectAnnotCallback = selectAnnotCallback;
    }

    /**
     * Created on first request, so it never returns null.
     */
    public CPDFEditManager getEditManager() {
        if (editManager == null) {
            editManager = new ReaderEditManager(this);
        }
        return editManager;
    }

    /**
     * Returns 0 when there is no edit tool or the lookup throws.
     */
    public int getSelectAreaType() {
        int type = 0;
        CPDFEditManager editManager = getEditManager();
        if (editManager != null) {
            try {
                ReaderEditManager readerEditManager = (ReaderEditManager) editManager;
                if (readerEditManager.editTool != null) {
                    type = readerEditManager.editTool.getEditAreaType();
                }
            } catch (Exception e) {
            }
        }
        return type;
    }

    @Nullable
    public CPDFEditArea getSelectEditArea() {
        CPDFEditArea editArea = null;
        CPDFEditManager editManager = getEditManager();
        if (editManager != null) {
            try {
                ReaderEditManager readerEditManager = (ReaderEditManager) editManager;
                if (readerEditManager.editTool != null) {
                    editArea = readerEditManager.editTool.getSelectedArea();
                }
            } catch (Exception e) {
            }
        }
        return editArea;
    }

    @Override
    public void setPDFDocument(CPDFDocument document) {
        // The snapshot's page index and character range belong to the old document, so it is
        // cleared before the new one is installed.
        clearTextSelectionSnapshot();
        super.setPDFDocument(document);
    }

    /**
     * Returns the helper only in PDFEDIT mode and null in every other mode.
     */
    public CPDFEditTextSearchReplace getEditTextSearchReplace() {
        if (viewMode == ViewMode.PDFEDIT) {
            return textSearchReplace;
        } else {
            return null;
        }
    }

    /**
     * An ATTRIBUTE change is recorded only when the undo manager exists and is enabled, the page
     * is laid out, and the page holds an implementation for the annotation handle; otherwise the
     * change is dropped.
     */
    @Override
    public void onAnnotationChanged(long annotPtr, CPDFAnnotationUndoAttr undoAttr, int pageIndex) {
        if (undoManager == null || !undoManager.isEnable()) {
            return;
        }

        CPDFPageView pageView = (CPDFPageView) getChild(pageIndex);
        if (pageView != null) {
            CPDFBaseAnnotImpl annotImpl = pageView.getAnnotImplByHandle(annotPtr);
            if (annotImpl != null) {
                CPDFAnnotationChange change = new CPDFAnnotationChange(
                        CPDFAnnotationChange.Operation.ATTRIBUTE,
                        pageIndex,
                        undoAttr);
                ((AnnotationUndoManager) undoManager).recordChange(annotImpl, change);
            }
        }
    }

    /**
     * Same recording rule as the handle overload; the attributes come from the annotation itself,
     * and a null annotation is ignored.
     */
    @Override
    public void onAnnotationChanged(CPDFAnnotation annotation, int pageIndex) {
        if (undoManager == null || !undoManager.isEnable() || annotation == null) {
            return;
        }

        CPDFPageView pageView = (CPDFPageView) getChild(pageIndex);
        if (pageView != null) {
            CPDFBaseAnnotImpl annotImpl = pageView.getAnnotImplByHandle(annotation.getAnnotPtr());
            if (annotImpl != null) {
                CPDFAnnotationChange change = new CPDFAnnotationChange(
                        CPDFAnnotationChange.Operation.ATTRIBUTE,
                        pageIndex,
                        annotation.getAnnotationAttr()
                );
                ((AnnotationUndoManager) undoManager).recordChange(annotImpl, change);
            }
        }
    }

    /**
     * Returns true only when PDF edit mode had an edit in progress that this call ended.
     */
    private boolean endActiveEdit() {
        if (viewMode != ViewMode.PDFEDIT) {
            return false;
        }
        CPDFEditManager editManager = getEditManager();
        if (editManager == null || !editManager.isEditMode()) {
            return false;
        }
        editManager.endEdit();
        return true;
    }

    /**
     * The page object maps the point into unzoomed page space, which is then scaled and offset by
     * the page view. For example, a mapped point (100, 200) at scale 1.5 on a page view at left 0,
     * top 1000 gives view point (150, 1300). Returns null when the page is not laid out.
     */
    public PointF convertPointFromPage(CPDFPage page, float x, float y) {
        CPDFPageView fromPageView = null;
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (pageView.pageNum == page.getPageNum()) {
                fromPageView = pageView;
                break;
            }
        }

        if (fromPageView == null) {
            return null;
        }

        PointF pagePoint = new PointF();
        RectF mediaBox = getPageNoZoomSize(fromPageView.getPageNum());
        pagePoint.set(page.convertPointFromPage(this.isCropMode(), mediaBox.width(),
                mediaBox.height(), new PointF(x, y)));

        float pageScaleValue = fromPageView.getScaleValue();
        float viewPointX = pagePoint.x * pageScaleValue + fromPageView.getLeft();
        float viewPointY = pagePoint.y * pageScaleValue + fromPageView.getTop();
        return new PointF(viewPointX, viewPointY);
    }

    /**
     * Inverse of convertPointFromPage: view point (150, 1300) on a page at top 1000 with scale 1.5
     * becomes local (150, 300), then (100, 200) unzoomed, before the page maps it into page space.
     * Returns null for points outside every page view.
     */
    public PointF convertPointToPage(float x, float y) {
        CPDFPageView fromPageView = null;
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            RectF rect = new RectF(pageView.getLeft(), pageView.getTop(), pageView.getRight(),
                    pageView.getBottom());
            if (rect.contains(x, y)) {
                fromPageView = pageView;
                break;
            }
        }

        if (fromPageView == null) {
            return null;
        }
        CPDFPage page =
                this.getPDFDocument().pageAtIndex(fromPageView.pageNum);
        RectF mediaBox = this.getPageNoZoomSize(fromPageView.getPageNum());
        float pageScaleValue = fromPageView.getScaleValue();
        float pageLeft = x - fromPageView.getLeft();
        float pageTop = y - fromPageView.getTop();
        PointF pagePoint = new PointF();
        pagePoint.set(page.convertPointToPage(this.isCropMode(), mediaBox.width(),
                mediaBox.height(), new PointF(pageLeft / pageScaleValue, pageTop / pageScaleValue)));

        return pagePoint;
    }

    /**
     * The window is built on demand and shown at the view's screen origin, 2 pixels lower. It is
     * not shown again while showing, while detached, or while its content view still has a parent.
     */
    public void showMagnifierWindow() {
        if (magnifierView == null || magnifierWindow == null) {
            createMagnifierWindow();
        }
        if (isAttachedToWindow() && magnifierWindow != null && !magnifierWindow.isShowing()) {
            int[] xy = new int[2];
            getLocationOnScreen(xy);
            if (magnifierWindow.getContentView() != null
                    && magnifierWindow.getContentView().getParent() == null) {
                magnifierWindow.showAtLocation(this, Gravity.NO_GRAVITY, xy[0], xy[1] + 2);
            }
        }

    }

    public void updateMagnifier(float x, float y) {
        updateMagnifier(x, y, 0, 0);
    }

    /**
     * The whole view is drawn into a reusable bitmap and a magnifierSize square around (x, y) is
     * cropped from it. The display rectangle is then shifted by the configured and extra offsets
     * and clamped to the top, left and screen-width edges. For example, size 250 at (100, 100)
     * crops (-25, -25, 225, 225); an offset of (0, -150) moves it to (-25, -175, 225, 75), which
     * the clamps turn into (0, 0, 250, 250).
     */
    public void updateMagnifier(float x, float y, float offsetX, float offsetY) {
        if (magnifierView == null || magnifierWindow == null) {
            createMagnifierWindow();
        }

        if (magnifierBitmap == null || magnifierBitmap.isRecycled()) {
            magnifierBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }

        if (magnifierBitmap != null && !magnifierBitmap.isRecycled()) {
            CPDFBitmapUtils.getViewDrawingCache(this, magnifierBitmap);
            Rect rect = new Rect(((int) x) - magnifierSize / 2,
                    ((int) y) - magnifierSize / 2,
                    ((int) x) + magnifierSize / 2,
                    ((int) y) + magnifierSize / 2
            );
            if (magnifierCropBitmap == null || magnifierCropBitmap.isRecycled()) {
                magnifierCropBitmap = Bitmap.createBitmap(rect.width(), rect.height(),
                        Bitmap.Config.ARGB_8888);
            }
            CPDFBitmapUtils.cropBitmap(magnifierBitmap, magnifierCropBitmap, rect);

            RectF showRect = new RectF(rect);
            showRect.offset(magnifierOffsetX + offsetX, magnifierOffsetY + offsetY);

            float top = showRect.top;
            float left = showRect.left;
            float right = showRect.right;
            int readerViewWidth = CPDFScreenUtils.getScreenWidth(getContext());
            if (top < 0) {
                showRect.top = 0;
                showRect.bottom = magnifierSize;
            }
            if (left < 0) {
                showRect.left = 0;
                showRect.right = magnifierSize;
            }
            if (right > readerViewWidth) {
                showRect.left = readerViewWidth - magnifierSize;
                showRect.right = readerViewWidth;
            }

            if (magnifierView != null) {
                magnifierView.update(magnifierCropBitmap, showRect);
            }
        }

    }

    /**
     * The window reference is dropped after dismissing, so the next show or update builds a new
     * one.
     */
    public void dismissMagnifierWindow() {
        if (magnifierWindow != null) {
            magnifierWindow.dismiss();
            magnifierWindow = null;
        }
    }

    /**
     * The size and offsets take effect on the next updateMagnifier call.
     */
    public void setMagnifierSize(int magnifierSize) {
        this.magnifierSize = magnifierSize;
    }

    public void setMagnifierOffsetX(int magnifierOffsetX) {
        this.magnifierOffsetX = magnifierOffsetX;
    }

    public void setMagnifierOffsetY(int magnifierOffsetY) {
        this.magnifierOffsetY = magnifierOffsetY;
    }

    /**
     * Stops at the first page view that reports the widget as refreshed; returns false when no
     * laid-out page does.
     */
    public boolean refreshSignatureWidget(CPDFSignatureWidget signatureWidget) {
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (pageView != null && pageView.refreshSignatureWidget(signatureWidget)) {
                return true;
            }
        }
        return false;
    }

    public IContextMenuShowListener getContextMenuShowListener() {
        return contextMenuListener;
    }

    public CPDFWidget.WidgetType getCurrentFocusedFormType() {
        return currentFocusedFormType;
    }

    public void setCurrentFocusedFormType(CPDFWidget.WidgetType currentFocusedFormType) {
        this.currentFocusedFormType = currentFocusedFormType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public int getLoadType() {
        return loadType;
    }

    public IPDFErrorMessageCallback getPdfErrorMessageCallback() {
        return pdfErrorMessageCallback;
    }

    public void setPdfErrorMessageCallback(IPDFErrorMessageCallback pdfErrorMessageCallback) {
        this.pdfErrorMessageCallback = pdfErrorMessageCallback;
    }

    public AnnotationClickBehaviorProvider getAnnotationClickBehaviorProvider() {
        return null;
    }

    public void setAnnotationClickBehaviorProvider(AnnotationClickBehaviorProvider provider) {
    }

    /**
     * Expects PDFEDIT mode, where getEditTextSearchReplace returns the search-replace helper. The
     * menu is shown only when a current match is selected, its page has results and the index lies
     * within them, and the match has a text area and rectangles. The edit tool is first pointed at
     * that page's view so the menu is placed on the right page.
     */
    public void showSearchReplaceContextMenu(){
        CPDFEditTextSearchReplace editTextSearchReplace = getEditTextSearchReplace();
        int pageIndex = editTextSearchReplace.getCurrentPageIndex();
        int selectionIndex = editTextSearchReplace.getCurrentSelectionIndex();
        boolean isSelectCurrent = editTextSearchReplace.isSelectCurrent();// whether doing select

        if (!isSelectCurrent) {
            return;
        }

        SparseArray<ArrayList<CPDFEditFindSelection>> searchResult = editTextSearchReplace.getCurrentSearchResult();
        if (searchResult == null) {
            return;
        }

        ArrayList<CPDFEditFindSelection> currentFindSelections = searchResult.get(pageIndex);
        if (currentFindSelections != null) {
            if (selectionIndex >= currentFindSelections.size() || selectionIndex < 0 || selectionIndex >= currentFindSelections.size()) {
                return;
            }
            ReaderEditManager readerEditManager = (ReaderEditManager) getEditManager();
            if (readerEditManager != null ) {
                EditToolState editTool = readerEditManager.editTool;
                if (editTool != null) {
                    CPDFEditFindSelection findSelection = currentFindSelections.get(selectionIndex);
                    if (findSelection != null && findSelection.getTextArea() != null) {
                        List<RectF> rects = findSelection.getSelections();
                        if (rects != null) {
                            editTool.setCurrentPageView( (CPDFPageView) getChild(pageIndex), true);
                            editTool.showSearchReplaceMenu(rects);
                        }
                    }
                }
            }

        }
    }

    /**
     * Toggles between 1.0 and a zoomed-in scale: at 1.0 with a factor of 2 and a maximum of 5 it
     * animates to 2.0 and marks ZOOMED_IN, and from 2.0 it returns to 1.0 with the state UNKNOWN.
     * Scales within 0.01 of 1.0, such as 1.005, count as unzoomed.
     */
    private void doubleTapZoom() {
        float currentScale = getScale();
        float doubleClickScale = getDoubleClickScale();
        if (Math.abs(currentScale - 1.0f) > 0.01f) {
            doubleClickScaleState = DoubleClickScaleState.UNKNOWN;
            currentScale = 1.0f;
        } else {
            currentScale = Math.min(getScaleMax(), currentScale * doubleClickScale);
            doubleClickScaleState = DoubleClickScaleState.ZOOMED_IN;
        }

        float finalScale = currentScale;
        setScaleWithAnimation(finalScale);
    }

    /**
     * 重新创建放大镜窗口
     */
    private void resetMagnifierWindow() {
        createMagnifierWindow();
    }

    /**
     * 回收截图位图，并按屏幕尺寸重新创建 PopupWindow
     */
    private void refreshMagnifierPopup() {
        // The capture bitmap is freed because the view size may have changed; updateMagnifier then
        // allocates one at the new size. A new screen-sized, non-touchable, non-focusable popup is
        // built around the existing magnifier view.
        if (magnifierBitmap != null && !magnifierBitmap.isRecycled()) {
            magnifierBitmap.recycle();
            magnifierBitmap = null;
        }

        magnifierWindow = new PopupWindow(magnifierView, CPDFScreenUtils.getScreenWidth(getContext()),
                CPDFScreenUtils.getScreenHeight(getContext()));

        magnifierWindow.setTouchable(false);
        magnifierWindow.setFocusable(false);

    }
}
