package com.task;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the app as a phone would under Robolectric: starts an activity, lets the main looper and
 * the clock run while the screens hand over to the next ones, and reports what the top screen
 * shows.
 */
public final class AppRunner {
  private AppRunner() {}

  private static Application startedProvidersOf;

  /** The activities started, in order; the last is on top. */
  public static List<Activity> launch(Intent intent, long maxMillis) throws Exception {
    // On a phone the app's uid maps to its package, and there is one external storage volume
    // (storage-access checks look both up).
    ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    // A phone starts the manifest's providers with the app (WorkManager's among them).
    Application app = RuntimeEnvironment.getApplication();
    if (startedProvidersOf != app) {
      startedProvidersOf = app;
      Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
      Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
    }
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(
        Process.myUid(), RuntimeEnvironment.getApplication().getPackageName());
    List<Activity> started = new ArrayList<>();
    started.add(start(intent));
    long waited = 0;
    while (waited < maxMillis) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(Long.getLong("start.sleep", 10));
      waited += 100;
      allowRequestedPermissions(started);
      List<Intent> next = nextStarted(started);
      if (!next.isEmpty()) {
        while (!next.isEmpty()) {
          for (Intent nextIntent : next) started.add(start(nextIntent));
          next = nextStarted(started);
        }
        waited = Math.max(waited, maxMillis - 2000);
      }
    }
    return started;
  }

  private static final Set<PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());

  /** The user answers each permission request of the screens with Allow. */
  private static void allowRequestedPermissions(List<Activity> started) {
    for (Activity activity : started) {
      PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
      if (request != null && answered.add(request)) {
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[request.requestedPermissions.length]);
      }
    }
  }

  /** The app's activities that the screens started since the last look, oldest first. */
  private static List<Intent> nextStarted(List<Activity> started) {
    List<Intent> next = new ArrayList<>();
    for (Activity activity : started) {
      // Robolectric hands back the most recent start first.
      for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
          intent = shadowOf(activity).getNextStartedActivity()) {
        if (intent.getComponent() != null && intent.getComponent().getPackageName()
            .equals(RuntimeEnvironment.getApplication().getPackageName())) {
          next.add(0, intent);
        }
      }
    }
    return next;
  }

  @SuppressWarnings("unchecked")
  private static Activity start(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    return Robolectric.buildActivity(cls, intent).setup().get();
  }

  /** The texts that a screen shows (views on screen), top to bottom. */
  public static List<String> texts(Activity activity) {
    List<String> texts = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (text != null && text.length() > 0) texts.add(text.toString());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
    }
  }

  /** A finger taps the view where it is on the screen: a down and an up dispatched to its window. */
  public static void tap(View view) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
  }

  /**
   * A finger goes down at (x, y) of the target's coordinates, moves dy in steps and rests before it
   * lifts, so a drag ends without a fling; with dy 0 it is a tap.
   */
  public static void touch(View target, float x, float y, float dy) {
    long down = SystemClock.uptimeMillis();
    int steps = dy == 0 ? 0 : 10;
    dispatch(target, down, MotionEvent.ACTION_DOWN, x, y);
    for (int i = 1; i <= steps; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      dispatch(target, down, MotionEvent.ACTION_MOVE, x, y + dy * i / steps);
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(steps == 0 ? 50 : 150));
    dispatch(target, down, MotionEvent.ACTION_UP, x, y + dy);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void dispatch(View target, long down, int action, float x, float y) {
    MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    target.dispatchTouchEvent(event);
    event.recycle();
  }

  /** Draws the screen's window into a PNG. */
  public static void writePng(Activity activity, File file) throws IOException {
    View decor = activity.getWindow().getDecorView();
    int width = activity.getResources().getDisplayMetrics().widthPixels;
    int height = activity.getResources().getDisplayMetrics().heightPixels;
    decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    decor.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
