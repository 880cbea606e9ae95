package com.bririzo.ui.reader;

/**
 * Told when the reader view's touch mode changes.
 */
public interface OnTouchModeChangedListener {
    void onTouchModeChanged(CPDFReaderView.TouchMode touchMode);
}
