/*
 * Runs one conversion request as a WorkManager coroutine worker that is kept in the foreground
 * with a progress notification. doWork decodes the request from the input data, promotes the
 * worker, then lets the API client run the conversion while each progress update refreshes the
 * notification and stage changes are logged. On success the output's PDFs go to the file converter
 * and a count is posted to the server before success analytics are sent. Any exception other than
 * cancellation goes to reportFailure, which decides between retry and failure and then logs,
 * reports and notifies.
 */
package com.task.features.tools.conversion.data

import android.content.Context
import android.os.SystemClock
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.microsoft.clarity.Fc.v
import com.microsoft.clarity.Zd.k
import com.microsoft.clarity.be.a
import com.microsoft.clarity.ce.d
import com.microsoft.clarity.ce.e
import com.microsoft.clarity.ce.f
import com.microsoft.clarity.ce.g
import com.microsoft.clarity.ce.h
import com.microsoft.clarity.ce.i
import com.microsoft.clarity.ce.j
import com.microsoft.clarity.ce.l
import com.microsoft.clarity.ce.n
import com.microsoft.clarity.ce.s
import com.microsoft.clarity.ce.w
import com.ralvovio.plugins.logger.PlutoLog
import dagger.Lazy
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import io.appmetrica.analytics.AppMetrica
import java.io.File
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import okhttp3.Request

/**
 * Executes a conversion in the background as a foreground worker and records every outcome in
 * the log, in analytics and on the notification.
 */
class ConversionWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    /**
     * WorkManager constructs this worker, so dependencies are pulled from the application's
     * singleton Hilt graph through the entry point instead of being injected.
     */
    private val component: WorkerComponent =
        EntryPointAccessors.fromApplication(context, WorkerComponent::class.java)

    private val notificationHelper = com.microsoft.clarity.Zd.l(context)

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // If the input data cannot be decoded, PdfToWord is used as the tool, so the foreground
        // notification can still be built.
        val toolId = com.microsoft.clarity.Zd.m.e(inputData)?.a_4 ?: w.PdfToWord
        return notificationHelper.a(id, toolId, s(n.Preparing))
    }

    override suspend fun doWork(): Result {
        // Undecodable input fails at once, without promotion, logging or analytics.
        val input =
            com.microsoft.clarity.Zd.m.e(inputData)
                ?: return Result.Failure(com.microsoft.clarity.Zd.m.c(h("Missing request")))

        val toolId = input.a_4
        val files = input.b
        val logger = component.logger().get()
        // Marks the start of the run on the logger.
        logger.b = SystemClock.elapsedRealtime()
        NotificationManagerCompat.from(notificationHelper.a_4).cancel(4102)

        // Promote to foreground before any real work. This is best-effort; a failure is only
        // logged and never aborts the conversion.
        runCatching { setForeground(notificationHelper.a(id, toolId, s(n.Preparing))) }
            .onFailure { logger.c(a.WORKER, "could not start in the foreground", it) }

        // Last stage reported during the conversion, so a failure can say where it happened.
        var stage: n? = null
        // This clock starts after the foreground promotion, so the durations in the success log,
        // in analytics and in failure reports leave out that step.
        val startedAt = SystemClock.elapsedRealtime()
        var updates = 0
        try {
            // The callback runs once per progress update. For example, three updates in one stage
            // followed by one in the next add four to updates but log only two lines, because a
            // line is written only when the stage changes. Every update also refreshes the
            // foreground notification.
            val artifact = component.apiClient().get().g(input) { progress ->
                updates++
                if (progress.a != stage) {
                    stage = progress.a
                    logger.b(a.WORKER, "stage ${progress.a.name} after $updates update(s)")
                }
                setForeground(notificationHelper.a(id, toolId, progress))
            }
            // This count comes from the request's input file list, not from the output.
            val newPdf = files.size
            processPdfFiles(newPdf, artifact)
            // A directory output counts only its direct entries, subfolders included, and an
            // unreadable directory gives 0. Any other output counts as 1.
            val fileCount = if (artifact.b) artifact.a.let(::File).listFiles().orEmpty().size else 1
            logger.b(a.RESULT, "done: $fileCount file(s) in ${SystemClock.elapsedRealtime() - startedAt} ms")
            component.analytics().get().a(
                com.microsoft.clarity.F9.c.j(
                    fileCount,
                    SystemClock.elapsedRealtime() - startedAt,
                    com.microsoft.clarity.Bg.a.j0(toolId.a),
                ),
            )
            notificationHelper.d(toolId)
            return Result.Success(com.microsoft.clarity.Zd.m.d(artifact))
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates. This catch must come before the
            // generic Exception catch, which would otherwise turn cancellation into a reported
            // failure.
            throw e
        } catch (e: com.microsoft.clarity.ae.a) {
            // This exception type already carries an outcome, so it is passed on as is.
            return reportFailure(toolId, e.a, e, stage, startedAt)
        } catch (e: Exception) {
            // Any other exception passes only its message on to h.
            return reportFailure(toolId, h(e.message), e, stage, startedAt)
        }
    }

    /**
     * Hands every PDF of the conversion output to the file converter, then reports the converted
     * count to the server. Failures in either step are ignored.
     */
    private suspend fun processPdfFiles(count: Int, target: l) {
        // When target.b is set the path is walked recursively and every regular file is a
        // candidate. Otherwise the candidates come from the path itself.
        val file = File(target.a)
        val outCandidates: Iterable<File> =
            if (target.b) {
                file.walkTopDown().filter { it.isFile }.toList()
            } else {
                com.microsoft.clarity.A4.c.o0(file)
            }

        // The extension check ignores case, so "report.PDF" is included.
        val pdfFiles = outCandidates.filter { it.extension.equals("pdf", ignoreCase = true) }
        pdfFiles.forEach {
            // Each file gets its own runCatching, so one failing file does not stop the rest.
            runCatching {
                component.fileConverter().get().h(it.path)
            }
        }

        // The server is contacted only if the input data still decodes, and it sends the tool's
        // conversion type along with the count.
        com.microsoft.clarity.Zd.m.e(inputData)?.let {
            val apiClient = component.apiClient().get()
            val body =
                FormBody.Builder()
                    .add("countToInc", count.toString())
                    .add("conversionType", it.a_4.g)
                    .build()
            // Network errors are swallowed. The response is closed right away because only the
            // call matters and its connection must be released.
            runCatching {
                FirebasePerfOkHttpClient.execute(
                    apiClient.d_3.value.newCall(
                        Request.Builder()
                            .url("https://api.converter.example/uploadv1/incConverted")
                            .post(body)
                            .build(),
                    ),
                ).close()
            }
        }
    }

    /**
     * Stopped by WorkManager is retried instead of reported, and everything else lands in the
     * log, in analytics and on the notification.
     */
    private fun reportFailure(
        toolId: w,
        outcome: j,
        cause: Exception?,
        stage: n?,
        startedAt: Long,
    ): Result {
        val logger = component.logger().get()
        // A stop requested by WorkManager returns Retry before anything is logged as a failure,
        // reported or shown.
        if (isStopped) {
            logger.b(a.WORKER, "stopped by WorkManager; it will be retried (${com.microsoft.clarity.A4.c.g0(outcome)})")
            return Result.Retry()
        }
        val outcomeName = com.microsoft.clarity.A4.c.g0(outcome)
        // A g outcome names its own stage, which takes precedence over the last stage seen in
        // progress. If neither exists, the message says "start".
        val stageName = ((outcome as? g)?.a ?: stage)
        val message = "failed: $outcomeName at ${stageName?.name ?: "start"}"
        when (outcome) {
            d, com.microsoft.clarity.ce.b, com.microsoft.clarity.ce.c, is g, i -> logger.c(a.RESULT, message, cause)
            is e, f -> logger.a(a.RESULT, message, cause)
            is h -> logger.a(a.RESULT, message, cause)
        }
        // Entries without a value are left out.
        val params =
            listOf(
                "tool" to com.microsoft.clarity.Bg.a.j0(toolId.a),
                "error" to outcomeName,
                "stage" to stageName?.let { com.microsoft.clarity.Bg.a.j0(it) },
                "duration_ms" to (SystemClock.elapsedRealtime() - startedAt),
            ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
        com.microsoft.clarity.q.f.u("conversion_failed", " ", params, PlutoLog.Companion, "message")
        // AppMetrica receives the event only while this flag is set.
        if (com.microsoft.clarity.xc.d.a) {
            AppMetrica.reportEvent("conversion_failed", params)
        }

        // The notification title is the tool's b_3 followed by " failed".
        notificationHelper.b(
            toolId,
            "${toolId.b_3} failed",
            com.microsoft.clarity.A4.b.X(outcome, component.progressStore().get().d_3.a_4.value.g),
        )
        // The outcome is encoded into the failure's output data.
        return Result.Failure(com.microsoft.clarity.Zd.m.c(outcome))
    }

    /**
     * Each accessor returns a Dagger Lazy, so its dependency is created only on the first get().
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface WorkerComponent {
        fun logger(): Lazy<com.microsoft.clarity.be.b>

        fun analytics(): Lazy<com.microsoft.clarity.xc.d>

        fun progressStore(): Lazy<com.microsoft.clarity.yc.g>

        fun fileConverter(): Lazy<v>

        fun apiClient(): Lazy<k>
    }
}
