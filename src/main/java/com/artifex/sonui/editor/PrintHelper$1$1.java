package com.artifex.sonui.editor;

import android.os.AsyncTask;
import android.print.pdf.PrintedPdfDocument;

/**
 * Renders the requested pages into a PDF off the main thread and writes it to the print
 * descriptor.
 */
class PrintHelper$1$1 extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void> {


    //instance variables
    private final android.util.SparseIntArray pageIndexes = new android.util.SparseIntArray();


    // Actual lifecycle methods
    protected java.lang.Void renderPages(java.lang.Void... nothing) {
        parent.pdfDocument = new PrintedPdfDocument(parent.context, parent.attributes);

        // One uniform scale from printable dots to PDF content points, the smaller ratio so the
        // page fits both ways. Example: content 576x756 against 2400x3150 dots gives 0.24.
        float scaling = Math.min((float) parent.pdfDocument.getPageContentRect().width() / (float) parent.pageWidth,
                (float) parent.pdfDocument.getPageContentRect().height() / (float) parent.pageHeight);

        int pages = parent.doc.r();

        for (int i = 0; i < pages; i++) {
            // Returning here skips the write and the close below; onCancelled reports the cancel
            // and closes the document.
            if (isCancelled()) {
                return null;
            }
            if (parent.isPageInRange(ranges, i)) {
                // Keys are output positions 0, 1, 2 and so on, values are source page indexes, so
                // values stay ascending for toPageRanges.
                pageIndexes.append(pageIndexes.size(), i);
                android.graphics.pdf.PdfDocument.Page page = parent.pdfDocument.startPage(i);
                renderPage(i, scaling, page);
                parent.pdfDocument.finishPage(page);
            }
        }

        try {
            parent.pdfDocument.writeTo(new java.io.FileOutputStream(descriptor.getFileDescriptor()));
            android.print.PageRange [] writtenPages = parent.toPageRanges(pageIndexes);
            callback.onWriteFinished(writtenPages);
        } catch (java.io.IOException e) {
            callback.onWriteFailed(null);
        } finally {
            parent.pdfDocument.close();
        }
        return null;
    }

    private void renderPage(int i, float f, android.graphics.pdf.PdfDocument.Page page) {
        android.graphics.Canvas c = page.getCanvas();
        com.artifex.solib.SOPage page1 = parent.doc.getPage(i,
                new com.artifex.solib.SOPageListener() {
                    public void news(com.artifex.solib.SORender render, com.artifex.solib.SOPageInfo info) {
                        render.destroy();
                    }
                });

        android.graphics.PointF layoutSize = page1.zoomToFitRect(parent.pageWidth, parent.pageHeight);

        double zoom = Math.max(layoutSize.x, layoutSize.y);
        float renderScale = 1;

        // Preview renders at a fifth of the zoom for a smaller bitmap that printScale stretches
        // back. Example: zoom 2.0 becomes 0.4, and the bitmap is drawn five times larger, times f.
        if (parent.isPreview) {
            renderScale = 5;
        }
        zoom = zoom / renderScale;

        android.graphics.Point pageSize = page1.sizeAtZoom(zoom);
        android.graphics.Rect pageRect = new android.graphics.Rect(0, 0, pageSize.x, pageSize.y);

        float printScale = renderScale * f;

        pageRect.right = (int) (pageRect.right * printScale);
        pageRect.bottom = (int) (pageRect.bottom * printScale);

        android.graphics.PointF scroll = new android.graphics.PointF(0, 0);

        com.artifex.solib.SOBitmap sob = new com.artifex.solib.SOBitmap(pageSize.x, pageSize.y);
        // Rendering finishes asynchronously; the latch holds this thread until the listener fires,
        // so the bitmap is complete before drawing.
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);

        com.artifex.solib.SORender r = page1.a(zoom, scroll, sob, new com.artifex.solib.SORenderListener() {
            public void news(com.artifex.solib.SORender render) {
                latch.countDown();
            }
        }, false);

        try {
            latch.await();
        }
        catch (java.lang.InterruptedException e) {}

        c.drawBitmap(sob.a(), null, pageRect, null);
        r.destroy();
        page1.m();
    }

    protected void onWriteCancelledCleanup(java.lang.Void nothing) {
        callback.onWriteCancelled();
        parent.pdfDocument.close();
    }



    // AsyncTask callbacks, delegating to the methods above
    @Override
    protected java.lang.Void doInBackground(java.lang.Void... params0) {
        return renderPages(params0);
    }

    @Override
    protected void onPreExecute() {
        // Lets the print framework's cancel stop the task; cancel(true) routes completion to
        // onCancelled instead of onPostExecute.
        signal.setOnCancelListener(new android.os.CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                cancel(true);
            }
        });
    }

    @Override
    protected void onCancelled(java.lang.Void nothing) {
        onWriteCancelledCleanup(nothing);
    }

    // reference to its parent
    final com.artifex.sonui.editor.PrintHelper$1 parent;
    final android.os.CancellationSignal signal;
    final android.print.PageRange[] ranges;
    final android.os.ParcelFileDescriptor descriptor;
    final android.print.PrintDocumentAdapter.WriteResultCallback callback;

    PrintHelper$1$1(PrintHelper$1 parent, android.os.CancellationSignal signal, android.print.PageRange[] ranges, android.os.ParcelFileDescriptor descriptor, android.print.PrintDocumentAdapter.WriteResultCallback callback) {
        super();
        this.parent = parent;
        this.signal = signal;
        this.ranges = ranges;
        this.descriptor = descriptor;
        this.callback = callback;
    }
}
