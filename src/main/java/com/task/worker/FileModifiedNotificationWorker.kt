/*
 * Compares the number of entries in the public Downloads directory with a count stored in shared
 * preferences, and posts a notification when that number has changed. WorkManager calls doWork,
 * which runs checkForNewFiles. That method saves the new count before it compares, then calls
 * showNotification with the size of the change, or with -1 when the count dropped.
 * showNotification only builds the notification when AppForegroundListener.isAppInForeground is
 * false, and tapping it opens SplashActivity.
 */
package com.task.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.task.ui.component.splash.SplashActivity
import documents.excel.word.office.R
import java.io.File
import unnamed.AppForegroundListener

class FileModifiedNotificationWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    private val downloadsDirectory: File =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    private val sharedPreferences =
        applicationContext.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE)
    private val fileCountKey = "key_file_count"
    private val channelName = "Notifications"
    private val channelId = "notification_channel_id"
    /**
     * This is never reassigned, so every notify call uses ID 0 and replaces the notification that
     * is already showing.
     */
    private var notificationId = 0

    private fun checkForNewFiles() {
        logEvent(msg = "called before listfiles")
        val files = File(downloadsDirectory.absolutePath).listFiles()
        // A null listing (the directory is missing or unreadable) or an empty one skips
        // everything, so the stored count stays as it was.
        if (!files.isNullOrEmpty()) {
            val currentFileCount = sharedPreferences.getInt(fileCountKey, 0)
            // The new count is saved before the comparison, so currentFileCount holds the previous
            // run's value and the next run compares against this one.
            sharedPreferences.edit().putInt(fileCountKey, files.size).apply()
            // A stored 0 (the default before any save) only records a baseline, so the first run
            // never notifies.
            if (currentFileCount == 0) {
                logEvent(msg = "called when saved file count is 0")
            } else if (files.size > currentFileCount) {
                logEvent(msg = "called when saved file count is increased")
                // For example, a stored 5 and 8 files now gives showNotification(3) and the title
                // "3 new files detected".
                showNotification(files.size - currentFileCount)
            } else if (files.size < currentFileCount) {
                logEvent(msg = "called when saved file count is decreased")
                // -1 falls through to the else branch of the title choice, which gives "New file
                // detected".
                showNotification(-1)
            }
        }
    }

    private fun showNotification(updatedFileCount: Int) {
        if (!AppForegroundListener.isAppInForeground) {
            logEvent("showingNotification")
            val notificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification channels exist only from API 26 on, and calling this again with the
            // same ID on later runs is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
            val intent = Intent(applicationContext, SplashActivity::class.java).apply {
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("isFromNotification", true)
            }
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val notificationTitle = when {
                updatedFileCount == 1 -> "$updatedFileCount new file detected"
                updatedFileCount > 1 -> "$updatedFileCount new files detected"
                else -> "New file detected"
            }
            val notification =
                NotificationCompat.Builder(applicationContext, channelId)
                    .setContentTitle(notificationTitle)
                    .setContentText("Tap to view")
                    .setSmallIcon(R.drawable.ic_app_icon_new)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build()
            notificationManager.notify(notificationId, notification)
        } else {
            logEvent("AppForeGround")
        }
    }

    override fun doWork(): Result {
        checkForNewFiles()
        // This returns success whether or not the count changed, so WorkManager never retries this
        // work.
        return Result.success()
    }

    // Logging is disabled; messages are discarded.
    private fun logEvent(msg: String) {
    }

}
