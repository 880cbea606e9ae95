/*
 * Background WorkManager worker that compares the number of entries in the public Downloads
 * directory with the count saved by its previous run, and posts a notification when that number
 * changed. doWork reads the count from the receive_shared_pre preferences and overwrites it before
 * calling notifyNewFiles, so each run is measured against the run before it. notifyNewFiles
 * creates the channel on Android O and later and builds a notification that opens SplashActivity.
 * It posts that notification and then logs a file_change_notification event.
 */
package com.task.core.platform

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.microsoft.clarity.A4.b
import com.microsoft.clarity.A4.c
import com.microsoft.clarity.U0.a
import com.microsoft.clarity.q.f
import com.microsoft.clarity.xc.d
import com.ralvovio.plugins.logger.PlutoLog
import com.task.features.splash.SplashActivity
import documents.excel.word.office.R
import io.appmetrica.analytics.AppMetrica
import java.io.File
import java.util.ArrayList

class FileModifiedNotificationWorker(
    context: Context, params: WorkerParameters
) : Worker(context, params) {

    val downloadsDir: File =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    val preferences =
        applicationContext.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE)

    fun notifyNewFiles(count: Int) {
        // While b.c_3 is true, the method returns before anything is shown or logged.
        if (b.c_3) return

        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            a.l()
            val notificationChannel =
                com.microsoft.clarity.Je.a.c(channelName, channelId)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // CLEAR_TOP combined with SINGLE_TOP reuses a SplashActivity already on top of the task
        // instead of stacking a new one, and the extra records where the launch came from.
        val intent = Intent(applicationContext, SplashActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("isFromNotification", true)
        }

        val pendingIntent = PendingIntent.getActivity(
            applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE
        )

        // For example, a count of 3 gives "3 new files detected", while the -1 that doWork passes
        // when entries disappeared, or a 0, falls through to the generic title.
        val message = when {
            count == 1 -> "$count new file detected"
            count > 1 -> "$count new files detected"
            else -> "New file detected"
        }

        val notificationBuilder =
            NotificationCompat.Builder(applicationContext, channelId).apply {
                setSmallIcon(R.drawable.ic_app_icon_new)
                setContentTitle(message)
                setContentText("Tap to view")
                setPriority(NotificationCompat.PRIORITY_HIGH)
                setAutoCancel(true)
                setShowWhen(true)
                setContentIntent(pendingIntent)
            }

        // The fixed id 0 means each new notification replaces the one already shown rather than
        // adding another.
        notificationManager.notify(0, notificationBuilder.build())

        // Resolves the event tracker
        c.c0(applicationContext)
        // Negative counts are reported as 0, so the -1 case logs a new_file_count of 0.
        val eventParams = arrayOf<Pair<String, Any?>>(
            Pair("new_file_count", count.coerceAtLeast(0))
        )
        val presentParams = ArrayList<Pair<String, Any>>()
        for ((key, value) in eventParams) {
            if (value != null) {
                presentParams.add(Pair(key, value))
            }
        }
        val properties = presentParams.toMap()
        f.u("file_change_notification", " ", properties, PlutoLog.Companion, "message")
        // AppMetrica receives the event only while d.a is true, but f.u is called in either case.
        if (d.a) {
            AppMetrica.reportEvent("file_change_notification", properties)
        }
    }

    override fun doWork(): Result {
        val rootFolder = File(downloadsDir.absolutePath)
        // listFiles returns null when the directory cannot be read, and a null or empty result
        // leaves the stored count unchanged and posts nothing.
        val files = rootFolder.listFiles()

        if (!files.isNullOrEmpty()) {
            // Stored counts are always at least 1, because only non-empty listings are saved, so
            // the default of 0 can only mean that no earlier run recorded a count.
            val previousFileCount = preferences.getInt(fileCountKey, 0)

            // The new count is saved before the comparison, so the next run compares against this
            // one whether or not a notification is posted.
            val editor = preferences.edit()
            editor.putInt(fileCountKey, files.size)
            editor.apply()

            // Skip the first sync
            if (previousFileCount != 0) {
                // For example, a previous count of 5 and a current count of 8 give
                // notifyNewFiles(3); 5 and 4 give notifyNewFiles(-1); equal counts post nothing.
                when {
                    files.size > previousFileCount ->
                        notifyNewFiles(files.size - previousFileCount)
                    files.size < previousFileCount ->
                        notifyNewFiles(-1)
                }
            }
        }

        return Result.b()
    }

    companion object {
        private const val fileCountKey = "key_file_count"
        private const val channelName = "Notifications"
        private const val channelId = "notification_channel_id"
    }

}
