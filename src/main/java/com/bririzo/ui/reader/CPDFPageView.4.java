package com.bririzo.ui.reader;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.annotation.CPDFRedactAnnotation;
import com.bririzo.core.annotation.CPDFSquigglyAnnotation;
import com.bririzo.core.annotation.CPDFStrikeoutAnnotation;
import com.bririzo.core.annotation.CPDFTextAttribute;
import com.bririzo.core.annotation.CPDFUnderlineAnnotation;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditImageArea;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.attribute.CPDFAnnotAttribute;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.utils.CPDFTextUtils;
import com.bririzo.ui.utils.CPDFWorker;
import com.bririzo.ui.widget.selection.CPDFEditPageSelections;
import com.bririzo.ui.widget.selection.IEditSelectionHelper;
import com.bririzo.ui.widget.selection.ISelectionHelper;
import com.bririzo.ui.widget.selection.TextSelectionQuadPoints;
import java.util.List;

/**
 * Page view that runs content-editing, text-selection and annotation actions for one page, and
 * reacts to undo/redo updates from the edit page.
 */
public class CPDFPageView extends PageView implements CPDFEditPage.EditUndoRedoCallback {
    private static volatile int sInstanceCounter = 0;

    public enum PageRotateType {
        PAGE_ROTATE_0(0),
        PAGE_ROTATE_90(90),
        PAGE_ROTATE_180(180),
        PAGE_ROTATE_270(270);

        private int id;

        PageRotateType(int id) {
            this.id = id;
        }

        /**
         * Any value other than 0, 90, 180 or 270 maps to PAGE_ROTATE_0; for example, 45 or -90
         * both give PAGE_ROTATE_0.
         */
        public static PageRotateType toEnum(int id) {
            for (PageRotateType e : PageRotateType.values()) {
                if (e.id == id) {
                    return e;
                }
            }
            return PAGE_ROTATE_0;
        }

        public int toInt() {
            return this.id;
        }
    }

    public enum EditTextAreaFuncType {
        EDIT,
        DELETE,
        COPY,
        COPY_TEXT,
        COPY_WITHOUT_STYLE,
        CUT,
    }

    public enum EditImageFuncType {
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
        CUT,
    }

    public enum EditPathFuncType {
        DELETE
    }

    public enum EditTextSelectFuncType {
        COPY,
        CUT,
        DELETE,
        INSERT_TEXT_RANGE,
        ATTR
    }

    public enum EditTextFuncType {
        SELECT,
        SELECT_ALL,
        PASTE,
    }

    public enum SelectFuncType {
        HIGHLIGHT,
        STRIKEOUT,
        UNDERLINE,
        SQUIGGLY,
        REDACTION,
        COPY,
        EDIT_TEXT_IMAGE,
        EDIT_TEXT,
        EDIT_IMAGE
    }

    private volatile int dirtyCount = 0;
    private CPDFWorker.Job workerJob;
    
    protected RectF screenShotRect;

    protected Paint outlinePaint;
    protected Paint cropPaint;
    protected Paint highlightPaint;

    private IEditSelectionHelper editSelectionHelper;

    @Override
    public void onUpdateUI(int updateType) {
        sInstanceCounter++;
        // Waits at most 10 ms. If acquireWithTimeout fails, the update goes to postPageMessage
        // instead of refreshing the child page inline.
        if (acquireWithTimeout(10L, true)) {
            refreshChildPage(updateType);
        } else {
            postPageMessage(updateType, false);
        }
    }

    /**
     * Returns false only when there is no edit helper, when DELETE or REPLACE finds no page, or
     * when REPLACE fails or gets an object that is neither a String nor a Uri. Every other path
     * returns true, including types with no branch here (FLIP, UNZIP) and ROTATE or TRANCPARENCY
     * called with a non-Float object, so true does not mean anything was changed.
     */
    public boolean operateEditImageArea(EditImageFuncType type, Object object) {
        PageEditController pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return false;
        }
        if (type == EditImageFuncType.DELETE) {
            if (!ensurePage()) {
                return false;
            }
            pageEditHelper.deleteEditArea(this, currentPage.getEditPage(false));
            loadEditAreas(false);
            invalidate();
            // Removing the pending refreshEditTask before posting it means several quick edits
            // queue only one refresh.
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        } else if (type == EditImageFuncType.CROP) {
            pageEditHelper.cropImageArea(this);
            loadEditAreas(false);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        } else if (type == EditImageFuncType.ENTER_CROP) {
            enterImageAreaCrop();
            invalidate();
        } else if (type == EditImageFuncType.EXIT_CROP) {
            exitImageAreaCrop();
            invalidate();
        } else if (type == EditImageFuncType.ROTATE) {
            // The angle must be a boxed Float. Any other object leaves the image untouched.
            if (object != null && object instanceof Float) {
                pageEditHelper.rotateImageArea(this, (float) object);
                loadEditAreas(false);
                invalidate();
                removeCallbacks(refreshEditTask);
                post(refreshEditTask);
            }
        } else if (type == EditImageFuncType.HORIZENTAL_MIRROR) {
            // Horizontal mirroring passes 0 to mirrorImageArea; VERTICLE_MIRROR passes 1.
            pageEditHelper.mirrorImageArea(this, 0);
            loadEditAreas(false);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        } else if (type == EditImageFuncType.VERTICLE_MIRROR) {
            pageEditHelper.mirrorImageArea(this, 1);
            loadEditAreas(false);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        } else if (type == EditImageFuncType.REPLACE) {
            // A null object skips the replace and ends in the final return true.
            if (object != null) {
                if (!ensurePage()) {
                    return false;
                }
                boolean result = false;
                if (object instanceof String) {
                    result = pageEditHelper.replaceImageArea(this, currentPage.getEditPage(false), (String) object);
                } else if (object instanceof Uri) {
                    result = pageEditHelper.replaceImageArea(this, currentPage.getEditPage(false), (Uri) object);
                } else {
                    return false;
                }
                // Edit areas are reloaded and redrawn only after a successful replace.
                if (result) {
                    loadEditAreas(false);
                    invalidate();
                    removeCallbacks(refreshEditTask);
                    post(refreshEditTask);
                }
                return result;
            }
        } else if (type == EditImageFuncType.EXTRACT_IMAGE) {
            // Any object that is not a String, including null, extracts with a null path.
            if (object != null && object instanceof String) {
                return pageEditHelper.extractImageArea(this, (String) object);
            } else {
                return pageEditHelper.extractImageArea(this, (String) null);
            }
        } else if (type == EditImageFuncType.TRANCPARENCY) {
            if (object != null && object instanceof Float) {
                // Transparency changes no geometry, so the edit areas are not reloaded; the page
                // is only redrawn and refreshed.
                pageEditHelper.setImageAreaTransparency(this, (float) object);
                invalidate();
                removeCallbacks(refreshEditTask);
                post(refreshEditTask);
            }
        } else if (type == EditImageFuncType.COPY) {
            pageEditHelper.copyImageArea(this, currentPage.getEditPage(false));
        } else if (type == EditImageFuncType.CUT) {
            pageEditHelper.cutImageArea(this, currentPage.getEditPage(false));
        }
        return true;
    }

    public boolean operateEditPathArea(EditPathFuncType type) {
        PageEditController pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return false;
        }
        if (type == EditPathFuncType.DELETE) {
            if (!ensurePage()) {
                return false;
            }
            pageEditHelper.deleteEditArea(this, currentPage.getEditPage(false));
            loadEditAreas(false);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        }
        return true;
    }

    public void operateEditText(EditTextFuncType type) {
        PageEditController pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return;
        }
        if (type == EditTextFuncType.SELECT_ALL) {
            // SELECT_ALL and SELECT share one helper call and differ only in the boolean flag.
            pageEditHelper.selectEditText(this, editSelectionHelper, true);
        } else if (type == EditTextFuncType.SELECT) {
            pageEditHelper.selectEditText(this, editSelectionHelper, false);
        } else if (type == EditTextFuncType.PASTE) {
            pageEditHelper.pasteEditText();
        }
    }

    public void operateEditTextArea(EditTextAreaFuncType type) {
        PageEditController pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        CPDFEditPage editPage = this.currentPage.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return;
        }
        if (type == EditTextAreaFuncType.EDIT) {
            pageEditHelper.startEditTextArea(this, -1.0F, -1.0F);
        } else if (type == EditTextAreaFuncType.DELETE) {
            pageEditHelper.deleteEditArea(this, editPage);
            loadEditAreas(false);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        } else if (type == EditTextAreaFuncType.COPY) {
            pageEditHelper.copyTextArea(this, editPage);
        } else if (type == EditTextAreaFuncType.COPY_TEXT) {
            pageEditHelper.copyTextAreaText(this, editPage);
        } else if (type == EditTextAreaFuncType.COPY_WITHOUT_STYLE) {
            pageEditHelper.copyTextAreaWithoutStyle(this, editPage);
        } else if (type == EditTextAreaFuncType.CUT) {
            pageEditHelper.cutTextArea(this, editPage);
        }
    }

    public void operateEditTextSelect(EditTextSelectFuncType type) {
        PageEditController pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return;
        }
        if (editSelectionHelper == null) {
            return;
        }
        if (type == EditTextSelectFuncType.ATTR) {
            // Assumes the selection helper is a CPDFEditPageSelections; any other implementation
            // throws ClassCastException here. A style change can alter the focused area's frame,
            // so the frame is recomputed from the matching edit area.
            CPDFEditTextArea focusArea = ((CPDFEditPageSelections) editSelectionHelper).getCurrentFocusTextArea();
            CPDFEditArea findArea = findEditArea(focusArea);
            updateEditFrame(findArea);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        } else {
            pageEditHelper.operateTextSelection(this, editSelectionHelper, type);
        }
    }

    /**
     * Each missing piece (reader, document, page, text page, attributes, selection helper,
     * selections, page size) ends the call silently and leaves the selection in place. The
     * edit-mode branches also need a non-empty selection to be reached.
     */
    public void operateSelections(SelectFuncType type) {
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return;
        }
        CPDFDocument pdfDocument = readerView.getPDFDocument();
        if (pdfDocument == null) {
            return;
        }
        CPDFPage currentPage = pdfDocument.pageAtIndex(getPageNum());
        if (currentPage == null) {
            return;
        }
        CPDFTextPage textPage = currentPage.getTextPage();
        if (textPage == null || !textPage.isValid()) {
            return;
        }
        CPDFReaderAttribute readerAttribute = readerView.getReaderAttribute();
        if (readerAttribute == null) {
            return;
        }
        CPDFAnnotAttribute annotAttribute = readerAttribute.getAnnotAttribute();
        if (annotAttribute == null) {
            return;
        }
        ISelectionHelper selectionHelper = getSelectionHelper();
        if (selectionHelper == null) {
            return;
        }
        List<CPDFTextSelection> selections = selectionHelper.getSelections();
        if (selections == null || selections.size() <= 0) {
            return;
        }
        RectF pageNoZoomSize = readerView.getPageNoZoomSize(getPageNum());
        if (pageNoZoomSize.isEmpty()) {
            return;
        }
        // Builds one bounding rectangle and one string from all selections. Bounds are unioned in
        // view coordinates, then converted back to page coordinates for the annotation rect.
        int size = selections.size();
        RectF allTextUnionRect = new RectF();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            CPDFTextSelection selection = selections.get(i);
            if (selection != null) {
                RectF rectF = selection.getQuadBounds();
                RectF pageRect = currentPage.convertRectFromPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), rectF);
                // The first converted rect seeds the union, so the origin of the empty RectF is
                // never pulled into it.
                if (allTextUnionRect.isEmpty()) {
                    allTextUnionRect.set(pageRect);
                } else {
                    allTextUnionRect.union(pageRect);
                }

                // Selected texts are concatenated with no separator between ranges.
                String text = textPage.getText(selection.getTextRange());
                if (!TextUtils.isEmpty(text)) {
                    sb.append(text);
                }
            }
        }

        // If every selection is null, the union stays empty and an empty rect is converted and
        // used.
        RectF textImgRect = currentPage.convertRectToPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), allTextUnionRect);

        PointF[] quadPoints = TextSelectionQuadPoints.collect(selections);

        // Attributes, rect and quad points are set before updateAp so the appearance is built from
        // them. Selections are cleared only after the annotation is added. If addAnnot gives an
        // invalid annotation, the method returns and the selection stays.
        if (type == SelectFuncType.HIGHLIGHT) {
            // create highlight annotation
            CPDFHighlightAnnotation highlightAnnot = (CPDFHighlightAnnotation) currentPage.addAnnot(CPDFAnnotation.Type.HIGHLIGHT);
            if (highlightAnnot == null || !highlightAnnot.isValid()) {
                return;
            }
            highlightAnnot.setColor(annotAttribute.getHighlightAttr().getColor());
            highlightAnnot.setAlpha(annotAttribute.getHighlightAttr().getAlpha());
            highlightAnnot.setMarkedText(sb.toString());
            highlightAnnot.setRect(textImgRect);
            highlightAnnot.setQuadPoints(quadPoints);
            highlightAnnot.updateAp();
            addAnnotation(highlightAnnot, false);
            selectionHelper.cancelSelections();
        } else if (type == SelectFuncType.UNDERLINE) {
            // create underline annotation
            CPDFUnderlineAnnotation underlineAnnot = (CPDFUnderlineAnnotation) currentPage.addAnnot(CPDFAnnotation.Type.UNDERLINE);
            if (underlineAnnot == null || !underlineAnnot.isValid()) {
                return;
            }
            underlineAnnot.setColor(annotAttribute.getUnderlineAttr().getColor());
            underlineAnnot.setAlpha(annotAttribute.getUnderlineAttr().getAlpha());
            underlineAnnot.setMarkedText(sb.toString());
            underlineAnnot.setRect(textImgRect);
            underlineAnnot.setQuadPoints(quadPoints);
            underlineAnnot.updateAp();
            addAnnotation(underlineAnnot, false);
            selectionHelper.cancelSelections();
        } else if (type == SelectFuncType.STRIKEOUT) {
            // create strikeout annotation
            CPDFStrikeoutAnnotation strikeoutAnnot = (CPDFStrikeoutAnnotation) currentPage.addAnnot(CPDFAnnotation.Type.STRIKEOUT);
            if (strikeoutAnnot == null || !strikeoutAnnot.isValid()) {
                return;
            }
            strikeoutAnnot.setColor(annotAttribute.getStrikeoutAttr().getColor());
            strikeoutAnnot.setAlpha(annotAttribute.getStrikeoutAttr().getAlpha());
            strikeoutAnnot.setMarkedText(sb.toString());
            strikeoutAnnot.setRect(textImgRect);
            strikeoutAnnot.setQuadPoints(quadPoints);
            strikeoutAnnot.updateAp();
            addAnnotation(strikeoutAnnot, false);
            selectionHelper.cancelSelections();
        } else if (type == SelectFuncType.SQUIGGLY) {
            // create squiggly annotation
            CPDFSquigglyAnnotation squigglyAnnot = (CPDFSquigglyAnnotation) currentPage.addAnnot(CPDFAnnotation.Type.SQUIGGLY);
            if (squigglyAnnot == null || !squigglyAnnot.isValid()) {
                return;
            }
            squigglyAnnot.setColor(annotAttribute.getSquigglyAttr().getColor());
            squigglyAnnot.setAlpha(annotAttribute.getSquigglyAttr().getAlpha());
            squigglyAnnot.setMarkedText(sb.toString());
            squigglyAnnot.setRect(textImgRect);
            squigglyAnnot.setQuadPoints(quadPoints);
            squigglyAnnot.updateAp();
            addAnnotation(squigglyAnnot, false);
            selectionHelper.cancelSelections();
        } else if (type == SelectFuncType.REDACTION) {
            // create redaction annotation
            CPDFRedactAnnotation redactAnnot = (CPDFRedactAnnotation) currentPage.addAnnot(CPDFAnnotation.Type.REDACT);
            if (redactAnnot == null || !redactAnnot.isValid()) {
                return;
            }
            redactAnnot.setFillColor(annotAttribute.getRedactionAttr().getFillColor());
            redactAnnot.setTextDa(annotAttribute.getRedactionAttr().getTextAttribute());
            redactAnnot.setOutlineColor(annotAttribute.getRedactionAttr().getOutlineColor());
            redactAnnot.setRect(textImgRect);
            redactAnnot.setQuadPoints(quadPoints);
            redactAnnot.updateAp();
            addAnnotation(redactAnnot, false);
            selectionHelper.cancelSelections();
            requestLayout();
        } else if (type == SelectFuncType.EDIT_TEXT_IMAGE) {
            // Entering edit mode leaves the text selection active.
            readerView.getEditManager().beginEdit(3);
        } else if (type == SelectFuncType.EDIT_TEXT) {
            readerView.getEditManager().beginEdit(1);
        } else if (type == SelectFuncType.EDIT_IMAGE) {
            readerView.getEditManager().beginEdit(2);
        } else if (type == SelectFuncType.COPY) {
            // Copy
            if (!TextUtils.isEmpty(sb.toString())) {
                CPDFTextUtils.setClipData(getContext(), "BririZo", sb.toString());
            }
            selectionHelper.cancelSelections();
        }
    }

    /**
     * Adds clipboard text as a new text area in the editor's default font, size and color. Returns
     * null on missing input, on loadType 2, or when the edit page is not valid.
     */
    public CPDFEditTextArea pastTextAreaNoStyle(PointF screenPoint, int pageSizeX, int pageSizeY, String text) {
        if (screenPoint == null) {
            return null;
        }
        if (parentReader == null) {
            return null;
        }
        if (!ensurePage()) {
            return null;
        }
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return null;
        }
        if (readerView.getLoadType() == 2) {
            return null;
        }
        // page size without zoom
        RectF pageRect = parentReader.getPageNoZoomSize(getPageNum());
        if (pageRect.isEmpty()) {
            return null;
        }
        int maxRight;
        // On a page rotated by 90 or 270, the page's horizontal extent is the no-zoom height. For
        // example, a 600x800 rotated page gives maxRight 800.
        if (currentPage.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt()
                || currentPage.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            maxRight = (int) pageRect.height();
        } else {
            maxRight = (int) pageRect.width();
        }
        // screen point -> pdf point
        RectF screenRect = new RectF(screenPoint.x, screenPoint.y, screenPoint.x, screenPoint.y);
        RectF pdfRect = currentPage.convertRectToPage(parentReader.isCropMode(), pageRect.width(), pageRect.height(), screenRect);
        // avoid text area out of bound
        if (pdfRect.left + pageSizeX > maxRight) {
            pdfRect.left = maxRight - pageSizeX;
        }
        // Page y grows upward, so the bottom edge is top - |pageSizeY| and must stay at or above
        // 0. With top 50 and pageSizeY -120, top becomes 120.
        if (pdfRect.top - Math.abs(pageSizeY) < 0) {
            pdfRect.top = Math.abs(pageSizeY);
        }
        // Top is above bottom here, following page coordinates rather than view coordinates.
        RectF textRect = new RectF(pdfRect.left, pdfRect.top, pdfRect.left + pageSizeX, pdfRect.top - Math.abs(pageSizeY));
        CPDFEditPage editPage = this.currentPage.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return null;
        }
        CPDFTextAttribute textAttribute = readerView.getReaderAttribute().getAnnotAttribute().getEditorTextAttr().getTextAttribute();
        return editPage.PastTextAreaNoStyle(text, textRect, textAttribute.getFontName(), textAttribute.getFontSize(), textAttribute.getColor());
    }

    public void pasteEditImageArea(PointF screenPoint, int pageSizeX, int pageSizeY) {
        if (parentReader == null) {
            return;
        }
        if (screenPoint == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        CPDFEditPage editPage = this.currentPage.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return;
        }
        PageEditController pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return;
        }
        // The clipboard area is pasted only when it holds a valid edit area of type 2. In every
        // other case this method does nothing, not even a redraw.
        long clipboardEditArea = pageEditHelper.getClipboardEditArea();
        // area type 2: image area in the clipboard
        if (isEditTextAreaInClipboardValid() && getAreaInfoType() == 2) {
            // page size without zoom
            RectF pageRect = parentReader.getPageNoZoomSize(getPageNum());
            if (pageRect.isEmpty()) {
                return;
            }
            // screen point -> pdf point
            RectF screenRect = new RectF(screenPoint.x, screenPoint.y, screenPoint.x, screenPoint.y);
            RectF pdfRect = currentPage.convertRectToPage(parentReader.isCropMode(), pageRect.width(), pageRect.height(), screenRect);
            // avoid image area out of bound
            if (pdfRect.left + pageSizeX > pageRect.width()) {
                pdfRect.left = pageRect.width() - pageSizeX;
            }
            if (pdfRect.top - Math.abs(pageSizeY) < 0) {
                pdfRect.top = Math.abs(pageSizeY);
            }
            // This zero-size rect carries only the anchor point, with y flipped against the page
            // height. With height 800 and top 120, y is 680.
            RectF imageAreaRect = new RectF(pdfRect.left, pageRect.height() - pdfRect.top, pdfRect.left, pageRect.height() - pdfRect.top);
            CPDFEditImageArea editImageArea = editPage.pasteImageArea(clipboardEditArea, currentPage.convertRectFromPage(parentReader.isCropMode(), pageRect.width(), pageRect.height(),
                    imageAreaRect));
            // A failed paste still reloads and redraws the areas, but nothing is focused.
            if (editImageArea != null) {
                pageEditHelper.focusPastedArea(editImageArea);
            }
            loadEditAreas(false);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        }
    }

    /**
     * Chooses between pasting the stored edit area and pasting plain clipboard text. The stored
     * area is used when the filtered clipboard text is empty or the clipboard area is valid;
     * otherwise the text is pasted unstyled.
     */
    public void pasteEditTextArea(PointF screenPoint, int pageSizeX, int pageSizeY) {
        if (parentReader == null) {
            return;
        }
        if (screenPoint == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        CPDFEditPage editPage = this.currentPage.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return;
        }
        PageEditController pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return;
        }
        long clipboardEditArea = pageEditHelper.getClipboardEditArea();
        // page size without zoom
        RectF pageRect = parentReader.getPageNoZoomSize(getPageNum());
        if (pageRect.isEmpty()) {
            return;
        }
        // screen point -> pdf point
        RectF screenRect = new RectF(screenPoint.x, screenPoint.y, screenPoint.x, screenPoint.y);
        RectF pdfRect = currentPage.convertRectToPage(parentReader.isCropMode(), pageRect.width(), pageRect.height(), screenRect);
        // avoid text area out of bound
        if (pdfRect.left + pageSizeX > pageRect.width()) {
            pdfRect.left = pageRect.width() - pageSizeX;
        }
        if (pdfRect.top - Math.abs(pageSizeY) < 0) {
            pdfRect.top = Math.abs(pageSizeY);
        }
        String clipboardValue = CPDFTextUtils.getClipData(getContext());
        // Emoji are stripped before the emptiness test, so a clipboard holding only emoji counts
        // as empty.
        clipboardValue = CPDFTextUtils.filterEmoji(clipboardValue);
        if (TextUtils.isEmpty(clipboardValue) || isEditTextAreaInClipboardValid()) {
            // area type 1: text area in the clipboard
            if (getAreaInfoType() == 1) {
                RectF textRect = new RectF(pdfRect.left, pageRect.height() - pdfRect.top, pdfRect.left, pageRect.height() - pdfRect.top);
                CPDFEditTextArea editTextArea = editPage.pasteTextArea(clipboardEditArea,
                        currentPage.convertRectFromPage(parentReader.isCropMode(), pageRect.width(), pageRect.height(), textRect));
                if (editTextArea != null) {
                    pageEditHelper.focusPastedArea(editTextArea);
                }
            } else {
                // A stored area that is not a text area (type 1) is not pasted, and the method
                // returns before any refresh.
                return;
            }
        } else {
            // pastTextAreaNoStyle clamps from the original screen point again, using the
            // rotation-aware width.
            CPDFEditTextArea editTextArea = pastTextAreaNoStyle(screenPoint, pageSizeX, pageSizeY, clipboardValue);
            if (editTextArea != null) {
                pageEditHelper.focusPastedArea(editTextArea);
            }
        }
        loadEditAreas(false);
        invalidate();
        removeCallbacks(refreshEditTask);
        post(refreshEditTask);
    }

}
