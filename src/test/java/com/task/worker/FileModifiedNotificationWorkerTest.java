/*
 * Checks that FileModifiedNotificationWorker posts a notification only when the Downloads folder
 * has gained a file since its last run. The test runs the worker three times against one Downloads
 * directory and reads the results from the Robolectric NotificationManager shadow. The first run,
 * with one file already present, must post nothing. After one more file is added, the second run
 * must post "1 new file detected", which opens SplashActivity. The third run, with nothing
 * changed, must post nothing.
 */
package com.task.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;
import androidx.work.Data;
import androidx.work.WorkerParameters;
import com.task.ui.component.splash.SplashActivity;
import java.io.File;
import java.util.List;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileModifiedNotificationWorkerTest {
  /**
   * Runs the worker synchronously: Runnable::run is passed as the executor, so its work happens on
   * the test thread, and the Result from doWork is ignored.
   */
  private static void check() {
    new FileModifiedNotificationWorker(RuntimeEnvironment.getApplication(), new WorkerParameters(UUID.randomUUID(),
        Data.EMPTY, List.of(), new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null)).doWork();
  }

  @Test
  public void notifiesWhenAFileIsAddedAndNotWhenNothingChanged() throws Exception {
    NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    // The emulated storage starts empty, so createNewFile would throw IOException if the directory
    // were not created first.
    downloads.mkdirs();
    new File(downloads, "a.pdf").createNewFile();
    check();
    assertEquals(0, shadowOf(notifications).size());

    new File(downloads, "b.docx").createNewFile();
    check();
    // Only b.docx was added since the previous check, so the count in the title is 1.
    Notification posted = shadowOf(notifications).getAllNotifications().get(0);
    assertEquals("1 new file detected", shadowOf(posted).getContentTitle().toString());
    assertEquals(SplashActivity.class.getName(),
        shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

    // Clearing the earlier notification means the final assertion sees only what the third,
    // unchanged check posts.
    notifications.cancelAll();
    check();
    assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
  }
}
