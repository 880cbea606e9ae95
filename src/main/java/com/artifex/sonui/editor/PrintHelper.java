/*
 * Prints an open SODoc through Android's print service by handing PrintManager an anonymous
 * PrintDocumentAdapter. onLayout turns the chosen media size, resolution and minimum margins into
 * a printable page size in dots and reports a page count. onWrite then renders each requested page
 * on a background AsyncTask into a PrintedPdfDocument and writes it to the descriptor the
 * framework supplies. The page size, attributes and preview flag stored by onLayout are read by
 * onWrite, so a layout must come before each write, which the print framework's call order
 * provides.
 */
package com.artifex.sonui.editor;

import android.content.Context;
import android.os.AsyncTask;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;

import com.artifex.solib.SODoc;

/**
 * Prints a document through the system print service: the adapter lays out pages from the chosen
 * print attributes and renders them in a background task.
 */
public class PrintHelper
{
    public void print(final Context context, final SODoc doc)
    {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        // The null last argument leaves the starting print attributes to the print service.
        printManager.print("PrintJob.pdf", new android.print.PrintDocumentAdapter() {
            // These fields carry state from onLayout to the onWrite task that follows it.
            private android.print.PrintDocumentInfo info;
            android.print.pdf.PrintedPdfDocument pdfDocument = null;
            int pageWidth;
            int pageHeight;
            android.print.PrintAttributes attributes;
            boolean isPreview;

            @Override
            public void onLayout(final android.print.PrintAttributes oldAttributes, android.print.PrintAttributes newAttributes,
                                 android.os.CancellationSignal cancellationSignal,
                                 android.print.PrintDocumentAdapter.LayoutResultCallback callback,
                                 android.os.Bundle metadata) {

                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }

                // The print service sets this extra when the layout is for the on-screen preview
                // rather than the real output; renderPage lowers the bitmap resolution when it is
                // set.
                isPreview = metadata.getBoolean(android.print.PrintDocumentAdapter.EXTRA_PRINT_PREVIEW);

                // Sizes arrive in mils (thousandths of an inch), so mils times dots per inch over
                // 1000 gives dots; the larger of the two DPI values is used for both axes. For
                // example, 8500 mils wide at 300 dpi gives 2550 dots, and 250-mil margins take 75
                // dots each, leaving 2400.
                int resolutionScaling = Math.max(newAttributes.getResolution().getHorizontalDpi(), newAttributes.getResolution().getVerticalDpi());
                int newArgument = (int)((float)newAttributes.getMinMargins().getLeftMils() * resolutionScaling / 1000);
                int leftMargin = newArgument;
                newArgument = (int)((float)newAttributes.getMinMargins().getRightMils() * resolutionScaling / 1000);
                int rightMargin = newArgument;
                newArgument = (int)((float)newAttributes.getMediaSize().getWidthMils() * resolutionScaling / 1000) - leftMargin - rightMargin;

                if (pageWidth != newArgument) {
                    pageWidth = newArgument;
                }

                // leftMargin and rightMargin are reused here to hold the top and bottom margins.
                newArgument = (int)((float)newAttributes.getMinMargins().getTopMils() * resolutionScaling / 1000);
                leftMargin = newArgument;
                newArgument = (int)((float)newAttributes.getMinMargins().getBottomMils() * resolutionScaling / 1000);
                rightMargin = newArgument;
                newArgument = (int)((float)newAttributes.getMediaSize().getHeightMils() * resolutionScaling / 1000) - leftMargin - rightMargin;

                if (pageHeight != newArgument) {
                    pageHeight = newArgument;
                }

                attributes = newAttributes;

                try {
                    com.artifex.solib.SODoc d = doc;
                    android.print.PrintDocumentInfo.Builder b = new android.print.PrintDocumentInfo.Builder("PrintJob.pdf")
                            .setContentType(android.print.PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
                    // The value of doc.r() is passed as the page count the print service shows.
                    android.print.PrintDocumentInfo eop = b.setPageCount(d.r()).build();
                    info = eop;
                    // Passing true says the layout changed, so the framework asks for a fresh
                    // write after every layout.
                    callback.onLayoutFinished(eop, true);
                } catch (Exception e) {
                    // Any exception while building the document info, including one from the
                    // document, fails the layout instead of escaping into the print framework.
                    callback.onLayoutFailed(null);
                    android.util.Log.e("PrintHelper", "layout failed", e);
                }

            }
            @Override
            public void onWrite(final android.print.PageRange[] ranges, final android.os.ParcelFileDescriptor descriptor,
                                final android.os.CancellationSignal signal,
                                final android.print.PrintDocumentAdapter.WriteResultCallback callback) {
                if (signal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }

                // onWrite is called on the main thread, so rendering and writing run on the thread
                // pool; the framework waits on the callback.
                new AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void>() {
                    //instance variables
                    private final android.util.SparseIntArray pageIndexes = new android.util.SparseIntArray();
                    private android.print.pdf.PrintedPdfDocument taskDocument;


                    // Actual lifecycle methods
                    protected java.lang.Void renderPages(java.lang.Void... nothing) {
                        // The output PDF takes its size from the attributes of the last onLayout.
                        pdfDocument = new PrintedPdfDocument(context, attributes);
                        taskDocument = pdfDocument;

                        // Maps layout dots to the PDF's content area, which is measured in PDF
                        // points (1/72 inch); taking the smaller ratio keeps the page inside both
                        // dimensions. For example, 540 points over 2400 dots gives 0.225.
                        float scaling = Math.min((float) pdfDocument.getPageContentRect().width() / (float) pageWidth,
                                (float) pdfDocument.getPageContentRect().height() / (float) pageHeight);

                        int pages = doc.r();

                        for (int i = 0; i < pages; i++) {
                            if (isCancelled()) {
                                return null;
                            }
                            if (isPageInRange(ranges, i)) {
                                // Keys are 0, 1, 2 in output order and values are document page
                                // indexes, so toPageRanges sees them ascending.
                                pageIndexes.append(pageIndexes.size(), i);
                                android.graphics.pdf.PdfDocument.Page page = pdfDocument.startPage(i);
                                renderPage(i, scaling, page);
                                pdfDocument.finishPage(page);
                            }
                        }

                        try {
                            // The file is written only after every selected page is finished; the
                            // finally block closes the PDF whether the write succeeds or throws.
                            pdfDocument.writeTo(new java.io.FileOutputStream(descriptor.getFileDescriptor()));
                            android.print.PageRange [] writtenPages = toPageRanges(pageIndexes);
                            callback.onWriteFinished(writtenPages);
                        } catch (java.io.IOException e) {
                            callback.onWriteFailed(null);
                        } finally {
                            pdfDocument.close();
                        }
                        return null;
                    }

                    private void renderPage(int i, float f, android.graphics.pdf.PdfDocument.Page page) {
                        android.graphics.Canvas c = page.getCanvas();
                        com.artifex.solib.SOPage page1 = doc.getPage(i,
                                new com.artifex.solib.SOPageListener() {
                                    public void news(com.artifex.solib.SORender render, com.artifex.solib.SOPageInfo info) {
                                        render.destroy();
                                    }
                                });

                        // The larger of the two fit zooms is used, so the bitmap fills the page
                        // size in at least one dimension.
                        android.graphics.PointF layoutSize = page1.zoomToFitRect(pageWidth, pageHeight);

                        double zoom = Math.max(layoutSize.x, layoutSize.y);
                        float renderScale = 1;

                        if (isPreview) {
                            renderScale = 5;
                        }
                        // In preview the bitmap is rendered at a fifth of the zoom, and printScale
                        // multiplies by five again, so the drawn page keeps its size at lower
                        // detail. For example, a 1200-pixel-wide page becomes 240 pixels, drawn
                        // 240 × 5 × 0.225 = 270 points wide.
                        zoom = zoom / renderScale;

                        android.graphics.Point pageSize = page1.sizeAtZoom(zoom);
                        android.graphics.Rect pageRect = new android.graphics.Rect(0, 0, pageSize.x, pageSize.y);

                        float printScale = renderScale * f;

                        pageRect.right = (int) (pageRect.right * printScale);
                        pageRect.bottom = (int) (pageRect.bottom * printScale);

                        android.graphics.PointF scroll = new android.graphics.PointF(0, 0);

                        com.artifex.solib.SOBitmap sob = new com.artifex.solib.SOBitmap(pageSize.x, pageSize.y);
                        // The render finishes asynchronously, so this thread waits for its
                        // listener before drawing the bitmap.
                        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);

                        com.artifex.solib.SORender r = page1.a(zoom, scroll, sob, new com.artifex.solib.SORenderListener() {
                            public void news(com.artifex.solib.SORender render) {
                                latch.countDown();
                            }
                        }, false);

                        boolean interrupted = false;
                        // An interrupt (cancel(true) interrupts this thread) does not stop the
                        // wait: the loop keeps waiting until the listener counts down, then
                        // restores the interrupt flag.
                        while (latch.getCount() > 0) {
                            try {
                                latch.await();
                            }
                            catch (java.lang.InterruptedException e) {
                                interrupted = true;
                            }
                        }
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }

                        // A null source rectangle draws the whole bitmap, scaled into pageRect.
                        c.drawBitmap(sob.a(), null, pageRect, null);
                        r.destroy();
                        page1.m();
                    }

                    // Reports the cancellation to the framework and closes the PDF if one was
                    // created.
                    protected void onWriteCancelledCleanup(java.lang.Void nothing) {
                        callback.onWriteCancelled();
                        if (taskDocument != null) {
                            taskDocument.close();
                        }
                    }



                    // AsyncTask callbacks, delegating to the methods above
                    @Override
                    protected java.lang.Void doInBackground(java.lang.Void... params0) {
                        return renderPages(params0);
                    }

                    @Override
                    protected void onPreExecute() {
                        // onPreExecute runs on the main thread before the background work, tying
                        // the print service's cancel to the task's cancel(true).
                        signal.setOnCancelListener(new android.os.CancellationSignal.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                cancel(true);
                            }
                        });
                    }

                    @Override
                    protected void onCancelled(java.lang.Void nothing) {
                        // AsyncTask calls onCancelled on the main thread instead of onPostExecute
                        // once a cancelled task's background work returns.
                        onWriteCancelledCleanup(nothing);
                    }
                }.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, (java.lang.Void[]) null);
            }


            final boolean isPageInRange(android.print.PageRange[] pageRanges, int page) {
                final int n = pageRanges.length;
                for (int i = 0; i < n; i++) {
                    // Both ends are inclusive; PageRange.ALL_PAGES spans 0 to Integer.MAX_VALUE,
                    // so it matches every page.
                    if (pageRanges[i].getStart() <= page && pageRanges[i].getEnd() >= page) {
                        return true;
                    }
                }
                return false;
            }

            // Nothing is held open between writes, so there is nothing to release here.
            @Override
            public void onFinish() {
            }

            // Collapses runs of consecutive page indexes into page ranges.
            final android.print.PageRange[] toPageRanges(android.util.SparseIntArray pages) {
                java.util.List<android.print.PageRange> result = new java.util.ArrayList<>();
                final int size = pages.size();
                for (int i = 0; i < size; i++) {
                    int start = pages.valueAt(i);
                    int end = start;
                    // A value at most one past the current end extends the range, so pages 0, 1,
                    // 2, 5 give the ranges 0–2 and 5–5; an empty input gives an empty array.
                    while (i + 1 < size && pages.valueAt(i + 1) - end <= 1) {
                        end = pages.valueAt(++i);
                    }
                    result.add(new android.print.PageRange(start, end));
                }
                android.print.PageRange[] array = new android.print.PageRange[result.size()];
                result.toArray(array);
                return array;
            }
        }, null);
    }
}
