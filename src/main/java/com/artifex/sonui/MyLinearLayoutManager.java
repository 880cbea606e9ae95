/*
 * Horizontal, non-reversed LinearLayoutManager that calls an optional listener after each layout
 * pass, letting outside code react once children are positioned.
 */
package com.artifex.sonui;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLinearLayoutManager
  extends LinearLayoutManager
{
  private LayoutListener listener = null;
  
  public LayoutListener getListener()
  {
    return listener;
  }
  
  public void setListener(LayoutListener paramLayoutListener)
  {
    listener = paramLayoutListener;
  }
  
  public MyLinearLayoutManager(Context paramContext)
  {
    // Orientation 0 is HORIZONTAL; false disables reverse layout.
    super(paramContext, 0, false);
  }
  
  @Override
  public void onLayoutChildren(RecyclerView.Recycler paramRecycler, RecyclerView.State paramState)
  {
    super.onLayoutChildren(paramRecycler, paramState);
    // Runs after super so children are already placed; a null listener is skipped.
    if (listener != null) {
      listener.onLayout();
    }
  }
  
  public static abstract interface LayoutListener
  {
    public abstract void onLayout();
  }
}
