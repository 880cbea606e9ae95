package com.bririzo.ui.reader;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.IntRange;

import com.bumptech.glide.Glide;
import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFTextAlignment;
import com.bririzo.core.annotation.CPDFTextAttribute;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.core.utils.TTimeUtil;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.proxy.CPDFAnnotImplRegistry;
import com.bririzo.ui.proxy.CPDFAnnotationImplBuilder;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.proxy.form.CPDFTextWidgetImpl;
import com.bririzo.ui.utils.CPDFEditTextUtils;
import com.bririzo.ui.utils.CPDFWorker;
import com.bririzo.ui.widget.CPDFEditText;
import com.bririzo.ui.widget.selection.CPDFEditPageSelections;
import com.bririzo.ui.widget.selection.IEditSelectionHelper;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AnnotationUndoManager;

public class CPDFPageView extends PageView implements CPDFEditPage.EditUndoRedoCallback {

  private long downTime;
  private final int pageIndex;

  private volatile CopyOnWriteArrayList annotImpls;
  protected RectF screenShotRect;
  protected Paint highlightPaint;
  private CPDFBaseAnnotImpl focusAnnotImpl;
  private CPDFEditText editText;
  private CPDFWorker.Job workerJob;
  private TextPaint textPaint;
  private IEditSelectionHelper editSelectionHelper;
  private volatile CopyOnWriteArrayList editAreas;
  private AtomicBoolean annotationsReady = new AtomicBoolean(false);
  private volatile int dirtyCount = 0;
  private int annotationLimit = 200;

  private CPDFAnnotationImplBuilder annotImplBuilder;
  private TextWatcher textWatcher;

  private void initEditSelection() {
    if (parentReader == null) {
      return;
    }
    CPDFReaderView pdfReaderView = (CPDFReaderView) parentReader;
    if (!pdfReaderView.isEnabled()) {
      return;
    }
    try {
      if (editSelectionHelper == null) {
        editSelectionHelper = new CPDFEditPageSelections(getContext(), this);
      }
      ((CPDFEditPageSelections) editSelectionHelper).setPDFDocument(pdfDocument);
      CPDFEditManager editManager = pdfReaderView.getEditManager();
      if (editManager == null) {
        return;
      }
      CPDFEditConfig.Builder configBuilder = editManager.getEditConfigBuilder();
      if (configBuilder != null) {
        CPDFEditConfig config = configBuilder.build();
        if (config != null) {
          setSelectionDrawables(
              config.getSelectLeftDrawableRes(),
              config.getSelectRightDrawableRes());
        }
      }
    } finally {
      // Runs even when the edit manager is missing and the method returns early, so the helper is
      // always attached once created.
      if (!editSelectionHelper.isAttached()) {
        editSelectionHelper.onAttach();
      }
    }
    ((CPDFEditPageSelections) editSelectionHelper).setEditArea(editAreas);
  }


  /**
   * Page selections, edit selection and the edit text are set up in this order.
   */
  private void refreshHqTilesForced() {
    initPageSelections();
    initEditSelection();
    ensureEditText();
  }

  private void showLongPressMenu(float eventX, float eventY) {
    // Loads the page lazily and stops if the index has none.
    if (currentPage == null && (currentPage = pdfDocument.pageAtIndex(pageNum)) == null) {
      return;
    }
    if (parentReader == null || currentPage == null) {
      return;
    }

    IContextMenuShowListener menuShowListener =
        ((CPDFReaderView) parentReader).getContextMenuShowListener();
    RectF rectF = new RectF(eventX, eventY, eventX, eventY);
    // A zero-sized rect at the press point, divided by scale into page coordinates for the menu.
    TMathUtils.scaleRectF(rectF, rectF, 1 / scale);
    if (menuShowListener != null) {
      menuShowListener.showContextMenu(this,
          IContextMenuShowListener.ContextMenuType.LongPress, rectF);
    }

  }

  /**
   * Returns whatever loadEditAreas reports for the requested mode.
   */
  public static boolean setEditMode(CPDFPageView pageView, boolean isEditMode) {
    return pageView.loadEditAreas(isEditMode);
  }

  /**
   * Returns null, without adding anything, if the reader, document, page, registry or built impl
   * is missing, or the annotation is invalid.
   */
  public CPDFBaseAnnotImpl addAnnotation(CPDFAnnotation annotation,
      boolean requestFocus, boolean recordUndo, boolean sortNow) {
    if (parentReader == null || pdfDocument == null || annotImpls == null) {
      return null;
    }
    if (annotation == null || !annotation.isValid()) {
      return null;
    }
    CPDFReaderView readerView = (CPDFReaderView) parentReader;
    CPDFPage page = pdfDocument.pageAtIndex(getPageNum());
    if (page == null || !page.isValid()) {
      return null;
    }

    if (annotImplBuilder == null) {
      CPDFAnnotImplRegistry annotImplRegistry = readerView.getAnnotImplRegistry();
      if (annotImplRegistry == null) {
        return null;
      }
      annotImplBuilder = new CPDFAnnotationImplBuilder(annotImplRegistry);
    }
    CPDFBaseAnnotImpl impl = annotImplBuilder.build(readerView, this, page, annotation);
    if (impl == null) {
      return null;
    }
    // Dates are filled in only when absent, so existing values are kept.
    if (annotation.getCreationDate() == null) {
      annotation.setCreationDate(TTimeUtil.getCurrentDate());
    }
    if (annotation.getRecentlyModifyDate() == null) {
      annotation.setRecentlyModifyDate(TTimeUtil.getCurrentDate());
    }
    // The impl is added before the undo record, callback and focus, which all expect it in the
    // list.
    annotImpls.add(impl);
    if (sortNow) {
      try {
        // Sorts by ascending level so higher levels end up last, drawn on top and tested first on
        // tap. The sort is stable, so equal levels keep insertion order. If it throws, the list
        // simply stays unsorted.
        Collections.sort(annotImpls,
            (CPDFBaseAnnotImpl annotImpl, CPDFBaseAnnotImpl annotImpl2) -> {
              if (annotImpl.getLevel() > annotImpl2.getLevel()) {
                return 1;
              } else if (annotImpl.getLevel() == annotImpl2.getLevel()) {
                return 0;
              }
              return -1;
            });
      } catch (Exception ignore) {
      }
    }
    if (recordUndo
        && readerView.getUndoManager() != null
        && readerView.getUndoManager().isEnable()) {
      CPDFAnnotationChange annotationChange =
          new CPDFAnnotationChange(
              CPDFAnnotationChange.Operation.INSERT,
              getPageNum(), annotation.getAnnotationAttr());
      // The index comes from the native side, so the undo record refers to the inserted
      // annotation.
      annotationChange.setAnnotIndex(annotation.getAnnotIndexFromNative());
      ((AnnotationUndoManager) readerView.getUndoManager()).recordChange(impl, annotationChange);
    }

    CPDFAddAnnotCallback mAddAnnotCallback = readerView.getPdfAddAnnotCallback();
    if (mAddAnnotCallback != null) {
      mAddAnnotCallback.onAddAnnotation(this, impl);
    }

    // Focus is set before the creation menu is shown for it.
    if (requestFocus) {
      setFocusAnnot(impl, true);
      showCreateContextMenu(impl);
    }

    invalidate();
    return impl;
  }

  public void createInputBox(CPDFBaseAnnotImpl impl,
      IContextMenuShowListener.ContextMenuType type) {
    if (parentReader == null || impl == null) {
      return;
    }
    CPDFAnnotation annotation = impl.onGetAnnotation();
    if (annotation == null) {
      return;
    }
    if (textPaint == null) {
      textPaint = new TextPaint();
      textPaint.setAntiAlias(true);
    }
    if (currentPage == null && (currentPage = pdfDocument.pageAtIndex(pageNum)) == null) {
      return;
    }

    RectF displayRect = parentReader.getPageNoZoomSize(getPageNum());
    if (displayRect.isEmpty()) {
      return;
    }
    final RectF area = new RectF();
    boolean cropMode = parentReader.isCropMode();
    float pageWidth = displayRect.width();
    float pageHeight = displayRect.height();
    area.set(currentPage.convertRectFromPage(cropMode, pageWidth, pageHeight,
        annotation.getRect()));
    TMathUtils.scaleRectF(area, area, scale);
    ensureEditText();

    if (annotation instanceof CPDFTextWidget) {
      impl.setVisible(false);
      CPDFTextWidget textWidget = (CPDFTextWidget) annotation;
      editText.setArea(area);

      int bgColor = textWidget.getFillColor();
      // A zero fill colour is fully transparent, so a fixed opaque background is used instead.
      if (bgColor == 0) {
        bgColor = Color.parseColor("#FFE9EAFC");
      }
      editText.setBgColor(bgColor, 255);
      editText.setBorderColor(textWidget.getBorderColor());
      editText.setBorderWidth(textWidget.getBorderWidth());
      // Forces the text colour opaque whatever alpha the widget stores.
      editText.setTextColor(textWidget.getFontColor() | 0xff000000);
      editText.setTypeface(CPDFTextAttribute.FontNameHelper.getTypeface(
          getReaderView().getContext(), textWidget.getFontName()));
      if (!textWidget.isMultiLine()) {
        float h = ((CPDFTextWidgetImpl) impl).getstaticLayoutHeight();
        h = scale * h;
        // Centres single-line text vertically. For an area 100 px tall and a layout height of 20
        // at scale 1.5, h is 30 and the top padding is 35.
        int offset = (int) ((area.bottom - area.top - h) / 2);
        editText.setPadding(0, offset, 0, 0);
      }
      Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
      CPDFTextAlignment textAlignment = textWidget.getTextAlignment();
      if (textAlignment == CPDFTextAlignment.ALIGNMENT_RIGHT) {
        alignment = Layout.Alignment.ALIGN_OPPOSITE;
      } else if (textAlignment == CPDFTextAlignment.ALIGNMENT_CENTER) {
        alignment = Layout.Alignment.ALIGN_CENTER;
      }
      editText.setSingleLine(!textWidget.isMultiLine());
      editText.setAlign(alignment);
      editText.setText(textWidget.getText());
      int editInputType = editText.getInputType();
      if (textWidget.isPassword()) {
        // The password variation is OR'd onto the current input type rather than replacing it.
        editText.setInputType(editInputType | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }
      if (!textWidget.isMultiLine()) {
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
      }
      editText.setVisibility(View.VISIBLE);
      float fontSize = textWidget.getFontSize();
      // A font size near zero is replaced with 12 and written back to the widget, so the edited
      // value is not zero.
      if (Math.abs(fontSize) < 0.5) {
        fontSize = 12;
        textWidget.setFontSize(fontSize);
      }
      // Sizes are in page units, so they are scaled to view pixels.
      editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * scale);

      if (!impl.onGetAnnotation().isReadOnly()) {
        textWatcher = new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i1,
              int i2) {
          }

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          }

          @Override
          public void afterTextChanged(Editable editable) {

          }
        };
        editText.addTextChangedListener(textWatcher);
      }
      editText.setOnFocusChangeListener(
          (view, hasFocus) -> onTextWidgetEditDone(impl, textWidget, view, hasFocus));

      editText.setOnEditorActionListener(
          (textView, actionId, keyEvent) -> {
            return false;
          });
      editText.setFocusable(true);
      editText.setFocusableInTouchMode(true);
      requestLayout();
      invalidate();
      // Focus is requested after layout. The keyboard is shown only if the hosting Activity still
      // exists.
      post(() -> {
        if (CPDFPageView.this.editText.requestFocus()) {
          if (parentReader == null) {
            return;
          }
          CPDFReaderView readerView = (CPDFReaderView) parentReader;
          if (readerView.getContext() instanceof Activity
              && !((Activity) readerView.getContext()).isDestroyed()) {
            TMathUtils.showSoftKeyboard(CPDFPageView.this.editText);
          }
        }
      });
    } else if (annotation instanceof CPDFFreetextAnnotation) {
      impl.setVisible(false);
      CPDFFreetextAnnotation freetextAnnotation = (CPDFFreetextAnnotation) annotation;
      CPDFTextAttribute dA = freetextAnnotation.getFreetextDa();
      Typeface tf =
          CPDFTextAttribute.FontNameHelper.getTypeface(getContext(), dA.getFontName());

      textPaint.setTypeface(tf);
      textPaint.setTextSize(dA.getFontSize() * scale);

      editText.setPadding(0, 0, 0, 0);

      CPDFTextAlignment textAlignment = freetextAnnotation.getFreetextAlignment();
      switch (textAlignment) {
        case ALIGNMENT_CENTER:
          editText.setAlign(Layout.Alignment.ALIGN_CENTER);
          break;
        case ALIGNMENT_RIGHT:
          editText.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
          break;
        default:
          editText.setAlign(Layout.Alignment.ALIGN_NORMAL);
          break;
      }

      editText.setSingleLine(false);
      editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
      editText.setBgColor(Color.WHITE, 0);
      editText.setBorderColor(0);
      // Text keeps the RGB of the default appearance but takes its alpha from the annotation. &
      // binds before |, so 0xFF112233 with alpha 0x80 gives 0x80112233.
      editText.setTextColor(dA.getColor() & 0x00ffffff | freetextAnnotation.getAlpha() << 24);
      editText.setVisibility(View.VISIBLE);
      editText.setText(freetextAnnotation.getContent());
      // Places the cursor after the existing content.
      editText.setSelection(editText.getText().toString().length());
      editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dA.getFontSize() * scale);
      editText.setTypeface(tf);
      editText.setLineSpacing(0f, 1f);
      editText.setIncludeFontPadding(true);
      // Replaces any earlier filters with the emoji filter only.
      editText.setFilters(new InputFilter[]{CPDFEditTextUtils.emojiFilter()});

      setEditTextLayout(area);

      textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          // Re-lays out the box after every edit so it follows the text size.
          setEditTextLayoutOf(CPDFPageView.this, area);
        }
      };
      editText.addTextChangedListener(textWatcher);
      editText.setOnFocusChangeListener(
          (view, hasFocus) ->
              onFreetextEditDone(impl, area, freetextAnnotation, view, hasFocus));
      editText.setFocusable(true);
      editText.setFocusableInTouchMode(true);
      requestLayout();
      invalidate();
      post(() -> {
        if (CPDFPageView.this.editText.requestFocus()) {
          if (parentReader == null) {
            return;
          }
          CPDFReaderView readerView = (CPDFReaderView) parentReader;
          if (readerView.getContext() instanceof Activity
              && !((Activity) readerView.getContext()).isDestroyed()) {
            TMathUtils.showSoftKeyboard(CPDFPageView.this.editText);
          }
        }
      });
      // The context menu is shown only when opened for FreeTextEdit.
      if (type == IContextMenuShowListener.ContextMenuType.FreeTextEdit) {
        showContextMenu(impl, IContextMenuShowListener.ContextMenuType.FreeTextEdit);
      }
    }
  }

  /**
   * Capture a screenshot of the current PDF page screen display area and return the Bitmap image of
   * the selected area
   *
   * @param screenShotScale Select the zoom factor of the area
   */
  public Bitmap getScreenshotBitmap(@IntRange int screenShotScale) {
    if (parentReader == null) {
      return null;
    }
    // An empty selection gives null instead of a zero-sized bitmap.
    if (screenShotRect.width() == 0 || screenShotRect.height() == 0) {
      return null;
    }
    // Maps the on-screen selection back to unzoomed page size, then scales it to the output. At
    // view scale 2, a 400 px wide selection becomes 200 and, with screenShotScale 3, a 600 px wide
    // bitmap.
    float scaleFactor = 1f / getScaleValue();
    CPDFReaderView cpdfReaderView = (CPDFReaderView) parentReader;
    RectF displayRect = cpdfReaderView.getPageNoZoomSize(getPageNum());

    RectF screenRecord = new RectF();
    TMathUtils.scaleRectF(screenShotRect, screenRecord, scaleFactor);
    float screenShotWidth = displayRect.width() * screenShotScale;
    float screenShotHeight = displayRect.height() * screenShotScale;
    RectF newScreenRecord = new RectF();
    TMathUtils.scaleRectF(screenRecord, newScreenRecord, screenShotScale);
    CPDFPage page = cpdfReaderView.getPDFDocument().pageAtIndex(getPageNum());

    Bitmap bitmap = Glide.get(getContext()).getBitmapPool()
        .i((int) Math.abs(newScreenRecord.width()), (int) Math.abs(newScreenRecord.height()),
            Bitmap.Config.ARGB_8888);
    RectF cropRectF = page.getCropBounds();
    RectF newCropRectF = new RectF();
    TMathUtils.scaleRectF(cropRectF, newCropRectF, screenShotScale);
    // In crop mode the page origin is the crop box, so the scaled crop offset is added to the left
    // and top of the render window.
    if (cpdfReaderView.isCropMode()) {
      cpdfReaderView.getPDFDocument().renderPageScreenShotAtIndex(bitmap, screenShotScale,
          getPageNum(),
          (int) screenShotWidth, (int) screenShotHeight,
          (int) (newScreenRecord.left + newCropRectF.left),
          (int) (newScreenRecord.top + newCropRectF.top),
          (int) Math.abs(newScreenRecord.width()),
          (int) Math.abs(newScreenRecord.height()),
          cpdfReaderView.getReadBackgroundColor(), 255, 0, true,
          true);
    } else {
      cpdfReaderView.getPDFDocument().renderPageAtIndex(bitmap, getPageNum(),
          (int) screenShotWidth, (int) screenShotHeight,
          (int) newScreenRecord.left,
          (int) newScreenRecord.top,
          (int) Math.abs(newScreenRecord.width()), (int) Math.abs(newScreenRecord.height()),
          cpdfReaderView.getReadBackgroundColor(), 255, 0, true,
          true);
    }
    return bitmap;
  }

  /**
   * Does nothing when the same annotation, or null, is passed again with an unchanged focus state.
   */
  public void setFocusAnnot(CPDFBaseAnnotImpl<CPDFAnnotation> annotImpl, boolean focus) {
    CPDFBaseAnnotImpl old = focusAnnotImpl;
    if (old == annotImpl) {
      if (old == null || old.isFocused() == focus) {

        return;
      }
    }

    focusAnnotImpl = annotImpl;
    if (annotImpl != null) {
      annotImpl.setFocused(focus);
    }

    CPDFReaderView readerView = getReaderView();
    if (readerView != null) {
      CPDFSelectAnnotCallback selectAnnotCallback = readerView.getSelectAnnotCallback();
      if (selectAnnotCallback != null) {
        // The new selection is reported before the previous one is deselected.
        if (focus && annotImpl != null) {
          selectAnnotCallback.onAnnotationSelected(this, annotImpl);
          if (old != null && old != annotImpl) {
            old.setFocused(false);
            selectAnnotCallback.onAnnotationDeselected(this, old);

          }
        } else if (old != null) {
          old.setFocused(false);
          selectAnnotCallback.onAnnotationDeselected(this, old);
        } else {
          // Reports a deselection with null when nothing was or is focused.
          selectAnnotCallback.onAnnotationDeselected(this, null);
        }
      }
    }
  }

  public boolean handleSingleTap(float x, float y) {
    // Press duration since downTime, used to tell a short tap.
    long time = System.currentTimeMillis() - downTime;
    boolean handleFocus = true;
    boolean validReadOnly = time <= 100;
    CPDFReaderView readerView;
    if (parentReader != null && parentReader instanceof CPDFReaderView) {
      readerView = (CPDFReaderView) this.parentReader;
    } else {
      readerView = null;
    }
    CPDFAnnotation.Type currentFocusedType = readerView.getCurrentFocusedType();
    // While a tool other than LINK is active and adding may not modify annotations, taps are
    // ignored.
    if (!readerView.canModifyOnAddAnnot() && CPDFAnnotation.Type.UNKNOWN != currentFocusedType
        && currentFocusedType != CPDFAnnotation.Type.LINK) {
      return false;
    }

    // Converts view coordinates into unzoomed page coordinates, e.g. x 300 at scale 2 gives 150.
    float pageX = x / scale;
    float pageY = y / scale;

    // Annotations handle taps only after they are ready and while the reader is not busy.
    if (annotationsReady.get() && !parentReader.isBusy()) {

      boolean find = false;

      if (annotImpls != null) {
        int size = annotImpls.size();
        if (size > 0) {
          // Walks from the end, so the last and highest-level annotation is hit-tested first. Once
          // one claims the tap, every one beneath it is unfocused rather than tested.
          for (int i = size - 1; i >= 0; --i) {
            CPDFBaseAnnotImpl annotImpl = (CPDFBaseAnnotImpl) annotImpls.get(i);
            if (annotImpl != null) {
              if (find) {
                annotImpl.setFocused(false);
                continue;
              }
              CPDFAnnotation annotation = annotImpl.onGetAnnotation();
              if (annotation != null && annotation.isValid()) {
                boolean canDraw = this.parentReader.isAnnotationsVisible()
                    || annotation.getType() == CPDFAnnotation.Type.WIDGET;
                if (!canDraw) {
                  continue;
                }
                CPDFAnnotation.Type type0 = annotation.getType();
                if (currentFocusedType != CPDFAnnotation.Type.UNKNOWN
                    && currentFocusedType == type0 && type0 == CPDFAnnotation.Type.WIDGET) {
                  CPDFWidget formWidget = (CPDFWidget) annotation;
                  formWidget.getWidgetType();
                  readerView.getCurrentFocusedFormType();
                }
                // Widgets qualify only when editable and visible, or in FORM mode. Stamps qualify
                // only when editable and visible. Every other type always qualifies.
                if ((type0 != CPDFAnnotation.Type.WIDGET
                    || !annotation.isReadOnly() && !annotation.isHidden()
                    || ((CPDFReaderView) parentReader).getViewMode() == CPDFReaderView.ViewMode.FORM)
                    && (type0 != CPDFAnnotation.Type.STAMP
                    || !annotation.isReadOnly() && !annotation.isHidden())) {
                  // With the link tool active, only link annotations can take the tap.
                  if (currentFocusedType == CPDFAnnotation.Type.LINK
                      && type0 != CPDFAnnotation.Type.LINK) {
                    find = false;
                  } else {
                    find |= annotImpl.onSingleTapUp(pageX, pageY);
                  }
                  if (find) {
                    annotation = annotImpl.onGetAnnotation();
                    if (annotation != null && annotation.isValid() && annotImpl.isFocused()) {
                      setFocusAnnot(annotImpl, annotImpl.isFocused());
                    }
                  }

                }
              }
            }
          }
        }
      }
      CPDFReaderView.ViewMode viewMode = readerView.getViewMode();
      // Only the text markup tools keep handleFocus true here.
      if (currentFocusedType != CPDFAnnotation.Type.HIGHLIGHT
          && currentFocusedType != CPDFAnnotation.Type.UNDERLINE
          && currentFocusedType != CPDFAnnotation.Type.STRIKEOUT
          && currentFocusedType != CPDFAnnotation.Type.SQUIGGLY) {
        handleFocus = false;
      }
      // Reports a tap on the main document area only in ANNOT mode, with a markup tool, no hit and
      // a press of at most 100 ms.
      if (viewMode == CPDFReaderView.ViewMode.ANNOT && handleFocus && !find && validReadOnly) {

        for (Object callback : readerView.readerCallbacks) {
          ((IReaderViewCallback) callback).onTapMainDocArea();
        }
      }
      // From here the return value means an annotation claimed the tap.
      handleFocus = find;
    } else if (parentReader.isBusy()) {
      EditToolState toolHelper = getEditPageHelper();
      if (toolHelper != null) {
        final int editMode = toolHelper.getEditMode();

        final boolean selected = toolHelper.selectAreaAt(x, y, this, editAreas);
        // Except in edit mode 12, a tap that selects no edit area clears the selection, ends
        // editing and hides the menu.
        if (editMode != 12 && !selected) {
          toolHelper.selectArea(null);
          toolHelper.resetEditing();
          toolHelper.dismissContextMenu();
        }
      }

    } else {
      // Annotations not ready yet, so the tap is not consumed.
      handleFocus = false;
    }
    invalidate();
    return handleFocus;
  }
}
