/*
 * Opens the premium purchase screen while the device reports internet access, and waits until its
 * offerings request ends in a toast. A user who is not logged in is sent to the login screen by
 * both subscribe and restore. A logged-in user who subscribes with no plan chosen, or confirms the
 * coupon dialog, gets an error toast, and neither the in-memory premium state nor the stored
 * premium flag turns on.
 */
package com.task.ui.component.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import com.calvetec.adsdk.data.local.SharedPrefs;
import com.task.ui.component.login.LogInActivity;
import documents.excel.word.office.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import unnamed.PremiumState;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
  /**
   * Runs before each test so the screen sees an active network with internet capability.
   */
  @Before
  public void online() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    // A fresh capabilities object with only the internet capability, set on the active network.
    NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
    shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
  }

  private static Activity openPremium() throws Exception {
    Activity premium = Robolectric.buildActivity(GetPremiumActivity.class).setup().get();
    // The offerings request: no store here.
    for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    // The offerings request must have ended in a toast before the buttons are tried.
    assertTrue(ShadowToast.shownToastCount() > 0);
    return premium;
  }

  @Test
  public void purchaseAndRestoreAskForALogin() throws Exception {
    Activity premium = openPremium();
    // Not logged in, so subscribing starts the login screen.
    premium.findViewById(R.id.btnSubscribe).performClick();
    assertEquals(LogInActivity.class.getName(),
        shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
    // Restoring also asks for a login first.
    premium.findViewById(R.id.tvRestore).performClick();
    assertEquals(LogInActivity.class.getName(),
        shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
    assertFalse(PremiumState.INSTANCE.isPremiumUser());
  }

  @Test
  public void premiumStaysUnpaid() throws Exception {
    // Logged in, so subscribing checks for a chosen plan instead of opening login.
    SharedPrefs.putBoolean("is_user_logged_in", true);
    Activity premium = openPremium();
    premium.findViewById(R.id.btnSubscribe).performClick();
    assertEquals("Please select a plan", ShadowToast.getTextOfLatestToast());

    premium.findViewById(R.id.tvCoupon).performClick();
    // Idling lets the coupon dialog show before its positive button is pressed.
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Confirming the coupon yields the not-verified message.
    assertEquals(premium.getString(R.string.coupon_not_verified), ShadowToast.getTextOfLatestToast());

    assertFalse(PremiumState.INSTANCE.isPremiumUser());
    // The stored premium flag stays false as well.
    assertFalse(SharedPrefs.getBoolean("IS_PREMIUM_USER", false));
  }
}
