package com.artifex.sonui;

import android.app.Activity;
import android.content.DialogInterface;

import com.artifex.sonui.editor.SOEditText;
import com.artifex.sonui.editor.Utilities;

import unnamed.ResourceIds;

class ExplorerActivity$25
  implements DialogInterface.OnClickListener
{
  final ExplorerActivity this$0;
  final SOEditText editText;
  final Activity activity;
  final AppFile file;
  final boolean openWhenDone;
  final String extension;
  
  ExplorerActivity$25(ExplorerActivity paramExplorerActivity, SOEditText paramSOEditText, Activity paramActivity, AppFile paramAppFile, boolean paramBoolean, String paramString)
  {
    this$0 = paramExplorerActivity;
    editText = paramSOEditText;
    activity = paramActivity;
    file = paramAppFile;
    openWhenDone = paramBoolean;
    extension = paramString;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only the typed base name is validated; the extension is added afterwards.
    String str = editText.getText().toString();
    if (!Utilities.isValidFilename(str))
    {
      // The message waits for dismissal before continuing, and the keyboard stays up for a
      // corrected name.
      Utilities.showMessageAndWait(activity, "", this$0.getString(ResourceIds.getStringId("sodk_editor_invalid_file_name")), new ExplorerActivity$25$1(this));
      return;
    }
    String fileName;
    // The extension is added only when non-null and non-empty: "report" with "pdf" gives
    // "report.pdf", and with "" gives "report".
    if ((extension != null) && (!extension.isEmpty())) {
      fileName = str + "." + extension;
    } else {
      fileName = str;
    }
    // Hide the keyboard only once the name is accepted.
    Utilities.hideKeyboard(activity, editText);
    ExplorerActivity.access$69300(this$0, file, fileName, new ExplorerActivity$25$2(this));
  }
}
