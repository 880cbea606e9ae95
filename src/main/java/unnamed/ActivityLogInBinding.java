/*
 * Binds the log-in layout. inflate builds activity_log_in and hands the root to bind. bind looks
 * up the back button, the Google and sign-in call-to-action texts with their progress bars, and
 * the terms text, then wraps them with the root. A missing view ends bind with an exception naming
 * it, so an instance always holds all six views.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import documents.excel.word.office.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class ActivityLogInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView ctaGoogle;

  @NonNull
  public final ProgressBar progressBarGoogle;

  @NonNull
  public final TextView ctaSignIn;

  @NonNull
  public final ProgressBar progressBarSignIn;

  @NonNull
  public final TextView termsText;

  private ActivityLogInBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull TextView ctaGoogle, @NonNull ProgressBar progressBarGoogle, @NonNull TextView ctaSignIn, @NonNull ProgressBar progressBarSignIn, @NonNull TextView termsText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.ctaGoogle = ctaGoogle;
    this.progressBarGoogle = progressBarGoogle;
    this.ctaSignIn = ctaSignIn;
    this.progressBarSignIn = progressBarSignIn;
    this.termsText = termsText;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, the class bind casts the root to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters here; attaching happens below, so the same root
    // reaches bind either way.
    View root = inflater.inflate(R.layout.activity_log_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogInBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order and each sets id first; if ctaGoogle and termsText were both
    // absent, the break at ctaGoogle leaves id on it, and only that name is reported.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ctaGoogle;
      // findChildViewById is generic, so a view found under this id that is not a TextView fails
      // here with ClassCastException instead of counting as missing.
      TextView ctaGoogle = ViewBindings.findChildViewById(rootView, id);
      if (ctaGoogle == null) {
        break missingId;
      }

      id = R.id.progressBarGoogle;
      ProgressBar progressBarGoogle = ViewBindings.findChildViewById(rootView, id);
      if (progressBarGoogle == null) {
        break missingId;
      }

      id = R.id.ctaSignIn;
      TextView ctaSignIn = ViewBindings.findChildViewById(rootView, id);
      if (ctaSignIn == null) {
        break missingId;
      }

      id = R.id.progressBarSignIn;
      ProgressBar progressBarSignIn = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSignIn == null) {
        break missingId;
      }

      id = R.id.termsText;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      return new ActivityLogInBinding((LinearLayout) rootView, backButton, ctaGoogle, progressBarGoogle, ctaSignIn, progressBarSignIn, termsText);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
