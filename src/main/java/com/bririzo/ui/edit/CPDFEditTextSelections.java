/*
 * Maps a set of text selections on one PDF page to a begin and end character place, then sends
 * formatting reads and writes for that range to the text area being edited. Every style operation
 * first calls getSelectBeginAndEndPlace, which converts each selection rectangle to view space,
 * picks the topmost and bottommost, and takes the begin of the first and the end of the second.
 * When that step returns null because the list, text area, page view, reader view or page is
 * missing or invalid, getters return null, -1 or false and setters do nothing. The constructor
 * stores the three fields and every call reads them.
 */
package com.bririzo.ui.edit;

import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.edit.CPDFEditCharItem;
import com.bririzo.core.edit.CPDFEditCharPlace;
import com.bririzo.core.edit.CPDFEditSelection;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.ReaderView;

import java.util.List;

/**
 * A {@link CPDFEditSelections} implementation for text.
 */
public class CPDFEditTextSelections extends CPDFEditSelections {

    /**
     * Text block every read and write is sent to; getSelectBeginAndEndPlace also requires
     * isValid() on it before computing a range.
     */
    CPDFEditTextArea editTextArea;

    /**
     * Source of the page number, zoom scale and parent reader view used to turn selection
     * rectangles into view coordinates.
     */
    CPDFPageView pageView;

    /**
     * Held by reference, not copied, so later changes to the caller's list change the computed
     * range; null or empty makes the range lookup return null.
     */
    List<CPDFEditSelection> list;

    public CPDFEditTextSelections(CPDFPageView pageView, CPDFEditTextArea editTextArea, List<CPDFEditSelection> list) {
        this.editTextArea = editTextArea;
        this.pageView = pageView;
        this.list = list;
    }


    /**
     * Get the starting location and the ending location of the text selected.
     * @return The location of the beginning and the end of the text selected.
     */
    public CPDFEditCharPlace[] getSelectBeginAndEndPlace() {
        // All five conditions must hold before any page lookup; otherwise control falls through to
        // the null at the end.
        if (list != null && !list.isEmpty() && editTextArea != null && editTextArea.isValid() && pageView != null) {
            ReaderView readerView = pageView.getParentView();
            if (readerView == null) {
                return null;
            }
            // The page is fetched by this view's page number and must be valid, because its
            // conversion method is needed for every rectangle.
            CPDFPage cpdfPage = readerView.getPDFDocument().pageAtIndex(pageView.getPageNum());
            if (cpdfPage == null || !cpdfPage.isValid()) {
                return null;
            }
            // top and bottom track the rectangles with the smallest top and largest bottom. The
            // flags mark that the first rectangle has seeded them: without them a zero-sized first
            // rectangle would leave top empty, and the next one would reseed it without moving
            // topIndex.
            RectF top = new RectF(), bottom = new RectF();
            boolean topIsEmpty = true;
            boolean bottomIsEmpty = true;
            // Scale and unzoomed page size together turn page-space rectangles into the view's
            // current zoomed coordinates, and the comparisons below are made in that space.
            float scale = pageView.getScaleValue();
            RectF pdfViewCurrentPageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
            int topIndex = 0;
            int bottomIndex = 0;
            for (int i = 0; i < list.size(); i++) {
                CPDFEditSelection selection = list.get(i);
                RectF rectF = selection.getRectF();
                // Conversion honours crop mode; scaleRectF then scales the result in place, since
                // source and destination are the same object.
                rectF = cpdfPage.convertRectFromPage(readerView.isCropMode(), pdfViewCurrentPageSize.width(), pdfViewCurrentPageSize.height(), rectF);
                TMathUtils.scaleRectF(rectF, rectF, scale);
                // Only the first selection takes this branch, so it seeds top while topIndex stays
                // at 0.
                if (top.isEmpty() && topIsEmpty) {
                    top.set(rectF);
                    topIsEmpty = false;
                } else {
                    // Strict comparison means ties keep the earlier selection; tops of 120, 80 and
                    // 80 give topIndex 1.
                    if (top.top > rectF.top) {
                        top.set(rectF);
                        topIndex = i;
                    }
                }
                if (bottom.isEmpty() && bottomIsEmpty) {
                    bottom.set(rectF);
                    bottomIsEmpty = false;
                } else {
                    // Likewise for bottom: bottoms of 140, 100 and 160 give bottomIndex 2, and
                    // equal bottoms keep the earlier index.
                    if (bottom.bottom < rectF.bottom) {
                        bottom.set(rectF);
                        bottomIndex = i;
                    }
                }
            }
            // With the indices above, the range runs from the begin place of list item 1 to the
            // end place of list item 2; when one selection is both topmost and bottommost, its own
            // begin and end are used.
            return new CPDFEditCharPlace[]{list.get(topIndex).getBeginPlace(), list.get(bottomIndex).getEndPlace()};
        }
        return null;
    }

    /**
     * Strikethrough and underline act on the whole computed range; with no range nothing changes.
     */
    public void addStrikethrough() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return;
        }
        editTextArea.addStrikethrough(charPlaces[0], charPlaces[1]);
    }


    public void addUnderline() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return;
        }
        editTextArea.addUnderline(charPlaces[0], charPlaces[1]);
    }

    /**
     * Single-place getters like this read the style at the range's end place only, while the
     * ByRange variants pass both places to the text area.
     */
    public CPDFEditTextArea.PDFEditAlignType getAlign() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return null;
        }
        return editTextArea.getAlign(charPlaces[1]);
    }

    public CPDFEditTextArea.PDFEditAlignType getAlignByRange() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return null;
        }
        return editTextArea.getAlignByRange(charPlaces[0], charPlaces[1]);
    }

    /**
     * -1 stands for no range here, as in the font size and transparency getters below.
     */
    public int getColor() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return -1;
        }
        return editTextArea.getColor(charPlaces[1]);
    }

    public int getColorByRange() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return -1;
        }
        return editTextArea.getColorByRange(charPlaces[0], charPlaces[1]);
    }

    public String getFontName() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return null;
        }
        return editTextArea.getFontName(charPlaces[1]);
    }

    public String getFontNameByRange() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return null;
        }
        return editTextArea.getFontNameByRange(charPlaces[0], charPlaces[1]);
    }

    public float getFontSize() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return -1;
        }
        return editTextArea.getFontSize(charPlaces[1]);
    }

    public float getFontSizeByRange() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return -1;
        }
        return editTextArea.getFontSizeByRange(charPlaces[0], charPlaces[1]);
    }

    public float getTransparancy() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return -1;
        }
        return editTextArea.getTransparency(charPlaces[1]);
    }

    public float getTransparancyByRange() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return -1;
        }
        return editTextArea.getTransparancyByRange(charPlaces[0], charPlaces[1]);
    }

    /**
     * false covers both a non-bold end place and a missing range; the return value does not tell
     * them apart.
     */
    public boolean isBold() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return false;
        }
        return editTextArea.isBold(charPlaces[1]);
    }

    public boolean isBoldByRange() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return false;
        }
        return editTextArea.isBoldByRange(charPlaces[0], charPlaces[1]);
    }

    public boolean isItalic() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return false;
        }
        return editTextArea.isItalic(charPlaces[1]);
    }

    public boolean isItalicByRange() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return false;
        }
        return editTextArea.isItalicByRange(charPlaces[0], charPlaces[1]);
    }

    /**
     * Underline is queried only over the range; this class has no single-place underline getter.
     */
    public boolean isUnderlineByRange() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return false;
        }
        return editTextArea.isUnderlineByRange(charPlaces[0], charPlaces[1]);
    }

    public void removeStrikethrough() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return;
        }
        editTextArea.removeStrikethrough(charPlaces[0], charPlaces[1]);
    }

    public void removeUnderline() {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return;
        }
        editTextArea.removeUnderline(charPlaces[0], charPlaces[1]);
    }

    /**
     * Unlike the other setters, alignment is applied while holding the document's native access
     * lock, and the range is also computed inside that lock. Without a reader view or document
     * nothing happens.
     */
    public void setAlign(CPDFEditTextArea.PDFEditAlignType type) {
        ReaderView readerView = pageView == null ? null : pageView.getParentView();
        if (readerView != null && readerView.getPDFDocument() != null) {
            synchronized (readerView.getPDFDocument().getNativeAccessLock()) {
                CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
                if (charPlaces == null || charPlaces.length != 2) {
                    return;
                }
                editTextArea.setAligningSection(charPlaces[0], charPlaces[1], type);
            }
        }
    }

    /**
     * Bold takes two steps on the same range: first the bold flag, then the rendering mode, fill
     * plus stroke when setting and plain fill when clearing.
     */
    public void setBold(boolean bold) {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return;
        }
        if (bold) {
            editTextArea.setCharsFontBold(charPlaces[0], charPlaces[1]);
            editTextArea.setCharsFontRederingMode(charPlaces[0], charPlaces[1], CPDFEditTextArea.PDFEditTextRenderingMode.PDFEditModeFillStroke);
        } else {
            editTextArea.clearCharsFontBold(charPlaces[0], charPlaces[1]);
            editTextArea.setCharsFontRederingMode(charPlaces[0], charPlaces[1], CPDFEditTextArea.PDFEditTextRenderingMode.PDFEditModeFill);
        }
    }

    /**
     * The color always goes over the computed begin place, but the end place is picked in one of
     * the ways below.
     */
    public void setColor(int color) {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        CPDFEditCharPlace start = null, end = null;
        if (charPlaces != null && charPlaces.length == 2) {
            start = charPlaces[0];
            end = charPlaces[1];
        }
        if (start == null || end == null) {
            return;
        }
        if (editTextArea == null || !editTextArea.isValid()) {
            editTextArea.setCharsFontColor(start, end, color);
            return;
        }
        // The text area's own begin and end char items are compared with the computed range.
        CPDFEditCharItem beginItem = editTextArea.getBeginCharPlace();
        CPDFEditCharItem endItem = editTextArea.getEndCharPlace();
        if (beginItem == null || endItem == null) {
            editTextArea.setCharsFontColor(start, end, color);
            return;
        }
        CPDFEditCharPlace beginPlace = beginItem.getPlace();
        CPDFEditCharPlace endPlace = endItem.getPlace();
        // A range that matches the text area's begin and end places exactly is colored as it is.
        if (beginPlace != null && endPlace != null && start.equals(beginPlace) && end.equals(endPlace)) {
            editTextArea.setCharsFontColor(start, endPlace, color);
            return;
        }
        if (list.size() == 1) {
            // Extend a single selection to include its last character.
            endPlace = list.get(0).getEndPlace();
            if (endPlace != null) {
                // For example, an end place at char_index 4 becomes 5, keeping section, line and
                // run; with several selections the end from getSelectBeginAndEndPlace is used
                // unchanged.
                end = new CPDFEditCharPlace(endPlace.section_index, endPlace.line_index, endPlace.run_index, endPlace.char_index + 1);
            }
        }
        editTextArea.setCharsFontColor(start, end, color);
    }

    /**
     * Returns false without calling the text area when there is no range or the name is null or
     * empty; otherwise it returns the result of setFontFromNativeTrueTypeFont.
     */
    public boolean setFontName(String fontName) {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return false;
        }
        if (TextUtils.isEmpty(fontName)) {
            return false;
        }
        return editTextArea.setFontFromNativeTrueTypeFont(charPlaces[0], charPlaces[1], fontName);
    }

    /**
     * The size is passed on unchecked over the whole range.
     */
    public void setFontSize(float fontSize) {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return;
        }
        editTextArea.setCharsFontSize(charPlaces[0], charPlaces[1], fontSize);
    }

    /**
     * The stroke width is passed on unchanged over the whole range.
     */
    public void setFontStrokeWidth(int strokeWidth) {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return;
        }
        editTextArea.setCharsFontStrokeWidth(charPlaces[0], charPlaces[1], strokeWidth);
    }

    /**
     * Italic only sets or clears the flag; unlike setBold, the rendering mode is left as it is.
     */
    public void setItalic(boolean italic) {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return;
        }
        if (italic) {
            editTextArea.setCharsFontItalic(charPlaces[0], charPlaces[1]);
        } else {
            editTextArea.clearCharsFontItalic(charPlaces[0], charPlaces[1]);
        }
    }

    /**
     * A later setBold call on the same range replaces the mode set here.
     */
    public void setRenderingMode(CPDFEditTextArea.PDFEditTextRenderingMode mode) {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return;
        }
        editTextArea.setCharsFontRederingMode(charPlaces[0], charPlaces[1], mode);
    }

    /**
     * The value is passed on with no clamping in this class.
     */
    public void setTransparancy(float transparency) {
        CPDFEditCharPlace[] charPlaces = getSelectBeginAndEndPlace();
        if (charPlaces == null || charPlaces.length != 2) {
            return;
        }
        editTextArea.setCharsTransparancy(charPlaces[0], charPlaces[1], transparency);
    }

    /**
     * Returns the stored reference, which may be null.
     */
    public CPDFEditTextArea getEditTextArea() {
        return editTextArea;
    }

    @Override
    public int getEditType() {
        // Constant 1 for every instance, whatever the selection state.
        return 1;
    }
}
