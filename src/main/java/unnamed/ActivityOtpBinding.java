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

public final class ActivityOtpBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView backButton;

  @NonNull
  public final android.widget.TextView otpMessage;

  @NonNull
  public final android.widget.TextView otpError;

  @NonNull
  public final android.widget.TextView ctaVerify;

  @NonNull
  public final android.widget.ProgressBar progressVerify;

  @NonNull
  public final android.widget.TextView tvOtpTimer;

  @NonNull
  public final android.widget.TextView ctaResend;

  @NonNull
  public final android.widget.ProgressBar progressOtpResend;

  private ActivityOtpBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView backButton, @NonNull android.widget.TextView otpMessage, @NonNull android.widget.TextView otpError, @NonNull android.widget.TextView ctaVerify, @NonNull android.widget.ProgressBar progressVerify, @NonNull android.widget.TextView tvOtpTimer, @NonNull android.widget.TextView ctaResend, @NonNull android.widget.ProgressBar progressOtpResend) {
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
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_otp, parent, false);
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
    missingId: {
      id = R.id.backButton;
      android.widget.ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.otpMessage;
      android.widget.TextView otpMessage = ViewBindings.findChildViewById(rootView, id);
      if (otpMessage == null) {
        break missingId;
      }

      id = R.id.otpError;
      android.widget.TextView otpError = ViewBindings.findChildViewById(rootView, id);
      if (otpError == null) {
        break missingId;
      }

      id = R.id.ctaVerify;
      android.widget.TextView ctaVerify = ViewBindings.findChildViewById(rootView, id);
      if (ctaVerify == null) {
        break missingId;
      }

      id = R.id.progressVerify;
      android.widget.ProgressBar progressVerify = ViewBindings.findChildViewById(rootView, id);
      if (progressVerify == null) {
        break missingId;
      }

      id = R.id.tvOtpTimer;
      android.widget.TextView tvOtpTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvOtpTimer == null) {
        break missingId;
      }

      id = R.id.ctaResend;
      android.widget.TextView ctaResend = ViewBindings.findChildViewById(rootView, id);
      if (ctaResend == null) {
        break missingId;
      }

      id = R.id.progressOtpResend;
      android.widget.ProgressBar progressOtpResend = ViewBindings.findChildViewById(rootView, id);
      if (progressOtpResend == null) {
        break missingId;
      }

      return new ActivityOtpBinding((android.widget.LinearLayout) rootView, backButton, otpMessage, otpError, ctaVerify, progressVerify, tvOtpTimer, ctaResend, progressOtpResend);
    }
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
