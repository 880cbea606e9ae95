package com.artifex.sonui;

class ExplorerActivity$25$2
  implements ExplorerActivity.FileCallback
{
  final ExplorerActivity$25 this$1;
  
  ExplorerActivity$25$2(ExplorerActivity$25 param25)
  {
    this$1 = param25;
  }
  
  @Override
  public void onFileReady(AppFile paramAppFile)
  {
    // The explorer is refreshed even when no file came back.
    this$1.this$0.refreshExplorer();
    // Open only if requested and a file was actually produced.
    if ((this$1.openWhenDone) && (paramAppFile != null)) {
      ExplorerActivity.access$69200(this$1.this$0, paramAppFile);
    }
  }
}
