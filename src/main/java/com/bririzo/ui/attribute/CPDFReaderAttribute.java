/*
 * Groups reader-wide display resources with the annotation settings. The constructor creates one
 * CPDFAttributeDataFether from the Context and hands it to a child CPDFAnnotAttribute, so both
 * read and write through the same store. onload and onstore forward to the child first. onload
 * also prepares the bookmark bitmap and four Paint objects used for search hits: a fill and a
 * stroke for normal hits, and a fill and a stroke for the focused hit.
 */
package com.bririzo.ui.attribute;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bririzo.ui.R;

public class CPDFReaderAttribute extends CPDFAnnotAttrBase implements IAttributeCallback {

    public Paint searchtextNormalPaint = new Paint();
    public Paint searchTextNormalStrikePaint = new Paint();
    public Paint searchtextfocusedPaint = new Paint();
    public Paint searchtextFocusedStrikePaint = new Paint();

    public Bitmap bookmarkImage;

    public Rect bookmarkImageRect;

    public final Object commonResInitLock = new Object();

    /**
     * Paint colours are copied from these fields only inside onload, so a change here takes effect
     * after the next onload.
     */
    public int normalKeyWordColor = 0x77FFFF00;
    public int normalKeywordStrokeColor = 0x00000000;
    public int focusedKeyWordColor = 0x77FF0000;
    public int focusedKeywordStrokeColor = 0x00000000;

    private Context context;
    private CPDFAnnotAttribute annotAttribute;

    public CPDFReaderAttribute(Context context) {
        super("TReaderAttr");
        this.context = context;
        // The inherited field is set before the child is built so the child can be given the same
        // fetcher instance.
        attributeDataFetcher = new CPDFAttributeDataFether(context);
        annotAttribute = new CPDFAnnotAttribute(context);
        annotAttribute.setAttributeDataFetcher(attributeDataFetcher);
    }

    public CPDFAnnotAttribute getAnnotAttribute() {
        return annotAttribute;
    }

    @Override
    public void onload() {
        annotAttribute.onload();
        // Decoding happens only when no usable bitmap is held, so repeated loads reuse it. The
        // rect is set only after a successful decode and is left unchanged if decoding yields
        // nothing.
        if (bookmarkImage == null || bookmarkImage.isRecycled()){
            bookmarkImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.view_pic_bookmark);
            if (bookmarkImage != null && !bookmarkImage.isRecycled()) {
                bookmarkImageRect = new Rect(0,0,bookmarkImage.getWidth(), bookmarkImage.getHeight());
            }
        }

        this.searchtextNormalPaint.setAntiAlias(true);
        this.searchtextNormalPaint.setStyle(Paint.Style.FILL);
        this.searchtextNormalPaint.setColor(this.normalKeyWordColor);
        this.searchTextNormalStrikePaint.setAntiAlias(true);
        this.searchTextNormalStrikePaint.setStyle(Paint.Style.STROKE);
        this.searchTextNormalStrikePaint.setStrokeWidth(3.0f);
        this.searchTextNormalStrikePaint.setColor(this.normalKeywordStrokeColor);

        this.searchtextfocusedPaint.setAntiAlias(true);
        this.searchtextfocusedPaint.setStyle(Paint.Style.FILL);
        this.searchtextfocusedPaint.setColor(this.focusedKeyWordColor);
        this.searchtextFocusedStrikePaint.setAntiAlias(true);
        this.searchtextFocusedStrikePaint.setStyle(Paint.Style.STROKE);
        this.searchtextFocusedStrikePaint.setStrokeWidth(3.0f);
        this.searchtextFocusedStrikePaint.setColor(this.focusedKeywordStrokeColor);
    }

    @Override
    public void onstore() {
        // Only the child's settings are persisted; the bitmap and paints are rebuilt on load.
        annotAttribute.onstore();
    }

    @Override
    public void setAttributeDataFetcher(IAttributeDataFether attributeDataFether) {
        // Forwarding keeps the child on the same fetcher as this object after a swap.
        super.setAttributeDataFetcher(attributeDataFether);
        annotAttribute.setAttributeDataFetcher(attributeDataFether);
    }
}
