package com.artifex.sonui;

class ExplorerActivity$27$1$1
  implements Runnable
{
  final ExplorerActivity$27$1 this$2;
  
  ExplorerActivity$27$1$1(ExplorerActivity$27$1 param1)
  {
    this$2 = param1;
  }
  
  @Override
  public void run()
  {
    // The user confirmed replacing the existing target, so the copy proceeds exactly as if the
    // target did not exist.
    ExplorerActivity.access$68800(this$2.this$1.this$0, this$2.this$1.file, this$2.copyFile);
  }
}
