package com.artifex.sonui;

import android.app.Activity;

class ExplorerActivity$34
  implements SOFileGrid.Listener
{
  final ExplorerActivity this$0;
  final Activity activity;
  
  ExplorerActivity$34(ExplorerActivity paramExplorerActivity, Activity paramActivity)
  {
    this$0 = paramExplorerActivity;
    activity = paramActivity;
  }
  
  @Override
  public void onItemClick(int paramInt)
  {
    // The position indexes recentAdapter, so it must come from the recent-files grid.
    AppFile localAppFile = ((FileGridItem)this$0.recentAdapter.getItem(paramInt)).file;
    // The file is fetched from remote before opening, even if it may already be local.
    localAppFile.copyFromRemote(activity, new ExplorerActivity$34$1(this, localAppFile));
  }
}
