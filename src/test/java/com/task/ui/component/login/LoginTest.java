/*
 * Exercises sign-in against a local account server. The @Before method gives the network internet
 * capability, starts the server on a free port and stores its base URL under account_url, and
 * @After stops it and clears the sign-in answer. Tests press the buttons of LogInActivity or
 * OtpActivity and use await to poll until the asynchronous result lands. They then check toasts,
 * the is_user_logged_in flag and, after a good token, the drawer of an already running home
 * screen. The refusal cases are an unknown token, a reply of the wrong JSON shape from a one-route
 * HttpServer, an empty number with its OTP resend, and a failed Google sign-in.
 */
package com.task.ui.component.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import account.AccountServer;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.calvetec.adsdk.data.local.SharedPrefs;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.sun.net.httpserver.HttpServer;
import com.task.AppRunner;
import com.task.ui.component.home.MainActivity;
import documents.excel.word.office.R;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import unnamed.SignInManager;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  /**
   * Recreated for each test, so tokens added to signInTokens do not carry over.
   */
  private AccountServer server;

  @Before
  public void startServer() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Gives the active network the internet capability, so a connectivity check in the app sees a
    // connection.
    ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
    shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    // Port 0 takes any free port, and url() reports the one chosen.
    server = new AccountServer(0);
    // Set before any screen is built, since the sign-in requests go to the base URL stored here.
    SharedPrefs.putString("account_url", server.url());
  }

  @After
  public void stopServer() {
    server.stop();
    // The answer lives in a singleton, so leaving it set would feed the old token to the next
    // test's sign-in.
    SignInManager.getInstance().setAnswer(null);
  }

  /**
   * Polls up to 100 times with 50 ms sleeps, about 5 seconds, draining the main looper each round
   * so callbacks posted from background threads run, and the final assert fails the test if the
   * condition never held.
   */
  static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void tokenLoginShowsTheAccountInTheDrawer() throws Exception {
    // Maps the token to a phone number on the server, and the drawer later shows this number and
    // the name "User 0100", built from its last four digits.
    server.signInTokens.put("token-1", "+15550100");
    // The sign-in manager will answer the next request with this token.
    SignInManager.getInstance().setAnswer(new JSONObject().put("token", "token-1"));
    // The home screen is started first so the login can be seen updating its drawer while it stays
    // open underneath.
    Activity main = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 1000).get(0);
    LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();

    login.findViewById(R.id.ctaSignIn).performClick();
    // A successful login finishes the screen, so finishing is the signal to stop waiting.
    await(login::isFinishing);

    assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
    assertTrue(SharedPrefs.getBoolean("is_user_logged_in", false));
    assertEquals(View.VISIBLE, main.findViewById(R.id.profile).getVisibility());
    assertEquals("User 0100", ((TextView) main.findViewById(R.id.userName)).getText().toString());
    assertEquals("+15550100", ((TextView) main.findViewById(R.id.userMail)).getText().toString());
  }

  @Test
  public void unknownTokenIsRefused() throws Exception {
    // "forged" was never put into signInTokens, so the server does not know it.
    SignInManager.getInstance().setAnswer(new JSONObject().put("token", "forged"));
    assertSignInRefused();
  }

  /** Signs in with the answer set and expects the error toast, the screen open and no login. */
  private static void assertSignInRefused() throws Exception {
    LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();

    login.findViewById(R.id.ctaSignIn).performClick();
    // The button being enabled again marks the failed attempt as handled.
    await(() -> login.findViewById(R.id.ctaSignIn).isEnabled());

    // A refusal leaves the screen open, shows the generic error and stores no login.
    assertFalse(login.isFinishing());
    assertEquals("Some error occurred. Please try again!", ShadowToast.getTextOfLatestToast());
    assertFalse(SharedPrefs.getBoolean("is_user_logged_in", false));
  }

  @Test
  public void anAnswerOfTheWrongShapeIsRefused() throws Exception {
    // The stand-in only answers with well-formed DTOs, so a one-route service answers here.
    HttpServer wrong = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // Answers /auth/login with status 200 and an accessToken holding an empty array, so the status
    // alone signals success and the refusal has to come from reading the body.
    wrong.createContext("/auth/login", exchange -> {
      byte[] body = "{\"accessToken\":[]}".getBytes(StandardCharsets.UTF_8);
      // A positive length declares a fixed-length body, so it must equal the number of bytes
      // written next.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    wrong.start();
    try {
      // Points the app at this server for this test only, and the next @Before sets the URL back.
      SharedPrefs.putString("account_url", "http://localhost:" + wrong.getAddress().getPort() + "/");
      SignInManager.getInstance().setAnswer(new JSONObject().put("token", "token-1"));
      assertSignInRefused();
    } finally {
      // Stopped in finally with no delay, so a failed assertion does not leave the port bound.
      wrong.stop(0);
    }
  }

  @Test
  public void emptyNumberAndOtpAreRefused() throws Exception {
    // The empty mobileNumber extra is the case under test.
    OtpActivity otp = Robolectric.buildActivity(OtpActivity.class,
        new Intent().putExtra("mobileNumber", "")).setup().get();
    // Verify starts disabled because no OTP has been typed.
    assertFalse(otp.findViewById(R.id.ctaVerify).isEnabled());

    // Advances the main looper's clock by 30 seconds, after which the resend button must be
    // visible.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    View resend = otp.findViewById(R.id.ctaResend);
    assertEquals(View.VISIBLE, resend.getVisibility());
    resend.performClick();
    // Waits for the resend button to be visible after the click, then expects the generic error
    // for the empty number.
    await(() -> resend.getVisibility() == View.VISIBLE);

    assertEquals("Some error occurred. Please try again!", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void googleSignInFailsAndSaysSo() throws Exception {
    LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
    login.findViewById(R.id.ctaGoogle).performClick();
    // Google sign-in is started for a result, so its intent is taken from the shadow instead of
    // being run.
    Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
    // The library's own sign-in screen answers (no Google account service here).
    Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
    // Feeds the hub's result code and data back to the login screen, as the framework does on
    // return.
    shadowOf(login).receiveResult(signIn, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("Google sign-in failed: A non-recoverable sign in failure occurred",
        ShadowToast.getTextOfLatestToast());
    // The Google button is enabled again after the failure, so the user can retry.
    assertTrue(login.findViewById(R.id.ctaGoogle).isEnabled());
  }
}
