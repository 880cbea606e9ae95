/*
 * Cold-starts the app from its splash activity through AppRunner.launch, which gives the screens
 * up to 15 seconds of looper time, and inspects the activity left on top. Launches within one test
 * share the app's stored state, so each cold start counts towards the next one.
 */
package com.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.task.ui.component.billing.GetPremiumActivity;
import com.task.ui.component.home.MainActivity;
import com.task.ui.component.splash.SplashActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppState;
import unnamed.PremiumPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  private static List<Activity> coldStart() throws Exception {
    // Starts from the splash screen, with 15000 ms for it to hand over to the next screens.
    return AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 15000);
  }

  private static Activity top(List<Activity> started) {
    // The last activity started is the one on top.
    return started.get(started.size() - 1);
  }

  @Test
  public void coldStartShowsTheHomeTabWithPremiumUnpaid() throws Exception {
    List<Activity> started = coldStart();

    MainActivity main = (MainActivity) top(started);
    assertFalse(AppState.isPremium());
    assertFalse(PremiumPrefs.isPremium());
    // Tab 0 of the view pager is the home tab.
    assertEquals(0, main.binding.viewPager.getCurrentItem());
    // The home tab lists no PDF files, shown as a count of zero.
    assertTrue(AppRunner.texts(main).contains("PDF (0)"));
  }

  @Test
  public void everyThirdLaunchShowsGetPremiumOverTheHomeScreen() throws Exception {
    assertTrue(top(coldStart()) instanceof MainActivity);
    assertTrue(top(coldStart()) instanceof MainActivity);

    // The third cold start within this test ends on the premium screen.
    List<Activity> third = coldStart();
    assertTrue(top(third) instanceof GetPremiumActivity);
    // The activity just below the top is the home screen, so the premium screen opens over it.
    assertTrue(third.get(third.size() - 2) instanceof MainActivity);
    // A fourth start is back to the home screen alone.
    assertTrue(top(coldStart()) instanceof MainActivity);
  }
}
