/*
 * Client of the converter service. It holds one job's state between calls: setup resets it,
 * convert uploads one file per call under the jobId, and the upload marked last triggers process.
 * process asks the service to run the tool, then downloads every result file into a new folder.
 * All progress and errors go through tell, so cancel silences the listener at any point.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Environment
import com.task.data.models.SplitRangeItem
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Runs a tool on the converter service: each file is uploaded to one job (the screen sends the
 * next on onNextFile), the last upload starts the processing, and the results are downloaded into
 * a new folder under the app's downloads, whose path goes to onSuccess. The listener is told on
 * the attached activity's main thread.
 */
class FileConverter {

    /**
     * A call fails if the service sends nothing for three minutes between reads.
     */
    private val client = OkHttpClient.Builder().readTimeout(3, TimeUnit.MINUTES).build()
    private var password = ""
    private var rangeList = ArrayList<SplitRangeItem>()
    private var listener: ConversionListener? = null
    private var activity: Activity? = null
    /**
     * Empty on the first upload of a batch. Each upload response replaces it, and later uploads,
     * the process request and the downloads all send it back.
     */
    private var jobId = ""
    private var call: Call? = null
    /**
     * Written by cancel on the caller's thread and read on the network threads and in queued UI
     * runnables, so writes must be visible across threads.
     */
    @Volatile
    private var cancelled = false

    /**
     * Must run before the first convert of each batch, because it clears jobId and the cancelled
     * flag left from the previous batch.
     */
    fun setup(password: String, rangeList: ArrayList<SplitRangeItem>, listener: ConversionListener) {
        this.password = password
        this.rangeList = rangeList
        this.listener = listener
        jobId = ""
        cancelled = false
    }

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    /** Stops the running request; the listener hears nothing more. */
    fun cancel() {
        cancelled = true
        call?.cancel()
    }

    fun convert(context: Context, bytes: ByteArray, name: String, toolName: String, isLast: Boolean, index: Int) {
        tell { onUploading() }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("jobId", jobId)
            .addFormDataPart("index", index.toString())
            .addFormDataPart("file", name, bytes.toRequestBody("application/octet-stream".toMediaType()))
            .build()
        // A response body without a jobId throws a JSONException, which send catches and reports
        // through onFailure.
        send(Request.Builder().url(serviceUrl() + "uploadv1/upload").post(body).build()) { response ->
            jobId = JSONObject(response.body!!.string()).getString("jobId")
            if (isLast) process(context, name, toolName) else tell { onNextFile() }
        }
    }

    private fun process(context: Context, name: String, toolName: String) {
        tell { onProcessing() }
        val body = FormBody.Builder()
            .add("jobId", jobId)
            .add("conversionType", toolName)
            .add("password", password)
            .add("ranges", rangeList.joinToString(",") { if (it.start == it.end) "${it.start}" else "${it.start}-${it.end}" })
            .build()
        send(Request.Builder().url(serviceUrl() + "uploadv1/process").post(body).build()) { response ->
            val files = JSONObject(response.body!!.string()).getJSONArray("files")
            tell { onDownloading() }
            // The folder name joins the file name without its last extension and the current
            // milliseconds. For example, "report.pdf" at time t gives "report_t", so repeated runs
            // never share a folder.
            val folder = File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                name.substringBeforeLast('.') + "_" + System.currentTimeMillis()
            )
            folder.mkdirs()
            for (i in 0 until files.length()) {
                val url = (serviceUrl() + "uploadv1/download").toHttpUrl().newBuilder()
                    .addQueryParameter("jobId", jobId)
                    .addQueryParameter("name", files.getString(i))
                    .build()
                // Downloads run one after another, blocking the network thread that delivered the
                // process response. call is reassigned each time, so cancel aborts whichever
                // download is under way.
                call = client.newCall(Request.Builder().url(url).build())
                call!!.execute().use {
                    // A failed download throws, and send's catch turns that into onFailure. The
                    // remaining files are skipped, and files already written stay in the folder.
                    if (!it.isSuccessful) throw IOException(error(it))
                    File(folder, File(files.getString(i)).name).writeBytes(it.body!!.bytes())
                }
            }
            tell { onSuccess(folder.absolutePath) }
        }
    }

    /** Sends a request; a refusal or a failure goes to onFailure with the service's message. */
    private fun send(request: Request, onOk: (Response) -> Unit) {
        // After cancel, no request is sent and the listener hears nothing, not even a failure.
        if (cancelled) return
        call = client.newCall(request)
        call!!.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                tell { onFailure(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // use closes the response whatever happens. On an error status, the message is
                    // read before the body is closed and only then posted to the listener.
                    response.use { if (it.isSuccessful) onOk(it) else { val message = error(it); tell { onFailure(message) } } }
                } catch (e: Exception) {
                    tell { onFailure(e.message) }
                }
            }
        })
    }

    /**
     * Uses the body's "error" field when the body is JSON carrying it, otherwise the HTTP status
     * message.
     */
    private fun error(response: Response): String =
        try {
            JSONObject(response.body!!.string()).getString("error")
        } catch (e: Exception) {
            response.message
        }

    private fun tell(event: ConversionListener.() -> Unit) {
        // cancelled is checked when the runnable runs, so events queued on the UI thread before
        // cancel are dropped too.
        val run = Runnable { if (!cancelled) listener?.event() }
        // With no attached activity, the listener runs directly on the calling network thread.
        activity?.runOnUiThread(run) ?: run.run()
    }

    companion object {
        /** The converter service's address: the system property converter.url, else the service's host. */
        @JvmStatic
        fun serviceUrl(): String = System.getProperty("converter.url", "https://converter.example/")
    }
}
