package com.artifex.sonui;

import android.app.Activity;

import com.artifex.solib.a;
import com.artifex.sonui.editor.Utilities;

import unnamed.ResourceIds;

class ExplorerActivity$27
  implements ChoosePathActivity.PathChosenListener
{
  /**
   * Handles the destination chosen for copying a file.
   */
  final ExplorerActivity this$0;
  final Activity activity;
  final AppFile file;
  
  ExplorerActivity$27(ExplorerActivity paramExplorerActivity, Activity paramActivity, AppFile paramAppFile)
  {
    this$0 = paramExplorerActivity;
    activity = paramActivity;
    file = paramAppFile;
  }
  
  @Override
  public void onCancel() {}
  
  @Override
  public void onPathChosen(FileBrowser paramFileBrowser)
  {
    String str1 = paramFileBrowser.getFileName();
    // The name is validated before the source extension is appended.
    if (!Utilities.isValidFilename(str1))
    {
      Utilities.showMessage(activity, "", this$0.getString(ResourceIds.getStringId("sodk_editor_invalid_file_name")));
      return;
    }
    // The copy always takes the source file's extension, converted by a.g.
    str1 = str1 + "." + a.g(file.getExtension());
    AppFile localAppFile = paramFileBrowser.getFolderAppFile().child(str1);
    // This check comes before the existence check so that a file is never offered for replacement
    // by itself.
    if (file.isSameAs(localAppFile))
    {
      Utilities.showMessage(activity, "", this$0.getString(ResourceIds.getStringId("sodk_editor_copy_same_file")));
      return;
    }
    localAppFile.exists(new ExplorerActivity$27$1(this, localAppFile));
  }
}
