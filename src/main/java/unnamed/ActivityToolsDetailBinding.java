/*
 * Holds typed references to every view with an id in the tools detail layout, so callers avoid
 * repeated findViewById. inflate creates the tree from R.layout.tools_activity_tools_detail,
 * attaches it to a parent if asked, and passes the root to bind. bind looks up the 21 children one
 * by one in a fixed order. Only if all of them are found does it build the binding, whose fields
 * are then final and non-null. The first absent id stops the lookup and is reported by resource
 * name in a NullPointerException.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import documents.excel.word.office.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class ActivityToolsDetailBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, as ViewBinding requires. Its declared type matches
   * the cast that bind applies to the root.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  /**
   * Each public field points at a view inside rootView's tree, so keeping the binding past the
   * screen's life also keeps the whole view tree reachable.
   */
  @NonNull
  public final android.widget.ImageView btnBack;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.LinearLayout layoutContent;

  @NonNull
  public final android.widget.LinearLayout layoutEmpty;

  @NonNull
  public final android.widget.TextView tvEmptyHint;

  /**
   * Nothing in this class sets an adapter, so this list, like rvRanges, shows no items until the
   * caller gives it one.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvFiles;

  @NonNull
  public final android.widget.LinearLayout layoutPassword;

  @NonNull
  public final android.widget.EditText etPassword;

  @NonNull
  public final android.widget.TextView tvConfirmPassword;

  @NonNull
  public final android.widget.EditText etConfirmPassword;

  @NonNull
  public final android.widget.LinearLayout layoutRanges;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvRanges;

  @NonNull
  public final android.widget.TextView btnAddRange;

  @NonNull
  public final android.widget.TextView btnAddFile;

  @NonNull
  public final android.widget.LinearLayout layoutError;

  @NonNull
  public final android.widget.TextView tvErrorMessage;

  /**
   * Typed as a LinearLayout although named like a button. It takes click listeners as any View
   * does, but it has no setText of its own.
   */
  @NonNull
  public final android.widget.LinearLayout btnAction;

  @NonNull
  public final android.widget.TextView tvAction;

  @NonNull
  public final android.widget.LinearLayout layoutProgress;

  @NonNull
  public final android.widget.TextView tvProgressStatus;

  /**
   * A FrameLayout is a ViewGroup, so this container can be passed as the parent view to the
   * AdsManager native-ad loaders.
   */
  @NonNull
  public final android.widget.FrameLayout adsLayout;

  /**
   * Private, so instances come only from bind, which has already checked that no argument is null.
   */
  private ActivityToolsDetailBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView btnBack, @NonNull android.widget.TextView tvTitle, @NonNull android.widget.LinearLayout layoutContent, @NonNull android.widget.LinearLayout layoutEmpty, @NonNull android.widget.TextView tvEmptyHint, @NonNull androidx.recyclerview.widget.RecyclerView rvFiles, @NonNull android.widget.LinearLayout layoutPassword, @NonNull android.widget.EditText etPassword, @NonNull android.widget.TextView tvConfirmPassword, @NonNull android.widget.EditText etConfirmPassword, @NonNull android.widget.LinearLayout layoutRanges, @NonNull androidx.recyclerview.widget.RecyclerView rvRanges, @NonNull android.widget.TextView btnAddRange, @NonNull android.widget.TextView btnAddFile, @NonNull android.widget.LinearLayout layoutError, @NonNull android.widget.TextView tvErrorMessage, @NonNull android.widget.LinearLayout btnAction, @NonNull android.widget.TextView tvAction, @NonNull android.widget.LinearLayout layoutProgress, @NonNull android.widget.TextView tvProgressStatus, @NonNull android.widget.FrameLayout adsLayout) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvTitle = tvTitle;
    this.layoutContent = layoutContent;
    this.layoutEmpty = layoutEmpty;
    this.tvEmptyHint = tvEmptyHint;
    this.rvFiles = rvFiles;
    this.layoutPassword = layoutPassword;
    this.etPassword = etPassword;
    this.tvConfirmPassword = tvConfirmPassword;
    this.etConfirmPassword = etConfirmPassword;
    this.layoutRanges = layoutRanges;
    this.rvRanges = rvRanges;
    this.btnAddRange = btnAddRange;
    this.btnAddFile = btnAddFile;
    this.layoutError = layoutError;
    this.tvErrorMessage = tvErrorMessage;
    this.btnAction = btnAction;
    this.tvAction = tvAction;
    this.layoutProgress = layoutProgress;
    this.tvProgressStatus = tvProgressStatus;
    this.adsLayout = adsLayout;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to build LayoutParams from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the new root rather than the parent, and bind
    // needs that root. A given parent still supplies LayoutParams. Passing attachToParent true
    // requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.tools_activity_tools_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also bind a root that was inflated elsewhere, as long as it is a LinearLayout and contains
   * all 21 ids.
   */
  @NonNull
  public static ActivityToolsDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups run in field order, and id is updated before each one, so after a break it holds
      // the id of the first missing view. For example, if layoutEmpty is absent, btnBack, tvTitle
      // and layoutContent are found, id is R.id.layoutEmpty, and the later views are never looked
      // up.
      id = R.id.btnBack;
      // findChildViewById is generic, so the assignment casts its result. A view under this id
      // with a different class fails with ClassCastException, not with the missing-view message.
      android.widget.ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      android.widget.TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      android.widget.LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      android.widget.LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.tvEmptyHint;
      android.widget.TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.rvFiles;
      androidx.recyclerview.widget.RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      android.widget.LinearLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.etPassword;
      android.widget.EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.tvConfirmPassword;
      android.widget.TextView tvConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmPassword == null) {
        break missingId;
      }

      // No view here is optional. Removing any of them from the layout, for example one of the
      // confirmation fields, makes bind throw, so the layout and this class must change together.
      id = R.id.etConfirmPassword;
      android.widget.EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.layoutRanges;
      android.widget.LinearLayout layoutRanges = ViewBindings.findChildViewById(rootView, id);
      if (layoutRanges == null) {
        break missingId;
      }

      id = R.id.rvRanges;
      androidx.recyclerview.widget.RecyclerView rvRanges = ViewBindings.findChildViewById(rootView, id);
      if (rvRanges == null) {
        break missingId;
      }

      id = R.id.btnAddRange;
      android.widget.TextView btnAddRange = ViewBindings.findChildViewById(rootView, id);
      if (btnAddRange == null) {
        break missingId;
      }

      id = R.id.btnAddFile;
      android.widget.TextView btnAddFile = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFile == null) {
        break missingId;
      }

      id = R.id.layoutError;
      android.widget.LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      android.widget.TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.btnAction;
      android.widget.LinearLayout btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.tvAction;
      android.widget.TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      android.widget.LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.tvProgressStatus;
      android.widget.TextView tvProgressStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressStatus == null) {
        break missingId;
      }

      // adsLayout is the last lookup, so a missing ads container is reported only after all 20
      // other views have been found.
      id = R.id.adsLayout;
      android.widget.FrameLayout adsLayout = ViewBindings.findChildViewById(rootView, id);
      if (adsLayout == null) {
        break missingId;
      }

      // All 21 children were found. The root itself is then cast to LinearLayout, so a layout
      // whose top view has another class throws ClassCastException here.
      return new ActivityToolsDetailBinding((android.widget.LinearLayout) rootView, btnBack, tvTitle, layoutContent, layoutEmpty, tvEmptyHint, rvFiles, layoutPassword, etPassword, tvConfirmPassword, etConfirmPassword, layoutRanges, rvRanges, btnAddRange, btnAddFile, layoutError, tvErrorMessage, btnAction, tvAction, layoutProgress, tvProgressStatus, adsLayout);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // missing view. The variable can reuse the label's name missingId because Java keeps labels
    // and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
