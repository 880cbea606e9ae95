package com.bririzo.ui.reader;

/**
 * Told when the reader view's view mode changes.
 */
public interface OnViewModeChangedListener {
    void onViewModeChange(CPDFReaderView.ViewMode viewMode);
}
