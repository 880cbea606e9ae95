package com.artifex.sonui;

import android.app.Activity;

import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.Utilities;

import unnamed.PermissionRequester;
import unnamed.ResourceIds;

class ExplorerActivity$10
  implements BaseActivity.PermissionResultHandler
{
  /**
   * One-shot handler for the storage permission request made with request code 1.
   */
  final ExplorerActivity this$0;
  final Activity activity;
  
  ExplorerActivity$10(ExplorerActivity paramExplorerActivity, Activity paramActivity)
  {
    this$0 = paramExplorerActivity;
    activity = paramActivity;
  }
  
  @Override
  public boolean handle(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    // Clears itself first so later permission results are not routed here again.
    BaseActivity.setPermissionResultHandler(null);
    if (paramInt == 1)
    {
      // An empty result array, as after a cancelled request, counts as a denial.
      if ((paramArrayOfInt.length > 0) && (paramArrayOfInt[0] == 0)) {
        this$0.setupViews();
      } else if (PermissionRequester.shouldShowRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
        // The system still allows asking again, so explain why before retrying.
        Utilities.yesNoMessage(activity, this$0.getString(ResourceIds.getStringId("sodk_editor_permission_denied")), this$0.getString(ResourceIds.getStringId("sodk_editor_permission_why")), this$0.getString(ResourceIds.getStringId("sodk_editor_yes")), this$0.getString(ResourceIds.getStringId("sodk_editor_no")), new ExplorerActivity$10$1(this), new ExplorerActivity$10$2(this));
      } else {
        // Permanently denied: the activity cannot work without storage access.
        activity.finish();
      }
      return true;
    }
    // Other request codes are left to other handlers.
    return false;
  }
}
