package com.artifex.sonui.editor;

/**
 * Print adapter that sizes pages from the chosen print attributes and renders the document in a
 * background task.
 */
class PrintHelper$1 extends android.print.PrintDocumentAdapter {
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

        // Cancellation is checked before any field changes, so a cancelled layout keeps the
        // previous size.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        isPreview = metadata.getBoolean(android.print.PrintDocumentAdapter.EXTRA_PRINT_PREVIEW);

        // One dpi, the larger of the two, scales both axes.
        int resolutionScaling = Math.max(newAttributes.getResolution().getHorizontalDpi(), newAttributes.getResolution().getVerticalDpi());
        // Mils are thousandths of an inch. Example: 8500 mils wide at 300 dpi is 2550 dots; 250
        // mil margins cost 75 dots each, leaving 2400.
        int newArgument = (int)((float)newAttributes.getMinMargins().getLeftMils() * resolutionScaling / 1000);
        int leftMargin = newArgument;
        newArgument = (int)((float)newAttributes.getMinMargins().getRightMils() * resolutionScaling / 1000);
        int rightMargin = newArgument;
        newArgument = (int)((float)newAttributes.getMediaSize().getWidthMils() * resolutionScaling / 1000) - leftMargin - rightMargin;

        if (pageWidth != newArgument) {
            pageWidth = newArgument;
        }

        newArgument = (int)((float)newAttributes.getMinMargins().getTopMils() * resolutionScaling / 1000);
        // leftMargin and rightMargin are reused here for the top and bottom margins.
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
            android.print.PrintDocumentInfo eop = b.setPageCount(d.r()).build();
            info = eop;
            // Always reports the layout as changed.
            callback.onLayoutFinished(eop, true);
        } catch (Exception e) {
            callback.onLayoutFailed(null);
            throw new RuntimeException(e);
        }

    }
    @Override
    public void onWrite(final android.print.PageRange[] ranges, android.os.ParcelFileDescriptor descriptor,
                        android.os.CancellationSignal signal,
                        android.print.PrintDocumentAdapter.WriteResultCallback callback) {
        if (signal.isCanceled()) {
            callback.onWriteCancelled();
            return;
        }

        // Rendering runs off the main thread; the task reports success, failure or cancel through
        // callback.
        com.artifex.sonui.editor.PrintHelper$1$1 task = new com.artifex.sonui.editor.PrintHelper$1$1(this, signal, ranges, descriptor, callback);
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    final boolean isPageInRange(android.print.PageRange[] pageRanges, int page) {
        final int n = pageRanges.length;
        for (int i = 0; i < n; i++) {
            // Bounds are inclusive; an empty array matches no page.
            if (pageRanges[i].getStart() <= page && pageRanges[i].getEnd() >= page) {
                return true;
            }
        }
        return false;
    }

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
            // A gap of one or less joins the run. Example: indexes 0, 1, 2, 5 give ranges 0-2 and
            // 5-5.
            while (i + 1 < size && pages.valueAt(i + 1) - end <= 1) {
                end = pages.valueAt(++i);
            }
            result.add(new android.print.PageRange(start, end));
        }
        android.print.PageRange[] array = new android.print.PageRange[result.size()];
        result.toArray(array);
        return array;
    }


    // reference to its parent
    final com.artifex.sonui.editor.PrintHelper printHelper;
    final com.artifex.solib.SODoc doc;
    final android.content.Context context;
    PrintHelper$1(com.artifex.sonui.editor.PrintHelper printHelper, com.artifex.solib.SODoc doc, android.content.Context context) {
        super();
        this.printHelper = printHelper;
        this.doc = doc;
        this.context = context;
    }
}
