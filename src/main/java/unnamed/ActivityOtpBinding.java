/*
 * Binds the OTP layout. inflate builds activity_otp and passes the root to bind. bind resolves the
 * back button, the message and error texts, the verify call-to-action with its progress bar, the
 * timer text, and the resend call-to-action with its progress bar. If any of these eight views is
 * absent bind throws, so a returned binding never holds a null field.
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

public final class ActivityOtpBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView otpMessage;

  @NonNull
  public final TextView otpError;

  @NonNull
  public final TextView ctaVerify;

  @NonNull
  public final ProgressBar progressVerify;

  @NonNull
  public final TextView tvOtpTimer;

  @NonNull
  public final TextView ctaResend;

  @NonNull
  public final ProgressBar progressOtpResend;

  private ActivityOtpBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull TextView otpMessage, @NonNull TextView otpError, @NonNull TextView ctaVerify, @NonNull ProgressBar progressVerify, @NonNull TextView tvOtpTimer, @NonNull TextView ctaResend, @NonNull ProgressBar progressOtpResend) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.otpMessage = otpMessage;
    this.otpError = otpError;
    this.ctaVerify = ctaVerify;
    this.progressVerify = progressVerify;
    this.tvOtpTimer = tvOtpTimer;
    this.ctaResend = ctaResend;
    this.progressOtpResend = progressOtpResend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_otp, parent, false);
    // parent is @Nullable but must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block gives one exit for every missing view: each step sets id before its
    // lookup, so after a break id holds the view that was not found, for example otpError when the
    // first two are present.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.otpMessage;
      TextView otpMessage = ViewBindings.findChildViewById(rootView, id);
      if (otpMessage == null) {
        break missingId;
      }

      id = R.id.otpError;
      TextView otpError = ViewBindings.findChildViewById(rootView, id);
      if (otpError == null) {
        break missingId;
      }

      id = R.id.ctaVerify;
      TextView ctaVerify = ViewBindings.findChildViewById(rootView, id);
      if (ctaVerify == null) {
        break missingId;
      }

      id = R.id.progressVerify;
      // A view found under progressVerify that is not a ProgressBar fails with ClassCastException
      // at this assignment rather than taking the missing-view path.
      ProgressBar progressVerify = ViewBindings.findChildViewById(rootView, id);
      if (progressVerify == null) {
        break missingId;
      }

      id = R.id.tvOtpTimer;
      TextView tvOtpTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvOtpTimer == null) {
        break missingId;
      }

      id = R.id.ctaResend;
      TextView ctaResend = ViewBindings.findChildViewById(rootView, id);
      if (ctaResend == null) {
        break missingId;
      }

      id = R.id.progressOtpResend;
      ProgressBar progressOtpResend = ViewBindings.findChildViewById(rootView, id);
      if (progressOtpResend == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is of
      // another class.
      return new ActivityOtpBinding((LinearLayout) rootView, backButton, otpMessage, otpError, ctaVerify, progressVerify, tvOtpTimer, ctaResend, progressOtpResend);
    }
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
