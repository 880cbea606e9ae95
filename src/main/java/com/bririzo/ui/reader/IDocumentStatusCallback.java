package com.bririzo.ui.reader;

/**
 * Told when a document starts loading into the reader view, and whether it loaded.
 */
public interface IDocumentStatusCallback {
    void onLoading();

    void onLoadComplete();

    void onLoadFailed();
}
