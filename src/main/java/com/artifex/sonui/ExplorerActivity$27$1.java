package com.artifex.sonui;

import com.artifex.sonui.editor.Utilities;

import unnamed.ResourceIds;

/**
 * Receives the asynchronous existence check for the copy target.
 */
class ExplorerActivity$27$1
  implements AppFile.ExistsListener
{
  final ExplorerActivity$27 this$1;
  final AppFile copyFile;
  
  ExplorerActivity$27$1(ExplorerActivity$27 param27, AppFile paramAppFile)
  {
    this$1 = param27;
    copyFile = paramAppFile;
  }
  
  @Override
  public void onExistsResult(boolean paramBoolean)
  {
    // An existing target needs confirmation before it is overwritten.
    if (paramBoolean) {
      Utilities.yesNoMessage(this$1.activity, this$1.activity.getString(ResourceIds.getStringId("sodk_editor_replace_file_title")), this$1.activity.getString(ResourceIds.getStringId("sodk_editor_replace_file_body")), this$1.activity.getString(ResourceIds.getStringId("sodk_editor_yes")), this$1.activity.getString(ResourceIds.getStringId("sodk_editor_no")), new ExplorerActivity$27$1$1(this), new ExplorerActivity$27$1$2(this));
    } else {
      // No clash, so the copy proceeds without asking.
      ExplorerActivity.access$68800(this$1.this$0, this$1.file, copyFile);
    }
  }
}
