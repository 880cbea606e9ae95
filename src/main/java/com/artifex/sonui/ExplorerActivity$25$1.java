package com.artifex.sonui;

class ExplorerActivity$25$1
  implements Runnable
{
  final ExplorerActivity$25 this$1;
  
  ExplorerActivity$25$1(ExplorerActivity$25 param25)
  {
    this$1 = param25;
  }
  
  @Override
  public void run()
  {
    // Runs after the invalid-name message is dismissed and passes on the original file and
    // openWhenDone unchanged.
    ExplorerActivity.access$69400(this$1.this$0, this$1.file, this$1.openWhenDone);
  }
}
