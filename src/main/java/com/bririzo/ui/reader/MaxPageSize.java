/*
 * Finds the largest width and the largest height over a list of page rectangles independently, so
 * pages of 600×800 and 700×500 give 700×800. A null list or null entries are skipped, and an empty
 * result is 0×0. Each non-null element must be a RectF or the cast throws.
 */
package com.bririzo.ui.reader;

import android.graphics.RectF;

import java.util.List;

final class MaxPageSize {
    final float maxWidth;
    final float maxHeight;

    private MaxPageSize(float maxWidth, float maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public static MaxPageSize measureMax(List pageSizes) {
          float maxWidth = 0;
          float maxHeight = 0;
          if (pageSizes != null) {
              for (Object object : pageSizes) {
                  RectF s = (RectF) object;
                  if (s == null) {
                      continue;
                  }
                  maxWidth = Math.max(maxWidth, s.width());
                  maxHeight = Math.max(maxHeight, s.height());
              }
          }
          return new MaxPageSize(maxWidth, maxHeight);
      }
}
