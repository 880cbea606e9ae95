package com.task;

import account.AccountServer;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import java.io.File;
import java.util.List;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see the README): runs the app from its launcher, or from the activity named
 * by -Dstart.activity with an optional Intent (-Dstart.action, -Dstart.data, -Dstart.extras as
 * key=value,...), prints the texts on the screen it ends on and writes target/screen.png. Skipped
 * unless -Dstart is given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    Assume.assumeTrue(System.getProperty("start") != null);
    // The account service's stand-in, at the address the app has by default.
    new AccountServer(Integer.getInteger("account.port", 8089));
    if (System.getProperty("start.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
    String name = System.getProperty("start.activity", "com.task.ui.component.splash.SplashActivity");
    Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
    if (System.getProperty("start.action") != null) intent.setAction(System.getProperty("start.action"));
    if (System.getProperty("start.data") != null) intent.setData(Uri.parse(System.getProperty("start.data")));
    String extras = System.getProperty("start.extras", "");
    for (String pair : extras.split(",")) {
      int eq = pair.indexOf('=');
      if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
    }
    // The tools screen's converter service: its stand-in on this machine, unless -Dconverter.url names one.
    if (System.getProperty("converter.url") == null) {
      System.setProperty("converter.url", converter.ConverterServer.start(0).url());
    }
    List<Activity> started = AppRunner.launch(intent, 15000);
    Activity top = started.get(started.size() - 1);
    System.out.println("Screens: " + started.stream().map(a -> a.getClass().getSimpleName()).toList());
    System.out.println("On screen (" + top.getClass().getSimpleName() + "):");
    for (String text : AppRunner.texts(top)) System.out.println("  " + text);
    File png = new File(System.getProperty("start.png", "target/screen.png"));
    AppRunner.writePng(top, png);
    System.out.println("Picture: " + png.getAbsolutePath());
  }
}
