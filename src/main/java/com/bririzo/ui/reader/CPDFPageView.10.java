package com.bririzo.ui.reader;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.proxy.attach.IAnnotAttachHelper;
import com.bririzo.ui.reader.accessibility.AccessibilityNodeSupport;
import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;
import com.bririzo.ui.utils.CPDFTextUtils;
import com.bririzo.ui.utils.CPDFWorker;
import com.bririzo.ui.widget.CPDFEditText;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class CPDFPageView extends PageView implements CPDFEditPage.EditUndoRedoCallback {
    protected RectF screenShotRect;
    protected RectF dragRect;
    private PageAccessibilityManager accessibilityHelper;
    private Handler handler;
    /**
     * Copy-on-write, so iterating here works on a snapshot and does not throw if the list changes
     * concurrently.
     */
    private volatile CopyOnWriteArrayList annotImpls;
    private CPDFEditText editText;
    private volatile int dirtyCount = 0;
    private CPDFWorker.Job workerJob;
    private IAnnotAttachHelper annotAttachHelper;
    private MessageQueue.IdleHandler idleHandler;

    /**
     * Query annotation by index
     */
    private CPDFAnnotation findAnnotByIndex(int index) {
        // A negative index or no proxies gives null. Invalid annotations are skipped, and the
        // first match is returned.
        if (annotImpls == null || index < 0) {
            return null;
        }
        Iterator<CPDFBaseAnnotImpl> iterator = annotImpls.iterator();

        while (iterator.hasNext()) {
            CPDFBaseAnnotImpl proxy = iterator.next();
            if (proxy == null) {
                continue;
            }
            CPDFAnnotation annotation = proxy.onGetAnnotation();
            if (annotation == null || !annotation.isValid()) {
                continue;
            }
            if (annotation.getAnnotIndexFromNative() == index) {
                return annotation;
            }
        }
        return null;
    }

    /**
     * Find the nearest annotation based on attr
     */
    private CPDFAnnotation findAnnotByUndoAttr(CPDFAnnotationUndoAttr attr) {
        if (annotImpls == null || attr == null) {
            return null;
        }
        CPDFAnnotation resultAnnotation = null;
        RectF attrRect = attr.getRect();
        if (attrRect == null) {
            return null;
        }
        Iterator<CPDFBaseAnnotImpl> iterator = annotImpls.iterator();
        float mim = Float.MAX_VALUE;
        while (iterator.hasNext()) {
            CPDFBaseAnnotImpl proxy = iterator.next();
            if (proxy == null) {
                continue;
            }
            CPDFAnnotation annotation = proxy.onGetAnnotation();
            // Only valid annotations of the same type as the undo record are candidates.
            if (annotation == null || !annotation.isValid()
                    || annotation.getType() != attr.getType()) {
                continue;
            }
            RectF rect = annotation.getRect();
            if (rect == null) {
                continue;
            }
            // The distance is the sum of the absolute differences of the four edges. The first
            // annotation with the strictly smallest sum wins a tie.
            float temp = 0;
            temp += Math.abs(rect.left - attrRect.left);
            temp += Math.abs(rect.top - attrRect.top);
            temp += Math.abs(rect.right - attrRect.right);
            temp += Math.abs(rect.bottom - attrRect.bottom);
            if (temp < mim) {
                mim = temp;
                resultAnnotation = annotation;
            }
        }
        // Accept the closest match only when the four edges differ by 4 or less in total, for
        // example 1 on each edge. Anything further off counts as no match.
        if (mim > 4) {
            return null;
        }
        return resultAnnotation;
    }

    /**
     * Orders proxies by ascending annotIndex.
     */
    private static int compareByAnnotIndex(CPDFBaseAnnotImpl o1, CPDFBaseAnnotImpl o2) {
        int annotIndex1 = o1.annotIndex;
        int annotIndex2 = o2.annotIndex;
        return annotIndex1 - annotIndex2;
    }

    private void showContextMenu(CPDFBaseAnnotImpl proxy, IContextMenuShowListener.ContextMenuType type) {
        // The page is loaded lazily. No menu is shown if the reader, page, listener or annotation
        // is missing, or if the unzoomed page size is empty.
        if (currentPage == null) {
            currentPage = this.pdfDocument.pageAtIndex(pageNum);
        }
        if (parentReader == null || currentPage == null || proxy == null) {
            return;
        }
        IContextMenuShowListener contextMenuShowListener = ((CPDFReaderView) parentReader).getContextMenuShowListener();
        if (contextMenuShowListener == null) {
            return;
        }
        CPDFAnnotation annotation = proxy.onGetAnnotation();
        if (annotation == null) {
            return;
        }
        RectF pageSize = parentReader.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        // Converts the annotation rect from page space to view space at the unzoomed page size.
        RectF rect = currentPage.convertRectFromPage(
                parentReader.isCropMode(),
                pageSize.width(),
                pageSize.height(),
                annotation.getRect()
        );
        contextMenuShowListener.showContextMenu(this, proxy, rect, type);
    }

    private void showCreateContextMenu(CPDFBaseAnnotImpl proxy) {
        showContextMenu(proxy, IContextMenuShowListener.ContextMenuType.Create);
    }

    /**
     * Querying annotations based on annotation handles
     * @param handle Annot handle
     * @return The matching annotation impl, or null if none matches
     */
    public CPDFBaseAnnotImpl getAnnotImplByHandle(long handle) {
        if (annotImpls == null) {
            return null;
        }
        for (CPDFBaseAnnotImpl impl : (CopyOnWriteArrayList<CPDFBaseAnnotImpl>) annotImpls) {
            // Only valid annotations are compared, and the first one whose handle matches is
            // returned.
            if (impl != null
                    && impl.onGetAnnotation() != null
                    && impl.onGetAnnotation().isValid()) {
                if (impl.onGetAnnotation().equal(handle)) {
                    return impl;
                }
            }
        }
        return null;
    }

    private void onTextWidgetEditDone(CPDFBaseAnnotImpl proxy, CPDFTextWidget widget, View mEditText, boolean changed) {
        showOrHideSoftKeyboard(changed);
        // When changed is true, only the keyboard is toggled. Otherwise the typed text is
        // committed.
        if (changed) return;
        proxy.setVisible(true);
        widget.setText(editText.getText().toString());
        proxy.isDirty = true;
        // The appearance is regenerated after setText so the drawn widget shows the new text.
        widget.updateAp();
        proxy.onAnnotAttrChange();
        invalidate();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (parentReader instanceof CPDFReaderView) {
                ((CPDFReaderView) parentReader).removeAllAnnotFocus();
            }
        }
        // Returning false leaves the action to the default editor handling even after focus is
        // cleared.
        return false;
    }



    private void onFreetextEditDone(CPDFBaseAnnotImpl proxy, RectF pdfRect, CPDFFreetextAnnotation annotation, View mEditText, boolean changed) {
        showOrHideSoftKeyboard(changed);
        // When changed is true, only the keyboard and the redraw are handled and nothing is
        // written to the annotation.
        if (changed) {
            invalidate();
            return;
        }
        if (this.parentReader == null) return;

        proxy.setVisible(true);
        CPDFAnnotation cpdfAnnot = proxy.onGetAnnotation();
        if (cpdfAnnot == null || !cpdfAnnot.isValid()) return;

        String content = editText.getText().toString();
        String filterContent = CPDFTextUtils.filterEmoji(content);
        // Text that is empty after emoji filtering deletes the annotation rather than saving an
        // empty one.
        if (TextUtils.isEmpty(filterContent)) {
            deleteAnnotation(proxy);
            return;
        }

        RectF pageSize = parentReader.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty()) return;

        if (currentPage == null) {
            currentPage = pdfDocument.pageAtIndex(pageNum);
            if (currentPage == null) return;
        }
        // The edit box is measured in zoomed view units, so multiply by 1 / scale to undo the
        // zoom. At scale 2 the factor is 0.5 and a 200-wide box becomes 100 before page
        // conversion.
        float newScale = 1F / scale;
        // The three trailing spaces only pad the box used for measuring. The annotation stores
        // filterContent, without the padding.
        editText.setText(content + "   ");
        setEditTextLayout(pdfRect);
        RectF zoomRect = new RectF();
        zoomRect.set(editText.getArea());
        TMathUtils.scaleRectF(zoomRect, zoomRect, newScale);
        // Converts zoomRect from view to page coordinates
        com.microsoft.clarity.U.a.t(pageSize, currentPage, parentReader.isCropMode(), pageSize.width(), zoomRect);
        annotation.setContentAndRect(filterContent, zoomRect);
        cpdfAnnot.updateAp();
        proxy.onAnnotAttrChange();
        // Attribute change listening is turned back on only after the content, rect and appearance
        // have all been updated.
        cpdfAnnot.enableListenAttrChanged();
        invalidate();
    }

    private void setEditTextLayout(RectF area) {
        if (editText != null) {

            // An area narrower than half the text size would wrap every glyph, so the text may
            // instead extend to the right edge of this view.
            if (area.width() < editText.getTextSize() / 2) {
                editText.setMaxWidth((int) (getWidth() - area.left));

            } else {
                editText.setMaxWidth((int) (area.width()));
            }
            // Measure with both specs unspecified so the size reflects the text itself.
            editText.measure(0, 0);
            RectF rect = new RectF(area);
            // The rect only grows to fit the measured text and never shrinks below the given area.
            if (Math.abs(rect.width()) < editText.getMeasuredWidth()) {
                rect.right = area.left + editText.getMeasuredWidth();
            }
            if (Math.abs(rect.height()) < editText.getMeasuredHeight()) {
                rect.bottom = area.top + editText.getMeasuredHeight();
            }
            // A width under 1 is widened to 10 so the box stays visible and touchable.
            if (Math.abs(rect.width()) < 1) {
                rect.right = rect.left + 10;
            }
            editText.setArea(rect);
            editText.requestLayout();
        }
    }

    private void postPageMessage(int page, boolean delayed) {
        ReaderView readerView = (ReaderView) getReaderView();
        if (readerView != null) {
            CPDFPageView cpdfPageView = (CPDFPageView) readerView.getChild(page);
            if (cpdfPageView != null) {
                // Drop any pending message so that only the latest request for that page is
                // handled. The target is the child view for that page, which may not be this one.
                cpdfPageView.handler.removeMessages(0);
                Message message = cpdfPageView.handler.obtainMessage(0, page);
                if (delayed) {
                    // A 10 ms delay lets several calls in quick succession collapse into one.
                    cpdfPageView.handler.sendMessageDelayed(message, 10);
                } else {
                    cpdfPageView.handler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        CPDFReaderView readerView = getReaderView();
        if(readerView!=null && readerView.isAccessibilityEnabledNow()){
            setAccessibilityEnabled(true);
        }

        IAnnotAttachHelper inkDrawHelper = (IAnnotAttachHelper) ((CPDFReaderView)parentReader).getInkDrawCallbackForPage(pageNum);
        if (inkDrawHelper != null) {
            this.annotAttachHelper = inkDrawHelper;
            if (parentReader != null) {
                this.annotAttachHelper.onInit((CPDFReaderView) parentReader, this);
            }
        }
        // The idle handler is queued on the main looper and runs when that queue goes idle.
        getContext().getMainLooper().getQueue().addIdleHandler(this.idleHandler);
    }

    private CharSequence getAnnouncementText(AccessibilitySemanticNode node) {
        return AccessibilityNodeSupport.composeAnnouncement(node);
    }

    public boolean handleAccessibilityTouch(MotionEvent event) {
        CPDFReaderView readerView = getReaderView();
        // Returns false whenever accessibility is off or no helper exists, so the event is not
        // consumed.
        if (readerView != null && readerView.isEnableAccessibility() && accessibilityHelper != null) {
            return accessibilityHelper.onHoverEvent(event);
        }
        return false;
    }


    public interface CropStatusChangCallback {

        void onEndCrop();

        void onStartCrop();
    }

    public enum PageRotateType {
        /**
         * Not rotate
         */
        PAGE_ROTATE_0(0),
        /**
         * Rotate 90 degree.
         */
        PAGE_ROTATE_90(90),
        /**
         * Rotate 180 degree
         */
        PAGE_ROTATE_180(180),
        /**
         * Ratate 270 degree.
         */
        PAGE_ROTATE_270(270);

        private int id;

        PageRotateType(int id) {
            this.id = id;
        }

        public static PageRotateType toEnum(int id) {
            for (PageRotateType type : PageRotateType.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            // Any angle other than 0, 90, 180 or 270, such as 45 or -90, maps to PAGE_ROTATE_0.
            return PAGE_ROTATE_0;
        }

        public int toInt() {
            return id;
        }
    }

    public enum SelectFuncType {
        /**
         * Highlighter annotation
         */
        HIGHLIGHT,
        /**
         * Strikeout Annotation
         */
        STRIKEOUT,
        /**
         * Underline Annotation
         */
        UNDERLINE,
        /**
         * Squiggly Annotation
         */
        SQUIGGLY,

        /**
         * Redaction the area of text or image.
         */
        REDACTION,
        COPY,
        EDIT_TEXT_IMAGE,
        EDIT_TEXT,
        EDIT_IMAGE,
    }

    public enum EditImageFuncType{
        DELETE,
        CROP,
        ENTER_CROP,
        EXIT_CROP,
        ROTATE,
        FLIP,
        HORIZENTAL_MIRROR,
        VERTICLE_MIRROR,
        REPLACE,
        UNZIP,
        EXTRACT_IMAGE,
        TRANCPARENCY,
        COPY,
        CUT
    }

    public enum EditPathFuncType{
        DELETE
    }

    public enum EditTextAreaFuncType{
        EDIT,
        DELETE,
        COPY,
        COPY_TEXT,
        COPY_WITHOUT_STYLE,
        CUT
    }

    public enum EditTextFuncType{
        SELECT,
        SELECT_ALL,
        PASTE
    }

    public enum EditTextSelectFuncType{
        COPY,
        CUT,
        DELETE,
        INSERT_TEXT_RANGE,
        ATTR
    }

    public interface CropRectChangedCallback{
        void onCropRectChange(RectF rectF);
    }


}
