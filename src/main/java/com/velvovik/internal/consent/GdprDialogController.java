/*
 * Runs a built-in consent prompt as a ConsentFlowBase subclass. showDialog decides whether a
 * prompt is needed, builds it in the current activity, and reports outcomes through the base
 * class's onFlowFailed. If the flow status or cached platform data already give a non-zero result,
 * that result is reported and nothing is shown. Otherwise a dialog comes from the factory, or from
 * a locally configured sheet when the factory throws, and is filled with the app label, a privacy
 * link and option rows. It is then kept so dismissDialog can close it, and clicks on accept or
 * decline report 1 or 2.
 */
package com.velvovik.internal.consent;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovik.internal.services.ConsentState;
import com.velvovik.internal.services.ServiceLocator;

import documents.excel.word.office.R;
import unnamed.LogUtils;

public final class GdprDialogController extends ConsentFlowBase implements View.OnClickListener {
    /**
     * Holds the dialog on screen, or null; dismissDialog always resets it to null.
     */
    public Dialog dialog;

    /**
     * Builds one option row: black text, the icon at the start edge and a 5dp gap, so density 2.0
     * gives (int)(10 + 0.5) = 10 px.
     */
    public static TextView createOptionView(Activity context, String text, int icon) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        textView.setCompoundDrawablePadding((int) (5f * dm.density + 0.5f));
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        return textView;
    }

    @Override
    public void onSkip() {
        this.skipped = true;
        showDialog();
    }

    @Override
    public void showDialog() {
        // Closing any earlier dialog first keeps at most one prompt held in the field.
        dismissDialog();

        ConsentState consentState = ServiceLocator.consentState;
        // The status is 5 when flowStatus is 1. Otherwise it is 3 when platform purpose consents
        // are cached, or else the stored GDPR status. Only a status of 0 leads to showing the
        // dialog.
        int status = 5;
        if (consentState.flowStatus != 1) {
            if (ServiceLocator.cmpPreferences.purposeConsents != null) {
                status = 3;
            } else {
                Log.println(Log.WARN, "CAS.AI", "Consent Flow: Debugging geography 1");
                status = consentState.gdprStatus;
            }
        }
        // A non-zero status means the outcome is already known, so it goes straight to the base
        // class without any UI.
        if (status != 0) {
            dismissDialog();
            super.onFlowFailed(status);
        } else {
            try {
                // When no activity is found, no dialog is shown and no result is reported from
                // here.
                Activity activity = findActivity();
                if (activity != null) {
                    Dialog dialog;
                    try {
                        dialog = ConsentDialogFactory.createConsentDialog(activity);
                    } catch (Throwable e) {
                        // Fall back to a locally built dialog when the factory fails
                        ConsentSheetDialog sheetDialog = new ConsentSheetDialog(activity);
                        // The fallback sheet cannot be cancelled or dragged, and is set to state 3
                        // before it is filled.
                        dialog = sheetDialog;
                        sheetDialog.setCancelable(false);
                        sheetDialog.dismissWithAnimation = true;
                        sheetDialog.setContentView(R.layout.cas_consent_layout);
                        // The behavior is created lazily, so it is built here before its flags are
                        // set.
                        if (sheetDialog.behavior == null) {
                            sheetDialog.createBehavior();
                        }
                        ConsentSheetBehavior behavior = sheetDialog.behavior;
                        behavior.draggable = false;
                        behavior.setState(3);
                    }
                    // The dialog is filled before show() and stored only after show() returns; if
                    // either step throws, the outer catch reports 10.
                    fillDialog(dialog, activity);
                    dialog.show();
                    this.dialog = dialog;
                }
            } catch (Throwable e) {
                // Any failure while finding the activity, building the dialog or showing it is
                // logged and reported as result 10.
                Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Create GDPR dialog failed" + LogUtils.concat(": ", e));
                dismissDialog();
                super.onFlowFailed(10);
            }
        }
    }

    @Override
    public void onFlowFailed(int helperStatus) {
        dismissDialog();
        super.onFlowFailed(12);
    }

    public void dismissDialog() {
        // An IllegalArgumentException, as Android throws for a dialog whose window is no longer
        // attached, is ignored silently; any other throwable is logged as a warning.
        try {
            if (dialog != null) dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
        } catch (Throwable e) {
            String message = "Dismiss dialog failed: " + e;
            Log.println(Log.WARN, "CAS.AI", "Consent Flow: " + message);
        }
        dialog = null;
    }

    public void fillDialog(Dialog dialog, Activity activity) {
        TextView bodyTextView = dialog.findViewById(R.id.cas_consent_body);
        if (bodyTextView != null) {
            // The body text starts with the app's label from the package manager; the HTML becomes
            // styled text, and LinkMovementMethod makes its link clickable.
            String appName = String.valueOf(activity.getPackageManager()
                    .getApplicationLabel(activity.getApplicationInfo()));
            String rawHtml = appName + " personalizes your advertising experience by showing you ads that our partners believe are more relevant and useful to you. Refer to our <a href=\"" + "https://cas.ai/privacy-policy-3/" + "\">Privacy Policy</a> for details.";
            bodyTextView.setText(Html.fromHtml(rawHtml, Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE));
            bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The layout must contain the accept button, since it is used here without a null check.
        Button acceptButton = dialog.findViewById(R.id.cas_consent_accept);
        acceptButton.setOnClickListener(this);
        // Clearing the tint lets the custom background keep its own colour: a blue rectangle with
        // 20dp corners, so density 3.0 gives (int)(60 + 0.5) = 60 px.
        acceptButton.setBackgroundTintList(null);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.rgb(66, 133, 244));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int dp20 = (int) (20 * dm.density + 0.5f);
        gradientDrawable.setCornerRadius(dp20);
        acceptButton.setBackground(gradientDrawable);
        TextView declineButton = dialog.findViewById(R.id.cas_consent_decline);
        if (declineButton != null) {
            declineButton.setOnClickListener(this);
            ServiceLocator.consentState.getClass();
            if (com.microsoft.clarity.Qf.k.b(null, "ccpa")) {
                declineButton.setText(declineButton.getResources().getText(R.string.cas_consent_do_not_sell));
            }
        }
        // Three rows are added: two fixed ones, and a third whose wording depends on the same
        // check used for the decline label.
        LinearLayout agrees = dialog.findViewById(R.id.cas_consent_agrees);
        if (agrees != null) {
            agrees.addView(createOptionView(activity, "You would like a personalized ad experience", R.drawable.cas_megaphone));
            agrees.addView(createOptionView(activity, "You help to keep our content free for everyone", R.drawable.cas_heart));
            ServiceLocator.consentState.getClass();
            if (com.microsoft.clarity.Qf.k.b(null, "ccpa")) {
                agrees.addView(createOptionView(activity, "You authorize the sale or sharing of device information", R.drawable.cas_file));
            } else {
                agrees.addView(createOptionView(activity, "You authorize the store or access to device information", R.drawable.cas_file));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handle dialog button clicks (accept/decline) and proceed accordingly
        Integer id = v != null ? v.getId() : null;
        // Only the accept and decline ids map to a result; a null view or any other id returns
        // without reporting.
        int status;
        if (id != null && id == R.id.cas_consent_accept) {
            status = 1;
        } else if (id != null && id == R.id.cas_consent_decline) {
            status = 2;
        } else {
            return;
        }
        // Disabling the tapped button first keeps a second tap from reporting again before the
        // dialog is gone.
        v.setEnabled(false);
        dismissDialog();
        // The choice is reported through the base class, which bypasses the override above that
        // would turn it into 12.
        super.onFlowFailed(status);
    }
}
