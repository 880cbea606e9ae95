/*
 * Draws one document page as two bitmaps: a low-resolution tile stretched over the whole view, and
 * a high-quality tile covering only the part visible in the parent reader plus a margin. Layout
 * and scroll callbacks post the Runnable fields, which size both tiles and start their loads.
 * onLoadComplete records where the high-quality tile landed and invalidates, and onDraw paints the
 * normal tile everywhere except that region. A per-page worker thread drains a one-slot queue, so
 * a full refresh asked for while a redraw is pending runs only after onDraw clears the invalidated
 * flag. awaitingLoad and pendingLoads hold that invalidate back until every load started by
 * refreshAllAp has finished.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.page.CPDFPage;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ReaderEditManager;

public class PageView extends ViewGroup implements PageBitmapTarget.LoadListener {

  private final Rect srcRect = new Rect();
  private final Rect dstRect = new Rect();
  private final Rect dirtyRect = new Rect();
  private int backgroundColor = Color.WHITE;
  private PageBitmapTarget normalTile;
  private PageBitmapTarget hqTile;
  protected float scale;
  private boolean needsRender = false;
  /**
   * Cap on the normal tile's width × height × 4; layoutNormalTile shrinks the width to stay under
   * it.
   */
  private float maxPixelArea = 1.65888E07F;
  private Rect boundsRect = new Rect();
  private int maxPageWidth = 540;
  /**
   * Extra pixels added on each side of the visible area when sizing the high-quality tile.
   */
  private int marginX = (int) (100);
  private int marginY = (int) (100);
  private int cachedLeft;
  private int cachedTop;
  private int cachedWidth;
  private int cachedHeight;
  private int lastWidth;
  private int lastHeight;
  private boolean hqSnapshotStale = false;
  private int parentMeasuredWidth;
  private int parentMeasuredHeight;
  /**
   * Counts tile loads still outstanding during a refreshAllAp cycle; onDraw resets it to zero.
   */
  protected final AtomicInteger pendingLoads = new AtomicInteger(0);
  protected final AtomicBoolean awaitingLoad = new AtomicBoolean(false);
  protected volatile AtomicBoolean invalidated = new AtomicBoolean(false);
  /**
   * Capacity one, so offer drops a request while another is already waiting.
   */
  protected BlockingDeque<Integer> refreshQueue = new LinkedBlockingDeque<>(1);

  private Thread workerThread;
  private boolean workerRunning = false;
  boolean forceHqUpdate = false;
  protected int pageNum;
  protected volatile ReaderView parentReader;

  protected CPDFDocument pdfDocument;

  protected CPDFPage currentPage;

  public PageView(Context context) {
    super(context);
    initTiles(context);
  }

  public PageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initTiles(context);
  }

  /**
   * Normal tile first, high-quality tile second; onLoadComplete tells them apart by the "hq" tag.
   */
  private void initTiles(Context context) {
    normalTile = new PageBitmapTarget(context, false, false, "normal");
    hqTile = new PageBitmapTarget(context, false, true, "hq");
    setWillNotDraw(false);
    setBackground(null);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    normalTile.setLoadListener(this);
    hqTile.setLoadListener(this);
    // Posted so the forced high-quality load runs after the view has a layout.
    post(initTask);
  }

  private Runnable initTask = () -> refreshHqTilesForced();

  public Runnable refershNormalApTask = () -> relayoutNormal();

  private void updateHqTiles(boolean reset) {
    applyHqTiles(reset, false);
  }

  public Runnable refreshViewportHqAPTask = () -> refreshHqTilesSkipCheck();

  public boolean containsInDisplay(RectF rectF) {
    if (rectF == null) {
      return false;
    }
    // The high-quality tile keeps its left and top in sampleSize and rotation, so this builds its
    // covered area; intersect also overwrites currentRect with the overlap.
    RectF currentRect = new RectF(
        hqTile.getSampleSize(),
        hqTile.getRotation(),
        hqTile.getSampleSize()+hqTile.getWidth(),
        hqTile.getRotation()+hqTile.getHeight());

    return currentRect.intersect(rectF);
  }

  public RectF getCurrentHqRect() {
    return new RectF(
        hqTile.getSampleSize(),
        hqTile.getRotation(),
        hqTile.getSampleSize()+hqTile.getWidth(),
        hqTile.getRotation()+hqTile.getHeight());
  }

  public Runnable refreshHqAPTask = () -> refreshHqTiles();

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Listeners are cleared before the loads are cancelled, so a cancelled load cannot call back
    // into a detached view.
    normalTile.clearLoadListener();
    hqTile.clearLoadListener();
    normalTile.cancelLoad(true);
    normalTile.release();
    hqTile.cancelLoad(true);
    hqTile.release();
    removeCallbacks(initTask);
    removeCallbacks(refreshHqAPTask);
    removeCallbacks(refreshViewportHqAPTask);
    removeCallbacks(refershNormalApTask);
    removeCallbacks(refreshEditTask);
    workerRunning = false;
    invalidated.set(false);
    if (workerThread != null) {
      // The value 3 wakes a worker blocked in take and matches no branch; workerRunning is already
      // false, so the loop then exits.
      refreshQueue.offer(3);
      workerThread.interrupt();
      workerThread = null;
    }
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int size = getWidth() * getHeight();
    // The result is true when width × height is at most 2,073,600, and also for a zero size, where
    // the division gives infinity.
    boolean withinPixelBudget = 2.0736E06F / size >= 1.0F;
    if (withinPixelBudget) {
      maxPageWidth = getWidth();
    } else {
      maxPageWidth = 540;
    }
  }

  /**
   * Readies the view for the page it was just handed: its page image is loaded once the view is
   * attached and laid out (posted, so it runs after the reader's layout gives the view its size).
   */
  public void onReset() {
    removeCallbacks(refershNormalApTask);
    post(refershNormalApTask);
  }

  private void runRefreshQueue() {
    while (workerRunning) {
      try {
        Integer message = refreshQueue.take();
        if (null != message) {
          // Only the newest request matters, so anything queued behind it is discarded.
          refreshQueue.clear();
          if (invalidated.get()) {
            // While a redraw is pending the request is put back and retried every 100 ms until
            // onDraw clears invalidated.
            refreshQueue.offer(message);
            TimeUnit.MILLISECONDS.sleep(100);
            continue;
          }
          if (message == 1) {
            // Tile loads are started on the UI thread, not on this worker.
            post(this::refreshAllAp);
          } else if (message == 2) {
            postInvalidate();
          }
        }
      } catch (InterruptedException e) {
        break;
      }
    }
  }
  
  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    boolean clipped = false;
    boolean normalDrawn = false;

    // dirtyRect is where the high-quality bitmap goes; with a fresh snapshot it is the area
    // recorded at load time.
    if (hasDrawableBitmap(hqTile)) {
      if (!hqSnapshotStale) {
        dirtyRect.set(cachedLeft, cachedTop,
            cachedLeft + cachedWidth,
            cachedTop + cachedHeight);
        clipped = true;
      } else if (lastWidth > 0 && lastHeight > 0
          && getWidth() > 0 && getHeight() > 0) {
        // After a resize the recorded area is scaled by the size ratio: last width 1000, now 2000,
        // gives sx 2, so a cachedLeft of 100 becomes 200.
        float sx = (float) getWidth() / (float) lastWidth;
        float sy = (float) getHeight() / (float) lastHeight;
        dirtyRect.set(
            Math.round(cachedLeft * sx),
            Math.round(cachedTop * sy),
            Math.round((cachedLeft + cachedWidth) * sx),
            Math.round((cachedTop + cachedHeight) * sy));
        clipped = true;
      }
    }

    // The normal tile is drawn with dirtyRect cut out so it does not paint under the sharper
    // bitmap; save and restore keep the clip away from the later draws.
    canvas.save();
    if (clipped) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        canvas.clipOutRect(dirtyRect);
      } else {
        canvas.clipRect(dirtyRect, Region.Op.DIFFERENCE);
      }
    }

    if (hasDrawableBitmap(normalTile)) {
      dstRect.set(0, 0, getWidth(), getHeight());
      srcRect.set(0, 0, normalTile.getBitmap().getWidth(), normalTile.getBitmap().getHeight());

      canvas.drawBitmap(normalTile.getBitmap(), srcRect, dstRect, null);
      normalDrawn = true;
    }
    canvas.restore();

    // Without a normal bitmap the background color is drawn over the whole canvas, including
    // dirtyRect before the high-quality bitmap goes on top.
    if (!normalDrawn) {
      canvas.drawColor(this.backgroundColor);
    }
    if (clipped) {
      srcRect.set(0, 0, hqTile.getBitmap().getWidth(), hqTile.getBitmap().getHeight());
      canvas.drawBitmap(hqTile.getBitmap(), srcRect, dirtyRect, null);
    }
    // Ends the redraw cycle, letting the worker release a delayed refreshAllAp.
    invalidated.set(false);
    pendingLoads.set(0);
  }

  private boolean hasDrawableBitmap(PageBitmapTarget tile) {
    if (srcRect == null) {
      return false;
    }
    return tile.getBitmap() != null && !tile.getBitmap().isRecycled();
  }

  private void refreshHqTilesSkipCheck() {
    applyHqTiles(false, true);
  }
  
  private void relayoutNormal() {
    layoutNormalTile();
  }

  /**
   * Before the first layout the height is 0, so it is derived from the page's unzoomed size times
   * the reader's scale.
   */
  private int getExpectedHeight() {
    int expectedHeight = getHeight();
    if (expectedHeight == 0 && parentReader != null) {
      float pageH = parentReader.getPageNoZoomSize(pageNum).height();
      expectedHeight = (int) (pageH * parentReader.getScale());
    }
    return expectedHeight;
  }

  private int getExpectedWidth() {
    int expectedWidth = getWidth();
    if (expectedWidth == 0 && parentReader != null) {
      float pageW = parentReader.getPageNoZoomSize(pageNum).width();
      expectedWidth = (int) (pageW * parentReader.getScale());
    }
    return expectedWidth;
  }

  private void refreshHqTiles() {
    updateHqTiles(false);
  }

  private void refreshHqTilesForced() {
    updateHqTiles(true);
  }

  private void relayoutAndRefreshHqNow() {
    layoutNormalTile();
    updateHqTiles(true);
  }

  private void relayoutAndRefreshHq() {
    layoutNormalTile();
    updateHqTiles(false);
  }

  /**
   * A pending normal load is cancelled first so that only the newest size is rendered.
   */
  private void layoutNormalTile() {
    normalTile.cancelLoad(false);
    int expectedWidth = getExpectedWidth();
    int expectedHeight = getExpectedHeight();
    if (expectedWidth == 0 || expectedHeight == 0) {
      return;
    }
    needsRender = true;
    if (parentReader != null) {
      // Page size divided by scale gives the render width. Example: width 4000, view 1000×1500
      // gives height 6000 and area 4000×6000×4 = 96,000,000; the ratio to the cap is about 5.79,
      // so the width drops to about 691.
      maxPageWidth = (int) (parentReader.getPageSize(pageNum).width() / parentReader.getScale());
      if (maxPageWidth == 0) {
        maxPageWidth = 540;
      } else {
        int pixelArea = maxPageWidth * (expectedHeight * maxPageWidth / expectedWidth) * 4;
        if (pixelArea > maxPixelArea) {
          maxPageWidth = (int) (maxPageWidth / ((pixelArea) / maxPixelArea));
        } else {
          // Within the cap the normal tile is sharp enough, and applyHqTiles may then skip the
          // high-quality tile at low zoom.
          needsRender = false;
        }
      }
    } else {
      maxPageWidth = 540;
    }

    normalTile.setWidth(maxPageWidth);
    // The height keeps the view's aspect ratio at the chosen width.
    normalTile.setHeight((int) (maxPageWidth * (expectedHeight / (float) expectedWidth)));

    if (parentReader != null && parentReader.isCropMode()) {
      if (currentPage == null || !currentPage.isValid()) {
        currentPage = pdfDocument.pageAtIndex(pageNum);
        if (currentPage == null || !currentPage.isValid()) {
          return;
        }
      }
      // Setting crop mode
      RectF mediaBox = currentPage.getSize();
      RectF cropBox = currentPage.getCropBounds();
      // In crop mode offsetX/offsetY get the full media-box size scaled so that the crop box fills
      // the tile, and sampleSize/rotation get the crop box's left and top in tile pixels.
      normalTile.setOffsetX((int) (normalTile.getWidth() * mediaBox.width() / cropBox.width()));
      normalTile.setOffsetY((int) (normalTile.getHeight() * mediaBox.height() / cropBox.height()));
      normalTile.setSampleSize((int) (normalTile.getWidth() / cropBox.width() * cropBox.left));
      normalTile.setRotation((int) (normalTile.getHeight() / cropBox.height() * cropBox.top));
    } else {
      normalTile.setOffsetX(normalTile.getWidth());
      normalTile.setOffsetY(normalTile.getHeight());
      normalTile.setSampleSize(0);
      normalTile.setRotation(0);
    }
    normalTile.setPageIndex(pageNum);
    // Only loads started inside a refreshAllAp cycle are counted.
    if (awaitingLoad.get()) {
      pendingLoads.incrementAndGet();
    }

    ReaderEditManager editManager =
        (ReaderEditManager) ((CPDFReaderView) parentReader).getEditManager();
    int mode = 0;
    CPDFEditArea selectedEditArea = null;
    if (null != editManager) {
      EditToolState editTool = editManager.editTool;
      if (null != editTool) {
        mode = editTool.getEditMode();
        selectedEditArea = editTool.getSelectedArea();
      }
    }
    
    // In edit modes 11 and 12 the selected edit area is passed on to the load; otherwise it gets
    // null.
    boolean isEditMode = mode == 12 || mode == 11;
    if (isEditMode && selectedEditArea != null) {
      normalTile.load(selectedEditArea);
    } else {
      normalTile.load((CPDFEditArea) null);
    }
  }
  
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Assumes the parent is a ReaderView; its measured size limits the high-quality region in
    // applyHqTiles.
    ReaderView readerView = (ReaderView) this.getParent();
    parentMeasuredWidth = readerView.getMeasuredWidth();
    parentMeasuredHeight = readerView.getMeasuredHeight();
  }

  @Override
  public void invalidate() {
    // Every invalidate path raises the flag that makes the worker and refreshAllAp wait for
    // onDraw.
    invalidated.set(true);
    super.invalidate();
  }

  @Override
  public void postInvalidate() {
    invalidated.set(true);
    super.postInvalidate();
  }

  /**
   * If a redraw is still pending, the refresh is handed to the worker instead of starting loads
   * now.
   */
  public void refreshAllAp() {
    if (invalidated.get()) {
      refreshQueue.offer(1);
    } else {
      invalidated.set(true);
      // The counter starts at zero; each tile load started below increments it and onLoadComplete
      // decrements it.
      awaitingLoad.set(true);
      pendingLoads.set(0);
      layoutNormalTile();
      updateHqTiles(true);
    }
  }

  public void setPDFDocument(CPDFDocument pdfDocument) {
    this.pdfDocument = pdfDocument;
    normalTile.setDocument(pdfDocument);
    hqTile.setDocument(pdfDocument);
    updateBackgroundColor();
    if (pdfDocument != null && pdfDocument.isValid()) {
      // The cached page is fetched again when missing, invalid or for another index, and set to
      // null if the document gives no valid page.
      if (currentPage == null || !currentPage.isValid() || currentPage.getPageNum() != pageNum) {
        currentPage = pdfDocument.pageAtIndex(pageNum);
        if (currentPage == null || !currentPage.isValid()) {
          currentPage = null;
        }
      }
    } else {
      currentPage = null;
    }
  }

  @Override
  public void onLoadComplete(boolean success, String tag) {
    if (success && "hq".equals(tag)) {
      // The tile's zoomLevel and pageRotation hold the left and top set in applyHqTiles; the view
      // size is stored as well, so onDraw can rescale this area later.
      cachedLeft = hqTile.getZoomLevel();
      cachedTop  = hqTile.getPageRotation();
      cachedWidth = hqTile.getWidth();
      cachedHeight= hqTile.getHeight();

      lastWidth = getWidth();
      lastHeight= getHeight();
      hqSnapshotStale = false;
    }
    // During a refreshAllAp cycle only the last completed load triggers the redraw.
    if (awaitingLoad.get()) {
      pendingLoads.decrementAndGet();
      if (pendingLoads.get() <= 0) {
        invalidate();
        awaitingLoad.set(false);
      }
    } else {
      invalidate();
    }
  }

  /**
   * Makes onDraw scale the recorded high-quality area by the view's size change.
   */
  public void markHqSnapshotStale() {
    hqSnapshotStale = true;
  }
  
  public void setPageNum(int pageNum) {
    if (this.pageNum != pageNum) {
      currentPage = null;
    }
    this.pageNum = pageNum;
    normalTile.setPageIndex(pageNum);
    hqTile.setPageIndex(pageNum);
    // Interrupting the previous worker ends its loop through the InterruptedException break; each
    // call starts a new worker for the new page.
    if (workerThread != null) {
      workerThread.interrupt();
    }
    workerRunning = true;
    workerThread =
        new Thread(
            () -> {
              runRefreshQueue();
            },
            "validateThread-page-" + pageNum);
    this.workerThread.start();
  }

  public void setParentView(ReaderView readerView) {
    this.parentReader = readerView;
    this.setReadBackgroundColor(parentReader.getReadBackgroundColor());
  }

  public void updateBackgroundColor() {
    if (null != parentReader) {
      setReadBackgroundColor(parentReader.getReadBackgroundColor());
    }
  }

  /**
   * The color goes to both tiles through setGeneration and is also kept for the fallback fill in
   * onDraw.
   */
  public void setReadBackgroundColor(int backgroundColor) {
    if (null != normalTile) {
      normalTile.setGeneration(backgroundColor);
    }
    if (null != hqTile) {
      hqTile.setGeneration(backgroundColor);
    }
    this.backgroundColor = backgroundColor;
  }

  public void setScaleValue(float scale) {
    this.scale = scale;
  }

  public float getScaleValue() {
    return this.scale;
  }

  public Runnable refreshEditTask = () -> {
    relayoutAndRefreshHqNow();
  };

  public Runnable refreshFlinEndTask = () -> {
    relayoutAndRefreshHq();
  };

  public void setForceUpdateHQAp(boolean forceUpdateHQAp) {
    this.forceHqUpdate = forceUpdateHQAp;
  }
  
  public void resetHqTiles() {
    hqTile.cancelLoad(true);
    hqTile.release();
  }

  public int getPageNum() {
    return pageNum;
  }

  public ReaderView getParentView() {
    return parentReader;
  }
  
  /**
   * Unlike resetHqTiles, this keeps bitmaps and only cancels loads and drops the document and
   * page.
   */
  public void releaseTiles() {
    normalTile.cancelLoad(true);
    hqTile.cancelLoad(true);
    normalTile.setDocument(null);
    hqTile.setDocument(null);
    currentPage = null;
  }
  
  public void pauseTileUpdates() {
    if (null != normalTile) {
      normalTile.cancelLoad(false);
    }
    if (null != hqTile) {
      hqTile.cancelLoad(false);
    }
  }
  
  private void applyHqTiles(boolean reset, boolean skipCheck) {
    // A reset frees the old bitmap; otherwise only the load is cancelled, with skipCheck deciding
    // the cancel flag.
    if (reset) {
      hqTile.release();
    } else {
      hqTile.cancelLoad(!skipCheck);
    }
    // At scale under 1.1, a normal tile rendered at full width is enough, unless an update is
    // forced.
    if (parentReader != null && parentReader.getScale() < 1.1 && !needsRender && !forceHqUpdate) {
      hqTile.cancelLoad(true);
      return;
    }

    int expectedWidth = getExpectedWidth();
    int expectedHeight = getExpectedHeight();
    if (expectedWidth == 0 || expectedHeight == 0) {
      return;
    }
    
    // Width is the visible part of the view clipped to the parent plus a margin on each side.
    // Example: left −300, right 1500, parent 1080 gives 1080 − 0 + 200 = 1280.
    int bitmapWidth =
            Math.min(getRight(), parentMeasuredWidth) - Math.max(0, getLeft()) + (marginX * 2);
    int bitmapHeight =
            Math.min(getBottom(), parentMeasuredHeight) - Math.max(0, getTop()) + (marginY * 2);
    // Offset into the page where the region starts; with left −300 it is −(−300 + 100) = 200.
    int bitmapX = Math.max(0, -(getLeft() + marginX));
    int bitmapY = Math.max(0, -(getTop() + marginY));
    
    if (parentReader != null && parentReader.isCropMode()) {
      if (currentPage == null || !currentPage.isValid()) {
        currentPage = pdfDocument.pageAtIndex(pageNum);
        if (currentPage == null || !currentPage.isValid()) {
          return;
        }
      }
      RectF mediaBox = currentPage.getSize();
      RectF cropBox = currentPage.getCropBounds();
      // In crop mode the full media-box size is scaled up so the crop box fills the view, and the
      // region is moved by the crop box's scaled left and top.
      expectedWidth = (int) (expectedWidth * mediaBox.width() / cropBox.width());
      expectedHeight = (int) (expectedHeight * mediaBox.height() / cropBox.height());
      bitmapX = (int) (bitmapX + expectedWidth / mediaBox.width() * cropBox.left);
      bitmapY = (int) (bitmapY + expectedHeight / mediaBox.height() * cropBox.top);

    }
    // With no visible area no load starts, but the position and the forced-update entry are still
    // updated.
    if (bitmapWidth <= 0 || bitmapHeight <= 0) {
      hqTile.setZoomLevel((int) Math.max(0, -(getLeft() + marginX)));
      hqTile.setPageRotation((int) Math.max(0, -(getTop() + marginY)));
      if (forceHqUpdate) {
        parentReader.removeHQApListIndex(getPageNum());
        forceHqUpdate = false;
      }
      return;
    }
    
    hqTile.setOffsetX(expectedWidth);
    hqTile.setOffsetY(expectedHeight);
    hqTile.setSampleSize(bitmapX);
    hqTile.setRotation(bitmapY);
    hqTile.setWidth(bitmapWidth);
    hqTile.setHeight(bitmapHeight);
    hqTile.setPageIndex(pageNum);
    if (awaitingLoad.get()) {
      pendingLoads.incrementAndGet();
    }

    ReaderEditManager editManager =
            (ReaderEditManager) ((CPDFReaderView) parentReader).getEditManager();
    int mode = 0;
    CPDFEditArea selectedEditArea = null;
    if (null != editManager) {
      EditToolState editTool = editManager.editTool;
      if (null != editTool) {
        mode = editTool.getEditMode();
        selectedEditArea = editTool.getSelectedArea();
      }
    }
    // Unlike the normal tile, only edit mode 12 passes the selected area.
    boolean isEditText = mode == 12;

    if (isEditText && selectedEditArea != null) {
      hqTile.startLoad(selectedEditArea, skipCheck);
    } else {
      hqTile.startLoad(null, skipCheck);
    }

    // Stored after startLoad and read back in onLoadComplete as the left and top of the drawn
    // region.
    hqTile.setZoomLevel((int) Math.max(0, -(getLeft() + marginX)));
    hqTile.setPageRotation((int) Math.max(0, -(getTop() + marginY)));
    // A forced update is used once: the reader's list entry for this page is removed and the flag
    // cleared.
    if (forceHqUpdate) {
      parentReader.removeHQApListIndex(getPageNum());
      forceHqUpdate = false;
    }
  }
}
