package com.artifex.sonui;

import com.artifex.sonui.editor.Utilities;

import unnamed.ResourceIds;

class ExplorerActivity$10$2
  implements Runnable
{
  final ExplorerActivity$10 this$1;
  
  ExplorerActivity$10$2(ExplorerActivity$10 param10)
  {
    this$1 = param10;
  }
  
  @Override
  public void run()
  {
    Utilities.showMessageAndWait(this$1.activity, this$1.this$0.getString(ResourceIds.getStringId("sodk_editor_permission_denied")), this$1.this$0.getString(ResourceIds.getStringId("sodk_editor_permission_final")), new ExplorerActivity$10$2$1(this));
  }
}
