/*
 * Records which kind of stamp to place next and its payload: a standard stamp, a text stamp, a
 * digital stamp or an image path. Each setter stores its payload and switches stampType to match,
 * so stampType tells which payload is current. Nothing is loaded or saved here.
 */
package com.bririzo.ui.attribute;

import com.bririzo.core.annotation.CPDFStampAnnotation;

public class CPDFStampAttr {

    private CPDFStampAnnotation.StampType stampType = CPDFStampAnnotation.StampType.UNKNOWN_STAMP;
    /**
     * Only setImagePath can make this true; the other three setters clear it.
     */
    private boolean isSignature;
    private CPDFStampAnnotation.StandardStamp standardStamp = CPDFStampAnnotation.StandardStamp.UNKNOWN;
    private CPDFStampAnnotation.TextStamp textStamp;
    private CPDFStampAnnotation.DigitalStamp digitalStamp;
    private String imagePath;

    public CPDFStampAnnotation.DigitalStamp getDigitalStamp() {
        return digitalStamp;
    }

    public String getImagePath() {
        return imagePath;
    }

    public CPDFStampAnnotation.StampType getStampType() {
        return stampType;
    }

    public CPDFStampAnnotation.StandardStamp getStandardStamp() {
        return standardStamp;
    }

    public CPDFStampAnnotation.TextStamp getTextStamp() {
        return textStamp;
    }

    public boolean isSignature() {
        return isSignature;
    }

    /**
     * Earlier payloads are not cleared, so after setTextStamp then setDigitalStamp, getTextStamp
     * still returns the old text stamp; check stampType first.
     */
    public void setDigitalStamp(CPDFStampAnnotation.DigitalStamp digitalStamp) {
        this.digitalStamp = digitalStamp;
        this.stampType = CPDFStampAnnotation.StampType.DIGITAL_STAMP;
        this.isSignature = false;
    }

    public void setImagePath(String imagePath, boolean isSignature) {
        this.imagePath = imagePath;
        this.stampType = CPDFStampAnnotation.StampType.IMAGE_STAMP;
        this.isSignature = isSignature;
    }

    public void setStandardStamp(CPDFStampAnnotation.StandardStamp standardStamp) {
        this.standardStamp = standardStamp;
        this.stampType = CPDFStampAnnotation.StampType.STANDARD_STAMP;
        this.isSignature = false;
    }

    public void setTextStamp(CPDFStampAnnotation.TextStamp textStamp) {
        this.textStamp = textStamp;
        this.stampType = CPDFStampAnnotation.StampType.TEXT_STAMP;
        this.isSignature = false;
    }
}
