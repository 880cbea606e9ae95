package com.artifex.sonui;

import com.artifex.sonui.editor.Utilities;

import unnamed.ResourceIds;

/**
 * Opens a recent item only once its remote copy has finished.
 */
class ExplorerActivity$34$1
  implements AppFile.AppFileListener
{
  final ExplorerActivity$34 this$1;
  final AppFile file;
  
  ExplorerActivity$34$1(ExplorerActivity$34 param34, AppFile paramAppFile)
  {
    this$1 = param34;
    file = paramAppFile;
  }
  
  @Override
  public void onResult(AppFile.OperationResult paramOperationResult)
  {
    // Only Success opens the file.
    if (paramOperationResult == AppFile.OperationResult.Success) {
      ExplorerActivity.access$69200(this$1.this$0, file);
    } else if (paramOperationResult != AppFile.OperationResult.Cancel) {
      Utilities.showMessage(this$1.activity, this$1.this$0.getString(ResourceIds.getStringId("sodk_editor_error")), this$1.this$0.getString(ResourceIds.getStringId("sodk_editor_error_copying_from_remote")));
    }
  }
}
