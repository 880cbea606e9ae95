package com.bririzo.core.edit;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper on an editable text area.
 *
 */
public class CPDFEditTextArea extends CPDFEditArea {

    /**
     * Names of three of the standard PDF base fonts.
     */
    public static final String FontHelvtics = "Helvetica";
    public static final String FontTimesRoman = "Times-Roman";
    public static final String FontCourier = "Courier";

    /**
     * Text operation
     */
    public enum Action {
        /**
         * Sent to native by onAction as codes: DO_BACK 1, DO_LEFT 2, DO_RIGHT 3, DO_UP 4, DO_DOWN
         * 5.
         */
        DO_BACK,
        DO_LEFT,
        DO_RIGHT,
        DO_UP,
        DO_DOWN,
    }

    /**
     * Creates a text area without a page object.
     *
     * @param ptr  native text area pointer
     * @param page value passed on to the base area
     */
    private CPDFEditTextArea(long ptr, int page) {
        // No page object is passed to the base area.
        this(null, ptr, page);
    }

    private CPDFEditTextArea(CPDFPage cpdfPage, long ptr, int page) {
        super(cpdfPage, ptr, page);
    }


    /**
     * get text area edge center point
     *
     * @param n        current select range point array
     * @param index1   find index 1
     * @param index2   find index 2
     * @param defaultX not find point then use default x
     * @param defaultY not find point then use default y
     * @return center point
     */
    private static PointF edgeCenter(PointF[] n, int index1, int index2, float defaultX, float defaultY) {
        // Falls back to the default point when the array is null, too short for the larger index,
        // or either point is null.
        if (n == null || n.length <= Math.max(index1, index2) || n[index1] == null || n[index2] == null) {
            return new PointF(defaultX, defaultY);
        }

        PointF p1 = n[index1];
        PointF p2 = n[index2];
        // Example: n[0] = (0, 0) and n[2] = (4, 10) give (2, 5).
        return new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    /**
     * get the char item for the given char place.
     * <p>
     * this is synchronously method.
     *
     * @param place char place
     * @return @nullable CPDFEditCharItem
     */
    public CPDFEditCharItem getEditCharItemFromPlace(CPDFEditCharPlace place) {
        if (!isValid()) {
            return null;
        }
        return nativeGetEditCharItem(ptr, place);
    }

    /**
     * get begin char place.
     * <p>
     * this is synchronously method.
     *
     * @return @nullable CPDFEditCharItem
     */
    public CPDFEditCharItem getBeginCharPlace() {
        if (!isValid()) {
            return null;
        }
        return nativeGetBeginCharPlace(ptr);
    }

    /**
     * get end char place
     * <p>
     * this is synchronously method.
     *
     * @return @nullable CPDFEditCharItem
     */
    public CPDFEditCharItem getEndCharPlace() {
        if (!isValid()) {
            return null;
        }
        return nativeGetEndCharPlace(ptr);
    }

    /**
     * get section begin char place
     * <p>
     * this is synchronously method.
     *
     * @param sectionIndex section index
     * @return @nullable CPDFEditCharItem
     */
    public CPDFEditCharItem getSectionBeginCharPlace(int sectionIndex) {
        if (!isValid()) {
            return null;
        }
        return nativeGetSectionBeginCharPlace(ptr, sectionIndex);
    }

    /**
     * get section end char place
     * <p>
     * this is synchronously method.
     *
     * @param sectionIndex section index
     * @return @nullable CPDFEditCharItem
     */
    public CPDFEditCharItem getSectionEndCharPlace(int sectionIndex) {
        if (!isValid()) {
            return null;
        }
        return nativeGetSectionEndCharPlace(ptr, sectionIndex);
    }

    /**
     * get section count
     * <p>
     * this is synchronously method.
     *
     * @return sectionCount when return -1 is invalid
     */
    public int getSectionCount() {
        if (!isValid()) {
            // -1 marks an invalid area, so it cannot be mistaken for a count of 0.
            return -1;
        }
        return nativeGetSectionCount(ptr);
    }


    /**
     * select char item with touch point
     *
     * @param x page x
     * @param y page y
     * @return @nullable select charItem from page
     */
    public CPDFEditCharItem selectCharItemAtPos(float x, float y) {
        if (!isValid()) {
            return null;
        }
        return nativeSelectCharItemAtPos(ptr, x, y);
    }

    /**
     * get char place range selection char rectList
     * <p>
     * this is synchronously method.
     *
     * @param beginPlace begin place
     * @param endPlace   end place
     * @return @nullable RectF[]
     */
    public RectF[] getCharsRangeAtPos(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return null;
        }
        return nativeGetCharsRangeAtPos(ptr, beginPlace, endPlace);
    }

    /**
     * double click call, get current text area double click word range.
     *
     * @param x touch point
     * @param y touch point
     * @return CPDFEditSelection
     */
    public CPDFEditSelection getSelectionForWordPos(float x, float y) {
        if (!isValid()) {
            return null;
        }
        return nativeGetSelectionForWordPos(ptr, x, y);
    }

    /**
     * get text selection for range
     *
     * @param beginPlace begin CPDFEditCharPlace
     * @param endPlace   end place
     * @return selection list from text area
     */
    public List<CPDFEditSelection> getCurrentAreaSelections(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return null;
        }

        // Either place being null gives null before any native call.
        if (beginPlace == null || endPlace == null) {
            return null;
        }

        CPDFEditCharRange charRange = refreshRange(beginPlace, endPlace);
        if (charRange == null) {
            return null;
        }

        // From here on, the places are the ones refreshRange returned, not the raw arguments.
        beginPlace = charRange.getBegin();
        endPlace = charRange.getEnd();
        CPDFEditSelection[] s = nativeGetSelectionsAtRange(ptr, beginPlace, endPlace);
        // An empty native result gives null. An empty list is returned only when every native
        // entry is skipped below.
        if (s == null || s.length == 0) {
            return null;
        }

        List<CPDFEditSelection> selections = new ArrayList<>();
        CPDFEditCharItem beginCharItem;
        CPDFEditCharItem endCharItem;

        // i counts entries of the native array, including entries skipped below. If s[0] is
        // skipped, no selection keeps the exact beginPlace. If the last entry is skipped, no
        // selection keeps the exact endPlace.
        for (int i = 0, len = s.length; i < len; i++) {
            CPDFEditSelection editSelection = s[i];
            if (editSelection == null || editSelection.getRectF() == null) {
                continue;
            }

            RectF rectF = editSelection.getRectF();
            PointF[] n = editSelection.getQuadPoints();
            // t1 is the midpoint of quad points 0 and 2, and t2 the midpoint of points 1 and 3.
            // Without usable quad points they fall back to the rect's left and right edges at its
            // vertical centre. Example: rect (10, 20, 110, 40) with no quad points gives t1 (10,
            // 30) and t2 (110, 30).
            PointF t1 = edgeCenter(n, 0, 2, rectF.left, rectF.centerY());
            PointF t2 = edgeCenter(n, 1, 3, rectF.right, rectF.centerY());

            // Both ends are hit-tested inside this area. If either lookup returns null, the
            // selection is dropped even though its rect was present.
            beginCharItem = selectCharItemAtPos(t1.x, t1.y);
            endCharItem = selectCharItemAtPos(t2.x, t2.y);
            if (beginCharItem != null && endCharItem != null) {
                // only the first and last selection keep the exact range ends
                if (i == 0) {
                    PointF l = beginCharItem.getLowPoint();
                    PointF h = beginCharItem.getHighPoint();
                    // The first selection keeps the caller's begin place but takes the low and
                    // high points of the char found at t1.
                    beginCharItem = new CPDFEditCharItem(beginPlace, l, h);
                } else {
                    // Middle and last selections get char_index -1. This is written into the place
                    // object of the char item found by hit-testing, and that object becomes the
                    // selection's begin place.
                    beginCharItem.getPlace().char_index = -1;
                }
                if (i == len - 1) {
                    PointF l = endCharItem.getLowPoint();
                    PointF h = endCharItem.getHighPoint();
                    // The last selection keeps the caller's end place but takes the low and high
                    // points of the char found at t2.
                    endCharItem = new CPDFEditCharItem(endPlace, l, h);
                }

                editSelection.setBeginPlace(beginCharItem.getPlace());
                editSelection.setEndPlace(endCharItem.getPlace());
                selections.add(editSelection);
            }
        }
        return selections;
    }
    /**
     * 获取当前编辑文本区域所有选区
     */
    public List<CPDFEditSelection> getCurrentAreaSelections() {
        if (!isValid()) {
            return null;
        }

        CPDFEditCharItem begin = getBeginCharPlace();
        CPDFEditCharItem end = getEndCharPlace();

        if (begin != null && end != null) {
            // Covers the whole area, from its first to its last char place.
            return getCurrentAreaSelections(begin.getPlace(), end.getPlace());
        }
        return null;
    }

    /**
     * insert text at the given place.
     *
     * @param place      char place
     * @param insertText insert text
     * @return result CPDFEditCharItem
     */
    public CPDFEditCharItem insertText(CPDFEditCharPlace place, String insertText) {
        if (!isValid()) {
            return null;
        }
        // Edits run under getNativeAccessLock. The plain getters in this class call native without
        // it.
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIfNotNull(nativeInsertText(ptr, place, insertText));
        }
    }

    /**
     * insert text into the current selection range
     *
     * @param beginPlace begin select place
     * @param endPlace   end select place
     * @param insertText insert text
     * @return ReplaceCharItem
     */
    public CPDFEditCharItem insertTextRange(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace, String insertText) {
        if (!isValid()) {
            return null;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIfNotNull(nativeInsertTextRange(ptr, beginPlace, endPlace, insertText));
        }
    }

    /**
     * CPDF text area perform some operations according to different actions
     *
     * @param place  current place
     * @param action supported actions
     * @return char item
     */
    public CPDFEditCharItem onAction(CPDFEditCharPlace place, Action action) {
        if (!isValid()) {
            return null;
        }
        // A null action is sent as type 1, the same code as DO_BACK. Only DO_BACK itself marks the
        // document changed below, so a non-null result for a null action leaves the document
        // unmarked.
        int type = 1;
        if (action != null) {
            switch (action) {
                case DO_BACK:
                    type = 1;
                    break;
                case DO_LEFT:
                    type = 2;
                    break;
                case DO_RIGHT:
                    type = 3;
                    break;
                case DO_UP:
                    type = 4;
                    break;
                case DO_DOWN:
                    type = 5;
                    break;
            }
        }
        // Unlike the other edit calls, this one does not take getNativeAccessLock. Results from
        // the movement actions never mark the document changed.
        CPDFEditCharItem update = nativeDoAction(ptr, place, type);
        if (update != null && action == Action.DO_BACK) {
            markDocumentChanged();
        }
        return update;
    }

    /**
     * get char begin place, to end place range obj
     *
     * @param begin begin place
     * @param end   end char place
     * @return CPDFEditCharRange
     */
    public CPDFEditCharRange refreshRange(CPDFEditCharPlace begin, CPDFEditCharPlace end) {
        if (!isValid()) {
            return null;
        }
        // Takes the native access lock. getCurrentAreaSelections therefore holds the lock only
        // while the range is refreshed, not while selections are fetched.
        synchronized (getNativeAccessLock()) {
            return nativeRefreshRange(ptr, begin, end);
        }
    }

    /**
     * CPDF text area get all text
     *
     * @return all text
     */
    public String getAllText() {
        if (!isValid()) {
            return null;
        }
        CPDFEditCharItem begin = getBeginCharPlace();
        CPDFEditCharItem end = getEndCharPlace();
        // null when either end place cannot be read.
        if (begin != null && end != null) {
            return nativeGetText(ptr, begin.getPlace(), end.getPlace());
        }
        return null;
    }

    /**
     * CPDF text area specifies the range to get the text.
     *
     * @param beginCharPlace begin char place
     * @param endCharPlace   end char place
     * @return text in range
     */
    public String getText(CPDFEditCharPlace beginCharPlace, CPDFEditCharPlace endCharPlace) {
        if (!isValid()) {
            return null;
        }
        return nativeGetText(ptr, beginCharPlace, endCharPlace);
    }

    /**
     * CPDF text area gets the font size of the character at the specified location.
     *
     * @param place char place
     * @return font size
     */
    public float getFontSize(CPDFEditCharPlace place) {
        if (!isValid()) {
            // -1 marks an invalid area.
            return -1;
        }
        return nativeGetFontSize(ptr, place);
    }

    /**
     * CPDF text area gets the font size of the text in the specified range.
     *
     * @param beginPlace begin char place
     * @param endPlace   end char place
     * @return font size
     */
    public float getFontSizeByRange(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            // -1 marks an invalid area.
            return -1;
        }
        return nativeGetFontSizeByRange(ptr, beginPlace, endPlace);
    }

    /**
     * the CPDF editor text character draws the position in its interface coordinate system.
     *
     * @param beginPlace   begin place
     * @param endPlace     end place
     * @param newFontSize  new font Size
     * @return RectF list.
     */
    public RectF[] setCharsFontSize(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace, float newFontSize) {
        if (!isValid()) {
            return null;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIfNotNull(nativeSetCharsFontSize(ptr, beginPlace, endPlace, newFontSize));
        }
    }

    /**
     * CPDF text area delete text operation.
     *
     * @param beginCharPlace begin char place
     * @param endCharPlace   end char place
     * @return char item
     */
    public CPDFEditCharItem deleteText(CPDFEditCharPlace beginCharPlace, CPDFEditCharPlace endCharPlace) {
        if (!isValid()) {
            return null;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIfNotNull(nativeDeleteChars(ptr, beginCharPlace, endCharPlace));
        }
    }

    /**
     * CPDF text area replace text operation.
     *
     * @param beginCharPlace char range to replace
     * @param newText        new value
     * @return char range
     */
    public CPDFEditCharRange replaceText(CPDFEditCharRange beginCharPlace, String newText) {
        if (!isValid()) {
            return null;
        }
        // A null range returns null without a native call.
        if (beginCharPlace == null) {
            return null;
        }
        // A null replacement is sent to native as an empty string.
        if (newText == null) {
            newText = "";
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIfNotNull(nativeReplaceText(ptr, beginCharPlace, newText));
        }
    }

    /**
     * CPDF text area set text area transparency operation.
     *
     * @param beginPlace   begin place
     * @param endPlace     end place
     * @param transparency new transparency
     */
    public void setCharsTransparancy(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace, float transparency) {
        if (!isValid()) {
            return;
        }
        synchronized (getNativeAccessLock()) {
            // The public transparency is on a 0 to 255 scale, while the native call takes a
            // fraction. 255 is sent as 1.0 and 127.5 as 0.5.
            markDocumentChangedIf(nativeSetCharsTransparency(ptr, beginPlace, endPlace, transparency / 255f));
        }
    }

    /**
     * CPDF text area set text area color operation.
     *
     * @param beginPlace begin place
     * @param endPlace   end place
     * @param color      new color
     */
    public void setCharsFontColor(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace, int color) {
        if (!isValid()) {
            return;
        }
        synchronized (getNativeAccessLock()) {
            // Each channel from toFloatArray is multiplied by 255 before it is sent to native.
            float[] rgb = ColorUtils.toFloatArray(color);
            markDocumentChangedIf(nativeSetCharsFontColor(ptr, beginPlace, endPlace, rgb[0] * 255, rgb[1] * 255, rgb[2] * 255));
        }
    }

    /**
     * CPDF text area set text rendering mode operation.
     *
     * @param beginPlace  begin place
     * @param endPlace    end place
     * @param renderModel text render mode
     * @return is success
     */
    public boolean setCharsFontRederingMode(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace, PDFEditTextRenderingMode renderModel) {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            // renderModel must not be null, since its type is read before the native call.
            return markDocumentChangedIf(nativeSetCharsFontRederingMode(ptr, beginPlace, endPlace, renderModel.type));
        }
    }

    /**
     * CPDF text area set font to native true type font
     *
     * @param beginPlace begin place
     * @param endPlace   end place
     * @param fontName   font name
     * @return is success
     */
    public boolean setFontFromNativeTrueTypeFont(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace, String fontName) {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeSetFontFromNativeTrueTypeFont(ptr, beginPlace, endPlace, fontName));
        }
    }

    /**
     * whether this text area is bold
     *
     * @param place text place
     * @return true is bold
     */
    public boolean isBold(CPDFEditCharPlace place) {
        if (!isValid()) {
            return false;
        }
        return nativeIsBold(ptr, place);
    }

    /**
     * whether this text area is Italic
     *
     * @param place text place
     * @return true is italic
     */
    public boolean isItalic(CPDFEditCharPlace place) {
        if (!isValid()) {
            return false;
        }
        return nativeIsItalic(ptr, place);
    }

    public boolean isBoldByRange(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return false;
        }
        return nativeIsBoldByRange(ptr, beginPlace, endPlace);
    }

    public boolean isItalicByRange(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return false;
        }
        return nativeIsItalicByRange(ptr, beginPlace, endPlace);
    }

    public boolean setCharsFontBold(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeSetCharsFontBold(ptr, beginPlace, endPlace));
        }
    }

    public boolean setCharsFontItalic(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeSetCharsFontItalic(ptr, beginPlace, endPlace));
        }
    }

    public String getFontName(CPDFEditCharPlace place) {
        if (!isValid()) {
            return null;
        }
        return nativeGetFontName(ptr, place);
    }

    public String getFontNameByRange(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return null;
        }
        return nativeGetFontNameByRange(ptr, beginPlace, endPlace);
    }

    /**
     * clear select range bold font style
     * <p>
     * this is synchronous method
     *
     * @param beginPlace begin place
     * @param endPlace   end place
     * @return success
     */
    public boolean clearCharsFontBold(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeClearCharsFontBold(ptr, beginPlace, endPlace));
        }
    }

    /**
     * clear select range italic font style
     * <p>
     * this is synchronous method
     *
     * @param beginPlace begin place
     * @param endPlace   end place
     * @return success
     */
    public boolean clearCharsFontItalic(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeClearCharsFontItalic(ptr, beginPlace, endPlace));
        }
    }

    /**
     * set the stroke width of the chars
     *
     * @param beginPlace  begin place
     * @param endPlace    end place
     * @param strokeWidth stroke Width
     * @return success
     */
    public boolean setCharsFontStrokeWidth(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace, int strokeWidth) {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeSetCharsFontStrokeWidth(ptr, beginPlace, endPlace, strokeWidth));
        }
    }

    /**
     * Bring all the currently selected block objects to the front
     * <p>
     * this is synchronous method
     *
     * @return success
     */
    public boolean moveToTheTop() {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeMoveToTheTop(ptr));
        }

    }

    /**
     * Send all currently selected block objects to the bottom
     * <p>
     * this is synchronous method
     *
     * @return success
     */
    public boolean moveToTheBottom() {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeMoveToTheBottom(ptr));
        }
    }

    /**
     * Move the currently selected block object on top of the last layer
     * <p>
     * this is synchronous method
     *
     * @return success
     */
    public boolean moveForward() {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeMoveForward(ptr));
        }
    }

    /**
     * Move the currently selected block to the bottom layer and insert it into the current layer
     * <p>
     * this is synchronous method
     *
     * @return success
     */
    public boolean moveBackward() {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeMoveBackward(ptr));
        }
    }


    public boolean addStrikethrough(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return false;
        }
        // Only beginPlace is checked for null. endPlace is passed to native as given.
        if (beginPlace == null) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeAddStrikethrough(ptr, beginPlace, endPlace));
        }
    }

    public boolean removeStrikethrough(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return false;
        }
        if (beginPlace == null) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeRemoveStrikethrough(ptr, beginPlace, endPlace));
        }
    }

    public boolean addUnderline(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return false;
        }
        // Same check as the strikethrough calls: only beginPlace must be non-null.
        if (beginPlace == null) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeAddUnderline(ptr, beginPlace, endPlace));
        }
    }

    public boolean removeUnderline(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return false;
        }
        if (beginPlace == null) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeRemoveUnderline(ptr, beginPlace, endPlace));
        }
    }

    public boolean isUnderlineByRange(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return false;
        }
        return nativeIsUnderlineByRange(ptr, beginPlace, endPlace);
    }

    /**
     * CPDF text area paragraph align operation.
     *
     * @param signAlign sign align type
     *                  <p>
     *                  PDFEditAlignLeft = 2;
     *                  PDFEditAlignRight = 3;
     *                  PDFEditAlignJustify = 4;
     *                  PDFEditAlignMiddle=5;
     *                  PDFEditAlignChar = 6;
     *                  </p>
     */
    public void setAligningBlock(int signAlign) {
        if (!isValid()) {
            return;
        }
        synchronized (getNativeAccessLock()) {
            // signAlign is sent unchecked. Its codes are those of PDFEditAlignType.
            markDocumentChangedIf(nativeSetAligningBlock(ptr, signAlign));
        }
    }

    /**
     * CPDF text area set select area align
     *
     * @param begin      begin place
     * @param end        end place
     * @param signAlign  new align
     */
    public void setAligningSection(CPDFEditCharPlace begin, CPDFEditCharPlace end, PDFEditAlignType signAlign) {
        if (!isValid()) {
            return;
        }
        synchronized (getNativeAccessLock()) {
            // signAlign must not be null, since its type is read before the native call.
            markDocumentChangedIf(nativeSetAligningSection(ptr, begin, end, signAlign.type));
        }
    }

    public int getColor(CPDFEditCharPlace place) {
        if (!isValid()) {
            // -1 stands for an invalid area or a missing native color. As a packed ARGB int, -1 is
            // also opaque white (0xFFFFFFFF), so the two read the same.
            return -1;
        }
        int[] rgb = nativeGetRGBColor(ptr, place);
        if (rgb == null) {
            return -1;
        }
        return ColorUtils.parseColor(rgb);
    }

    public int getColorByRange(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return -1;
        }
        int[] rgb = nativeGetRGBColorByRange(ptr, beginPlace, endPlace);
        if (rgb == null) {
            return -1;
        }
        return ColorUtils.parseColor(rgb);
    }

    public float getTransparency(CPDFEditCharPlace place) {
        if (!isValid()) {
            return -1;
        }
        // Converts the native fraction back to the 0 to 255 scale, so 0.5 reads as 127.5. An
        // invalid area returns -1, which lies outside that scale.
        return 255f * nativeGetTransparency(ptr, place);
    }

    public float getTransparancyByRange(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return -1;
        }
        // Same conversion as getTransparency. -1 when the area is invalid.
        return 255f * nativeGetTransparencyByRange(ptr, beginPlace, endPlace);
    }

    public PDFEditAlignType getAlign(CPDFEditCharPlace place) {
        if (!isValid()) {
            return null;
        }
        int align = nativeGetAlignType(ptr, place);
        // A native -1 maps to null. Any other code without a matching type falls back to
        // PDFEditAlignLeft through valueof.
        if (align == -1) {
            return null;
        }
        return PDFEditAlignType.valueof(align);
    }

    public PDFEditAlignType getAlignByRange(CPDFEditCharPlace beginPlace, CPDFEditCharPlace endPlace) {
        if (!isValid()) {
            return null;
        }
        int align = nativeGetAlignTypeByRange(ptr, beginPlace, endPlace);
        if (align == -1) {
            return null;
        }
        return PDFEditAlignType.valueof(align);
    }

    public RectF getFrame(boolean refresh) {
        if (!isValid()) {
            return null;
        }
        // The frame is cached and fetched from native only when none is cached or refresh is true.
        // A null native result is stored as null, so the next call fetches again.
        if (frame == null || refresh) {
            frame = nativeGetFrame(ptr);
        }
        return frame;
    }

    public boolean setFrame(RectF newRect, boolean save) {
        // Saves with auto set to true.
        return setFrame(newRect, save, true);
    }

    public boolean isEmptyArea() {
        if (!isValid()) {
            // An invalid area counts as empty, as does one whose text comes back null or empty.
            return true;
        }
        String text = getAllText();
        return TextUtils.isEmpty(text);
    }

    public boolean setFrame(RectF frame, boolean save, boolean auto) {
        // A null frame returns false before the cache is touched.
        if (!isValid() || frame == null) {
            return false;
        }
        // The cached frame is updated even when save is false. RectF.set copies the values, so
        // later changes to the caller's rect do not reach the cache.
        if (this.frame == null) {
            this.frame = new RectF();
        }
        this.frame.set(frame);
        // Without save nothing reaches native and true is returned. auto is passed on as the
        // native needRefresh flag.
        if (save) {
            return markDocumentChangedIf(nativeSetFrame(ptr, frame.left, frame.top, frame.right, frame.bottom, auto));
        }
        return true;
    }

    /**
     * CPDF text area release memory.
     */
    public void release() {
        if (!isValid()) {
            return;
        }
        // The result of nativeRelease is ignored, and ptr is set to 0 either way.
        nativeRelease(ptr);
        ptr = 0;
    }

    /**
     * CPDF text area get char item from char place.
     *
     * @param place input char place
     * @return CPDFEditCharItem
     */
    private native CPDFEditCharItem nativeGetEditCharItem(long ptr, CPDFEditCharPlace place);

    /**
     * CPDF text area get begin place
     *
     * @return begin place
     */
    private native CPDFEditCharItem nativeGetBeginCharPlace(long ptr);

    /**
     * CPDF text area get end place
     *
     * @return end place
     */
    private native CPDFEditCharItem nativeGetEndCharPlace(long ptr);

    /**
     * CPDF text area get section end place
     *
     * @return end place
     */
    private native CPDFEditCharItem nativeGetSectionEndCharPlace(long ptr, int section);

    /**
     * CPDF text get section begin place
     *
     * @return begin place
     */
    private native CPDFEditCharItem nativeGetSectionBeginCharPlace(long ptr, int section);

    /**
     * CPDF text area get section Count
     *
     * @param ptr text area ptr
     * @return section count
     */
    private native int nativeGetSectionCount(long ptr);

    /**
     * CPDF text area selection current text point
     *
     * @param ptr text area ptr
     * @param x   the page touch point x
     * @param y   the page touch point y
     * @return char item
     */
    private native CPDFEditCharItem nativeSelectCharItemAtPos(long ptr, float x, float y);

    /**
     * get text for char place range
     *
     * @param ptr    text area prt
     * @param begin1 begin char place
     * @param end1   end char place
     * @return rect list
     */
    private native RectF[] nativeGetCharsRangeAtPos(long ptr, CPDFEditCharPlace begin1, CPDFEditCharPlace end1);

    /**
     * get text area some point double click to get word selection range
     *
     * @param x touch point x
     * @param y touch point y
     * @return selection
     */
    private native CPDFEditSelection nativeGetSelectionForWordPos(long ptr, float x, float y);

    /**
     * get text area selections for provide range
     *
     * @param ptr   text area ptr
     * @param begin begin place
     * @param end   end place
     * @return selections
     */
    private native CPDFEditSelection[] nativeGetSelectionsAtRange(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end);

    /**
     * insert char text
     *
     * @param ptr        text area ptr
     * @param place      insert place
     * @param insertText char
     */
    private native CPDFEditCharItem nativeInsertText(long ptr, CPDFEditCharPlace place, String insertText);

    /**
     * insert text into a range
     *
     * @param ptr        text area ptr
     * @param begin1     begin place
     * @param end1       end place
     * @param insertText insert text
     * @return char item
     */
    private native CPDFEditCharItem nativeInsertTextRange(long ptr, CPDFEditCharPlace begin1, CPDFEditCharPlace end1, String insertText);

    /**
     * do edit text area action
     *
     * @param ptr    text area ptr
     * @param place  text area char place
     * @param action edit text area action
     * @return CPDFEditCharItem
     */
    private native CPDFEditCharItem nativeDoAction(long ptr, CPDFEditCharPlace place, int action);

    /**
     * get Char place range obj by CPDFEditCharPlace
     *
     * @param ptr      text area ptr
     * @param begPlace char begin place
     * @param endPlace char end place
     * @return charRange
     */
    private native CPDFEditCharRange nativeRefreshRange(long ptr, CPDFEditCharPlace begPlace, CPDFEditCharPlace endPlace);

    /**
     * Native text area get text context string in range
     *
     * @param ptr      text area ptr
     * @param begPlace char begin place
     * @param endPlace char end place
     * @return text context string.
     */
    private native String nativeGetText(long ptr, CPDFEditCharPlace begPlace, CPDFEditCharPlace endPlace);

    /**
     * get font size
     *
     * @param ptr   text area ptr
     * @param place selection place
     * @return fontSize
     */
    private native float nativeGetFontSize(long ptr, CPDFEditCharPlace place);

    /**
     * get selection by range for font size
     *
     * @param ptr      text area ptr
     * @param begPlace begin CPDFEditCharPlace
     * @param endPlace end CPDFEditCharPlace
     * @return font size
     */
    private native float nativeGetFontSizeByRange(long ptr, CPDFEditCharPlace begPlace, CPDFEditCharPlace endPlace);

    /**
     * Native text area set new font size for select range
     *
     * @param ptr      text area ptr
     * @param begPlace begin place
     * @param endPlace end place
     * @param newSize  new font size
     * @return text area rectList
     */
    private native RectF[] nativeSetCharsFontSize(long ptr, CPDFEditCharPlace begPlace, CPDFEditCharPlace endPlace, float newSize);

    /**
     * Native text area delete select text range text
     *
     * @param ptr      text area ptr
     * @param begPlace begin place
     * @param endPlace end place
     * @return char item
     */
    private native CPDFEditCharItem nativeDeleteChars(long ptr, CPDFEditCharPlace begPlace, CPDFEditCharPlace endPlace);

    /**
     * Native text area replace select text range text to newText
     *
     * @param ptr      text area ptr
     * @param begin    char range
     * @param newValue new text
     * @return char Range
     */
    private native CPDFEditCharRange nativeReplaceText(long ptr, CPDFEditCharRange begin, String newValue);

    private native boolean nativeSetCharsTransparency(long ptr, CPDFEditCharPlace begPlace, CPDFEditCharPlace endPlace, float transparency);

    private native boolean nativeSetCharsFontColor(long ptr, CPDFEditCharPlace begPlace, CPDFEditCharPlace endPlace, float red, float green, float blue);

    private native boolean nativeSetCharsFontRederingMode(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end, int model);

    private native boolean nativeSetCharsFontStrokeWidth(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end, int model);

    private native boolean nativeSetFontFromNativeTrueTypeFont(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end, String fontName);

    private native boolean nativeSetCharsFontBold(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end);

    private native boolean nativeSetCharsFontItalic(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end);

    private native String nativeGetFontName(long ptr, CPDFEditCharPlace begin);

    private native String nativeGetFontNameByRange(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end);

    private native boolean nativeIsBold(long ptr, CPDFEditCharPlace begin);

    private native boolean nativeIsItalic(long ptr, CPDFEditCharPlace begin);

    private native boolean nativeIsBoldByRange(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end);

    private native boolean nativeIsItalicByRange(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end);

    private native boolean nativeClearCharsFontBold(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end);

    private native boolean nativeClearCharsFontItalic(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end);

    private native boolean nativeAddStrikethrough(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end);

    private native boolean nativeRemoveStrikethrough(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end);

    private native boolean nativeAddUnderline(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end);

    private native boolean nativeRemoveUnderline(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end);

    private native boolean nativeIsUnderlineByRange(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end);

    private native boolean nativeSetAligningBlock(long ptr, int alignType);

    private native boolean nativeSetAligningSection(long ptr, CPDFEditCharPlace begin, CPDFEditCharPlace end, int alignType);

    private native int nativeGetAlignType(long ptr, CPDFEditCharPlace place);

    private native int nativeGetAlignTypeByRange(long ptr, CPDFEditCharPlace place, CPDFEditCharPlace place1);

    private native int[] nativeGetRGBColorByRange(long ptr, CPDFEditCharPlace place, CPDFEditCharPlace place1);

    private native float nativeGetTransparency(long ptr, CPDFEditCharPlace place);

    private native float nativeGetTransparencyByRange(long ptr, CPDFEditCharPlace place, CPDFEditCharPlace place1);

    private native int[] nativeGetRGBColor(long ptr, CPDFEditCharPlace place);

    private native boolean nativeSetFrame(long ptr, float left, float top, float right, float bottom, boolean needRefresh);

    private native RectF nativeGetFrame(long ptr);

    private native boolean nativeRelease(long ptr);

    private native boolean nativeMoveToTheTop(long ptr);

    private native boolean nativeMoveToTheBottom(long ptr);

    private native boolean nativeMoveForward(long ptr);

    private native boolean nativeMoveBackward(long ptr);


    public enum PDFEditTextRenderingMode {

        PDFEditModeUnknown(-1),

        /**
         * Fill text.
         */
        PDFEditModeFill(0),

        /**
         * Stroke text.
         */
        PDFEditModeStroke(1),

        /**
         * Fill, then stroke text.
         */
        PDFEditModeFillStroke(2),

        /**
         * Invisible.
         */
        PDFEditModeInvisible(3),

        /**
         * Fill text and add to path for clipping.
         */
        PDFEditModeFillClip(4),

        /**
         * Stroke text and add to path for clipping.
         */
        PDFEditModeStrokeClip(5),

        /**
         * Fill, then stroke text and add to path for clipping.
         */
        PDFEditModeFillStrokeClip(6),

        /**
         * Add text to path for clipping.
         */
        PDFEditModeClip(7);

        /**
         * The code exchanged with native for this mode.
         */
        public int type;

        PDFEditTextRenderingMode(int type) {
            this.type = type;
        }

        /**
         * Unmatched codes return PDFEditModeFill, so PDFEditModeUnknown is returned only for an
         * exact -1.
         */
        public static PDFEditTextRenderingMode valueof(int type) {
            for (PDFEditTextRenderingMode renderingMode : PDFEditTextRenderingMode.values()) {
                if (renderingMode.type == type) {
                    return renderingMode;
                }
            }
            return PDFEditModeFill;
        }
    }

    /**
     * Align type enumeration
     */
    public enum PDFEditAlignType {
        PDFEditAlignLeft(2),
        PDFEditAlignRight(3),
        PDFEditAlignJustify(4),
        PDFEditAlignMiddle(5),
        PDFEditAlignChar(6);

        /**
         * The code exchanged with native for this alignment, and the value setAligningBlock
         * expects.
         */
        public int type;

        PDFEditAlignType(int type) {
            this.type = type;
        }

        /**
         * Unmatched codes return PDFEditAlignLeft rather than null.
         */
        public static PDFEditAlignType valueof(int type) {
            for (PDFEditAlignType at : PDFEditAlignType.values()) {
                if (at.type == type) {
                    return at;
                }
            }
            return PDFEditAlignLeft;
        }

    }

}
