/*
 * Runs one file tool screen: the user picks files, the screen checks them, sends them through a
 * FileConverter one at a time and opens the result. initializeScreen reads the "eventName" and
 * "type" extras that choose the tool, registers both pickers, the network callback and the
 * buttons, and configureToolUi sets titles and extra inputs. Picked files go into the parallel
 * lists fileNameList and fileBytesList, either from the pickers or from an incoming intent that
 * loadIntentFile starts automatically. onActionClick validates the input and drives the conversion
 * through a ConversionListener. The interstitial callbacks and openResult work together through
 * isAdShowing and resultPath, so the result screen opens only after any ad has closed.
 */
package com.task.ui.component.tools

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.pdf.PdfRenderer
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.artifex.sonui.editor.Utilities
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.task.data.models.SplitRangeItem

import documents.excel.word.office.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import org.apache.commons.io.IOUtils

import unnamed.ActivityToolsDetailBinding
import unnamed.AdsManager
import unnamed.AppPrefs
import unnamed.ConversionListener
import unnamed.FileConverter
import unnamed.FileHelper
import unnamed.FileUtils
import unnamed.Analytics
import unnamed.InterstitialAdCallback
import unnamed.NativeAdCallback
import unnamed.NetworkConnectivity
import unnamed.DismissListener
import unnamed.OnFileRemoveListener
import unnamed.PermissionDialog
import unnamed.RemoveAdsDialog
import unnamed.SelectedFilesAdapter
import unnamed.SplitRangeAdapter
import unnamed.StatusBarHelper
import unnamed.ToastHelper
import unnamed.ToolTask
import unnamed.ToolsViewModel
import unnamed.hide

/**
 * Uses isProcessing as its single busy flag. While it is true, the back, add-range and action
 * handlers ignore taps and add-file opens no chooser. It is cleared on failure, on network loss,
 * or once a result opens.
 */
class ToolsDetailActivity : BaseBindingActivity<ActivityToolsDetailBinding>() {

    /**
     * Holds the processingState LiveData, which is set true while a conversion or extraction runs
     * and false when it ends.
     */
    private val progressViewModel: ToolsViewModel by viewModels()
    private var toolName: String? = null

    /**
     * 15 MiB: 16 × 1,048,576 − 1,048,576 = 15,728,640 bytes. Files above this are refused both in
     * the picker path and in the incoming-intent path.
     */
    private val maxFileSize = 16 * 1024 * 1024 - 1048576
    /**
     * 5 MiB = 5,242,880 bytes. For non-premium users, a file larger than this but below
     * maxFileSize opens RemoveAdsDialog instead of being added.
     */
    private val adSizeThreshold = 5 * 1024 * 1024
    /**
     * Numeric tool kind from the "type" extra. It selects the chooser MIME filter in
     * openFileChooser, the extension rule in isValidExtension, and whether more than one file may
     * be added. If the extra is absent it stays 0, which accepts any extension in
     * isValidExtension.
     */
    private var toolType = 0
    private var rangeAdapter: SplitRangeAdapter? = null
    private var fileAdapter: SelectedFilesAdapter? = null
    /**
     * Parallel to fileBytesList: the name at index i belongs to the bytes at index i. Conversion
     * reads both lists with the same index, so each successful pick appends to both.
     */
    private lateinit var fileNameList: ArrayList<String>
    /**
     * Whole file contents held in memory, one entry per selected file, in the same order as
     * fileNameList.
     */
    private lateinit var fileBytesList: ArrayList<ByteArray>
    /**
     * Labels shown by SplitRangeAdapter, one per split range. setupRangeList resets it to a single
     * "Range 1".
     */
    private lateinit var rangeLabels: ArrayList<String>
    private var file: File? = null
    /**
     * URI of the last file picked or received. runZipExtraction reads it, so the zip tool works on
     * the most recent pick only.
     */
    private var fileUri: Uri? = null
    /**
     * Set by configureToolUi for the convert_pdf, secure, merge, split and optimise tools. It
     * turns on the encryption check in onFilePicked.
     */
    private var isPdfTool = false
    /**
     * Passed to converter setup. It holds the typed text for the lock and unlock tools and a fixed
     * string for every other tool.
     */
    private var password: String? = null
    /**
     * Page count of the last file picked for the split tool, taken from checkSplitPageCount.
     * isValidRangeList rejects any range ending past it, and the invalid-range toast shows it.
     */
    private var pageCount = 0
    private var selectedFile: File? = null
    /**
     * Loaded interstitials, one per ad network. showInterstitialAd prefers this one, and the
     * listeners in setupAdListeners clear each reference once its ad is used, then request a
     * replacement.
     */
    private var interstitialAd: InterstitialAd? = null
    private var maxInterstitialAd: MaxInterstitialAd? = null
    /**
     * True while an interstitial is on screen. During that time openResult only records the path,
     * and the ad's closing callbacks open it later.
     */
    private var isAdShowing = false
    /**
     * Last path passed to openResult. The ad callbacks replay it once an ad closes.
     */
    private var resultPath: String? = null
    /**
     * Both launchers are registered from onCreate through initializeScreen, because
     * registerForActivityResult may only be called before the activity is started.
     */
    private lateinit var zipPickerLauncher: ActivityResultLauncher<Intent>
    private lateinit var filePickerLauncher: ActivityResultLauncher<Intent>
    /**
     * Kept so onDestroy can unregister the same callback that registerNetworkCallback installed.
     */
    private var networkCallback: NetworkCallback? = null
    private var converter: FileConverter? = null
    /**
     * Index of the file currently being converted. onActionClick resets it to 0 and onNextFile
     * advances it.
     */
    private var currentIndex = 0

    /**
     * Bytes and name of the most recently added file. Conversion reads from the lists, not from
     * these fields.
     */
    private var fileBytes: ByteArray? = null
    private var fileName: String? = null

    /**
     * Readable from outside but only changed here. It is set when processing starts and cleared by
     * failure, network loss or openResult.
     */
    var isProcessing = false
        private set
    var toolTask: ToolTask? = null
        private set
    private var connectivityManager: ConnectivityManager? = null
    override fun inflateBinding(): ActivityToolsDetailBinding {
        return ActivityToolsDetailBinding.inflate(layoutInflater)
    }

    override fun initObservers() {

    }

    /**
     * Order matters here: initializeScreen creates the lists, launchers and tool configuration
     * that loadIntentFile then relies on to accept an incoming file.
     */
    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarColor(
            R.color.white,
            binding.root,
            this@ToolsDetailActivity
        )
        initializeScreen()
        loadIntentFile()
        Analytics.logEvent("Open Tool")
        // The flag is written only the first time any tool screen opens.
        if (!AppPrefs.hasOpenedTool()) AppPrefs.setHasOpenedTool(true)
        // Preloaded now, because showInterstitialAd can only show an ad that has already finished
        // loading when the action button is tapped.
        loadInterstitialAd()
    }

    /**
     * Cancels any conversion still running and unregisters the default network callback registered
     * in initializeScreen.
     */
    override fun onDestroy() {
        super.onDestroy()
        converter?.cancel()
        connectivityManager?.unregisterNetworkCallback(networkCallback!!)
    }

    /**
     * Rechecked on every resume, so a premium state gained while the screen was in the background
     * hides the ad area.
     */
    override fun onResume() {
        super.onResume()
        if (AppPrefs.isPremium()) binding.adsLayout.hide()
    }

    /**
     * Result of the zip picker. It reads the whole file into memory, records fileUri for
     * runZipExtraction, appends the name and refreshes the list. No extension, encryption or size
     * check is made here, unlike onFilePicked.
     */
    private val onZipPicked = ActivityResultCallback<ActivityResult> { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val uri = result.data!!.data!!
            try {
                // use closes the input stream even when IOUtils.toByteArray throws.
                val data = contentResolver.openInputStream(uri).use { IOUtils.toByteArray(it) }
                fileBytes = data
                fileBytesList.add(fileBytes!!)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            fileUri = uri
            // Content URIs are named through FileUtils. Other schemes use the last segment of the
            // URI path.
            fileName = if (uri.scheme.equals(ContentResolver.SCHEME_CONTENT, ignoreCase = true)) {
                FileUtils.getFileNameFromUri(
                    this,
                    uri
                )
            } else {
                File(uri.path.toString()).name
            }
            fileNameList.add(fileName!!)
            refreshFileList()
        }
    }

    @SuppressLint("WrongConstant")
    private fun registerZipPicker() {
        zipPickerLauncher = registerForActivityResult(
            StartActivityForResult()
        ) { result: ActivityResult? ->
            onZipPicked.onActivityResult(
                result!!
            )
        }
    }

    /**
     * Gatekeeper for files picked through filePickerLauncher. Checks run in this order: encryption
     * state for PDF tools, split page count, size limits, then extension. An encryption or size
     * failure shows a message and returns without refreshing the list. An extension failure only
     * shows a toast, after which the list is still refreshed. Bytes and name are appended together
     * only when everything passes.
     */
    private val onFilePicked = ActivityResultCallback<ActivityResult> { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent: Intent? = result.data
            if (intent != null) {
                val data: Uri? = intent.data

                // The unlock tool requires an encrypted PDF; every other tool that sets isPdfTool
                // requires an unencrypted one.
                if (isPdfTool) {
                    if (toolName != "tools_secure_decrypt_pdf") {
                        if (isPdfEncrypted(
                                data!!,
                                contentResolver
                            )
                        ) {
                            ToastHelper.show(
                                this,
                                "Please select a unencrypted file!"
                            )
                            return@ActivityResultCallback
                        }
                    } else {
                        if (!isPdfEncrypted(
                                data!!,
                                contentResolver
                            )
                        ) {
                            ToastHelper.show(
                                this,
                                "PDF is already unencrypted"
                            )
                            return@ActivityResultCallback
                        }
                    }
                }
                // Runs before the size checks, so pageCount is updated even when the file is
                // rejected afterwards.
                if (toolName == "tools_pdftools_split_pdf") {
                    checkSplitPageCount(data!!)
                }
                var file: File? = null
                // The File is needed only to measure the size. For content URIs, FileUtils
                // produces it from the URI.
                if (data!!.scheme.equals(ContentResolver.SCHEME_CONTENT, ignoreCase = true)) {
                    try {
                        file = FileUtils.getFileFromUri(this, data)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    fileName = FileUtils.getFileNameFromUri(this, data)
                } else {
                    file = File(data.path.toString())
                    fileName = file.name
                }
                // If no File could be produced, the size checks are skipped and only the extension
                // check decides.
                if (file != null) {
                    val fileSizeInBytes = file.length()
                    // Example for a non-premium user: an 8 MiB file (8,388,608 bytes) is above
                    // 5,242,880 and below 15,728,640, so RemoveAdsDialog opens and the file is
                    // dropped. A premium user moves on to the next check instead.
                    if (!AppPrefs.isPremium() && fileSizeInBytes > adSizeThreshold && fileSizeInBytes < maxFileSize) {
                        RemoveAdsDialog.newInstance(
                            true
                        ).show(supportFragmentManager, "removeAds")
                        return@ActivityResultCallback
                    }
                    // Applies to every user: a 20 MiB file (20,971,520 bytes) exceeds 15,728,640
                    // and is refused.
                    if (fileSizeInBytes > maxFileSize) {
                        ToastHelper.show(
                            this,
                            "Please select a file less than 15 MB"
                        )
                        return@ActivityResultCallback
                    }
                }
                // Reads the content again through the resolver rather than through the File above.
                // It appends bytes and name in the same step so the two lists stay index-aligned.
                if (isValidExtension(fileName!!)) {
                    try {
                        val data2 = contentResolver.openInputStream(data).use { IOUtils.toByteArray(it) }
                        fileBytes = data2
                        fileBytesList.add(fileBytes!!)
                        fileNameList.add(fileName!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    ToastHelper.show(
                        this,
                        getString(R.string.choose_correct_file)
                    )
                }
            }
            try {
                refreshFileList()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Rebuilds the adapter from fileNameList on every call. It then switches between the list and
     * the empty-state views based on the list's size.
     */
    private fun refreshFileList() {
        binding.rvFiles.setHasFixedSize(false)
        binding.rvFiles.visibility = View.VISIBLE
        fileAdapter = SelectedFilesAdapter(
            this@ToolsDetailActivity,
            fileNameList,
            this@ToolsDetailActivity,
            object : OnFileRemoveListener {
                // Removal drops the bytes at that position. Once the byte list is empty, the list
                // hides and the empty-state views come back.
                override fun onRemove(position: Int) {
                    if (fileBytesList.size > 0) {
                        fileBytesList.removeAt(position)
                        if (fileBytesList.size == 0) {
                            binding.rvFiles.visibility = View.GONE
                            binding.layoutEmpty.visibility = View.VISIBLE
                            binding.tvEmptyHint.visibility = View.VISIBLE
                        }
                    }
                }
            }
        )
        binding.rvFiles.layoutManager = LinearLayoutManager(this)
        binding.rvFiles.adapter = fileAdapter
        fileAdapter?.notifyDataSetChanged()
        if (fileNameList.size > 0) {
            binding.layoutEmpty.visibility = View.GONE
            binding.tvEmptyHint.visibility = View.GONE
        } else {
            binding.rvFiles.visibility = View.GONE
            binding.layoutEmpty.visibility = View.VISIBLE
            binding.tvEmptyHint.visibility = View.VISIBLE
        }
    }

    /**
     * Resets the ranges to exactly one, labelled "Range 1", and installs a fresh
     * SplitRangeAdapter. It runs whenever the split tool is configured, including the retry from
     * the error screen.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setupRangeList() {
        // initialize the first range
        rangeLabels.clear()
        rangeLabels.add("Range 1")
        rangeAdapter = SplitRangeAdapter(
            this@ToolsDetailActivity,
            rangeLabels,
            this@ToolsDetailActivity
        )
        binding.rvRanges.setHasFixedSize(false)
        binding.rvRanges.layoutManager = LinearLayoutManager(this)
        binding.rvRanges.adapter = rangeAdapter
        rangeAdapter?.notifyDataSetChanged()
    }

    /**
     * Takes the text after the last dot, lowercased, and tests it with contains rather than
     * equality. For example, "report.docx" gives "docx", which contains "doc" and passes type 5,
     * and "a.xlsm" passes type 6. A name with no dot is tested whole, because lastIndexOf returns
     * −1 and substring then starts at 0. Types 1 and 8 need "pdf"; unlisted types such as 9 accept
     * anything.
     */
    private fun isValidExtension(fileName: String): Boolean {
        val fileExtension =
            fileName.substring(fileName.lastIndexOf(".") + 1)
                .lowercase(Locale.getDefault())

        return when (toolType) {
            1, 8 -> fileExtension.contains("pdf")
            2 -> fileExtension.contains("png")
            3 -> fileExtension.contains("jpg") || fileExtension.contains(
                "jpeg"
            )

            4 -> fileExtension.contains("zip")
            5 -> fileExtension.contains("doc")
            6 -> fileExtension.contains("xls")
            7 -> fileExtension.contains("ppt")
            else -> true
        }
    }

    /**
     * Premium users never load an ad. Whichever network's callback fires stores its ad and
     * attaches listeners through setupAdListeners. Those listeners call this method again after
     * each use, so a fresh ad is requested.
     */
    private fun loadInterstitialAd() {
        if (!AppPrefs.isPremium()) {
            AdsManager.loadAd(
                context = applicationContext,
                activity = this,
                adId = "conversion_interstitial",
                appOpenAds = object : InterstitialAdCallback() {
                    override fun onAdmobInterstitialLoaded(ad: InterstitialAd) {
                        super.onAdmobInterstitialLoaded(ad)
                        interstitialAd = ad
                        setupAdListeners()
                    }

                    override fun onMaxInterstitialLoaded(ad: MaxInterstitialAd) {
                        super.onMaxInterstitialLoaded(ad)
                        maxInterstitialAd = ad
                        setupAdListeners()
                    }
                }
            )
        }
    }

    /**
     * Called from configureToolUi for most tools. The ad container is shown only after a
     * successful load and hidden on failure, and each outcome is logged as "AdDisplayed".
     */
    private fun loadNativeAd() {
        if (!AppPrefs.isPremium()) {
            try {
                AdsManager.loadAd(
                    context = this,
                    adId = "tools_native_v2",
                    showLoading = false,
                    lifeCycle = lifecycle,
                    adsBinding = binding.adsLayout,
                    nativeAdListener = object : NativeAdCallback() {
                        override fun onAdFailed(
                            i: List<String?>
                        ) {
                            super.onAdFailed(
                                i
                            )
                            binding.adsLayout.visibility = View.GONE
                            Analytics.logEventWithParams(
                                "AdDisplayed",
                                bundleOf("status" to "Failure")
                            )
                        }

                        override fun onAdLoaded(
                            nativeAd: NativeAd
                        ) {
                            super.onAdLoaded(nativeAd)
                            binding.adsLayout.visibility = View.VISIBLE
                            Analytics.logEventWithParams(
                                "AdDisplayed",
                                bundleOf("status" to "Success")
                            )
                        }
                    }

                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reports a finished conversion. It posts the file count (the size of fileNameList) and the
     * server-side tool name from getApiToolName to the converter service. The call is
     * asynchronous, failures are ignored, and a response is only printed and then closed by use.
     */
    private fun sendConvertCount() {
        val logging = HttpLoggingInterceptor()
        // Level.BODY makes the interceptor log headers and bodies of both the request and the
        // response.
        logging.level = HttpLoggingInterceptor.Level.BODY
        val httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(logging)
        val requestBody: RequestBody = FormBody.Builder()
            .add("countToInc", fileNameList.size.toString())
            .add("conversionType", getApiToolName())
            .build()
        val request: Request = Request.Builder()
            .url(FileConverter.serviceUrl() + "uploadv1/incConverted")
            .post(requestBody)
            .build()
        val call = httpClient.build().newCall(request)
        // FirebasePerfOkHttpClient.enqueue queues the call like OkHttp's own enqueue and also
        // records it for Firebase Performance Monitoring.
        FirebasePerfOkHttpClient.enqueue(call, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                response.use { println(it) }
            }
        })
    }

    /**
     * Logged as "toolsPage" when processing starts, with the tool name and the number of files.
     * The zip tool always reports 1.
     */
    private fun logToolOpened(toolName: String, fileCount: Int) {
        val bundle = Bundle().apply {
            putString("toolName", toolName)
            putInt("fileCount", fileCount)
        }
        Analytics.logEventWithParams("toolsPage", bundle)
    }

    /**
     * Watches the default network. When it is lost, the callback cancels the conversion and clears
     * isProcessing at once. Then, on the UI thread, it restores the action button, clears the
     * LiveData and shows a toast, but only if the progress view was visible, so a loss while idle
     * is silent.
     */
    private fun registerNetworkCallback() {
        networkCallback = object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
            }

            override fun onLost(network: Network) {
                converter?.cancel()
                isProcessing = false
                val activity = this@ToolsDetailActivity
                // Network callbacks do not arrive on the main thread, so view and LiveData changes
                // are posted to it here.
                runOnUiThread {
                    val bp: ActivityToolsDetailBinding = this@ToolsDetailActivity.binding
                    if (bp.layoutProgress.visibility == View.VISIBLE) {
                        bp.layoutProgress.visibility = View.GONE
                        bp.btnAction.visibility = View.VISIBLE
                        this@ToolsDetailActivity.requireViewModel().processingState().setValue(false)
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.lost_internet_connection),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                super.onLost(network)
            }
        }
        connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager?.registerDefaultNetworkCallback(networkCallback!!)
    }

    /**
     * On API 30 (Build.VERSION_CODES.R) and later, this checks all-files access through
     * isExternalStorageManager; earlier versions check WRITE_EXTERNAL_STORAGE. A true value makes
     * onConvertClick show PermissionDialog instead of a chooser.
     */
    private val needsStoragePermission: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            !Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        }

    private fun openFileChooser(type: Int) {
        val chooseFile = Intent(Intent.ACTION_GET_CONTENT)
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE)
        when (type) {
            1 -> {
                chooseFile.setType("application/pdf")
            }

            2 -> {
                chooseFile.setType("image/png")
            }

            3 -> {
                chooseFile.setType("image/jpeg")
            }

            4 -> {
                chooseFile.setType("application/zip")
            }

            5 -> {
                chooseFile.type = "*/*"
                val mimeTypes = arrayOf(
                    "application/msword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.template",
                    "application/vnd.ms-word.template.macroEnabled.12"
                )
                chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }

            6 -> {
                chooseFile.setType("*/*")
                val mimeTypes = arrayOf<String>(
                    "application/vnd.ms-excel",
                    "application/vnd.ms-excel.addin.macroEnabled.12",
                    "application/vnd.ms-excel.sheet.binary.macroEnabled.12",
                    "application/vnd.ms-excel.sheet.macroEnabled.12",
                    "application/vnd.ms-excel.template.macroEnabled.12",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.template"
                )
                chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }

            7 -> {
                chooseFile.setType("*/*")
                val mimeTypes = arrayOf<String>(
                    "application/vnd.ms-powerpoint.template.macroenabled.12",
                    "application/vnd.ms-powerpoint.slideshow.macroenabled.12",
                    "application/powerpoint",
                    "application/vnd.ms-powerpoint",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                )
                chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }

            9 -> {
                chooseFile.setType("*/*")
            }

            else -> {
                chooseFile.setType("application/pdf")
            }
        }
        val showHeaders = Intent.createChooser(
            chooseFile,
            "Choose a file"
        )
        // The launcher is chosen by tool name, not by type. This decides whether the result goes
        // through the checks in onFilePicked or straight into onZipPicked.
        if (toolName == "tools_extract_zip") {
            zipPickerLauncher.launch(showHeaders)
        } else {
            filePickerLauncher.launch(showHeaders)
        }
    }

    /**
     * Lists and converter are created before anything can add to them, and both launchers are
     * registered here inside onCreate. Without an "eventName" extra, configureToolUi is not called
     * and toolName stays null.
     */
    private fun initializeScreen() {
        fileNameList = ArrayList()
        fileBytesList = ArrayList()
        rangeLabels = ArrayList()
        converter = FileConverter()
        registerFilePicker()
        registerZipPicker()
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey("eventName")) {
                toolName = bundle.getString("eventName")
                configureToolUi(toolName!!)
            }
            if (bundle.containsKey("type")) {
                toolType = bundle.getInt("type")
            }
        }
        registerNetworkCallback()
        setupClickListeners()
    }

    /**
     * Shows whichever ad is loaded, trying the Google ad first. If neither is loaded, it does
     * nothing and the conversion goes ahead without an ad.
     */
    private fun showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd!!.show(this)
        } else if (maxInterstitialAd != null) {
            maxInterstitialAd!!.showAd()
        }
    }

    /**
     * The single way out to the results screen, and the path is always stored first. If an ad is
     * on screen, nothing else happens; the ad callbacks call back with resultPath once it closes.
     * Otherwise a non-empty path reports the count, clears isProcessing, opens
     * ViewConvertedFilesActivity with the path as "filePath" and finishes this screen. A null or
     * empty path shows a generic error.
     */
    private fun openResult(result: String?) {
        resultPath = result
        if (!isAdShowing) {
            if (result != null && result != "") {
                sendConvertCount()
                isProcessing = false
                val intent = Intent(
                    this,
                    ViewConvertedFilesActivity::class.java
                )
                val bundle = Bundle()
                bundle.putString("filePath", result)
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            } else {
                ToastHelper.showError(
                    this,
                    getString(R.string.something_went_wrong)
                )
            }
        }
    }

    /**
     * Sets the title and action label for each tool and turns on extra inputs. Lock gets both
     * password fields, unlock gets a single field, and split gets the range list with its add
     * button. Those three tools hide the native ad area and load no ad, while every other listed
     * tool loads one. An unknown name changes nothing.
     */
    private fun configureToolUi(eventName: String) {
        when (eventName) {
            "tools_generate_pdf_from_doc" -> {
                binding.tvTitle.setText(R.string.word_to_pdf)
                binding.tvAction.setText(R.string.convert)
                loadNativeAd()
            }

            "tools_generate_pdf_from_png" -> {
                binding.tvTitle.setText(R.string.png_to_pdf)
                binding.tvAction.setText(R.string.convert)
                loadNativeAd()
            }

            "tools_generate_pdf_from_jpg" -> {
                binding.tvTitle.setText(R.string.jpg_to_pdf)
                binding.tvAction.setText(R.string.convert)
                loadNativeAd()
            }

            "tools_generate_pdf_from_xls" -> {
                binding.tvTitle.setText(R.string.excel_to_pdf)
                binding.tvAction.setText(R.string.convert)
                loadNativeAd()
            }

            "tools_generate_pdf_from_ppt" -> {
                binding.tvTitle.setText(R.string.ppt_to_pdf)
                binding.tvAction.setText(R.string.convert)
                loadNativeAd()
            }

            "tools_generate_pdf_from_zip" -> {
                binding.tvTitle.setText(R.string.zip_to_pdf)
                binding.tvAction.setText(R.string.convert)
                loadNativeAd()
            }

            "tools_convert_pdf_to_doc" -> {
                isPdfTool = true
                binding.tvTitle.setText(R.string.pdf_to_word)
                binding.tvAction.setText(R.string.convert)
                loadNativeAd()
            }

            "tools_convert_pdf_to_png" -> {
                isPdfTool = true
                binding.tvTitle.setText(R.string.pdf_to_png)
                binding.tvAction.setText(R.string.convert)
                loadNativeAd()
            }

            "tools_convert_pdf_to_jpg" -> {
                isPdfTool = true
                binding.tvTitle.setText(R.string.pdf_to_jpg)
                binding.tvAction.setText(R.string.convert)
                loadNativeAd()
            }

            "tools_convert_pdf_to_zip" -> {
                isPdfTool = true
                binding.tvTitle.setText(R.string.pdf_to_zip)
                binding.tvAction.setText(R.string.convert)
                loadNativeAd()
            }

            "tools_convert_pdf_to_xls" -> {
                isPdfTool = true
                binding.tvTitle.setText(R.string.pdf_to_excel)
                binding.tvAction.setText(R.string.convert)
                loadNativeAd()
            }

            "tools_convert_pdf_to_ppt" -> {
                isPdfTool = true
                binding.tvTitle.setText(R.string.pdf_to_ppt)
                binding.tvAction.setText(R.string.convert)
                loadNativeAd()
            }

            "tools_secure_encrypt_pdf" -> {
                isPdfTool = true
                binding.tvTitle.setText(R.string.lock_pdf)
                binding.tvAction.setText(R.string.lock)
                binding.layoutPassword.visibility = View.VISIBLE
                binding.adsLayout.visibility = View.GONE
            }

            "tools_secure_decrypt_pdf" -> {
                isPdfTool = true
                binding.tvTitle.setText(R.string.unlock_pdf)
                binding.tvAction.setText(R.string.unlock)
                binding.layoutPassword.visibility = View.VISIBLE
                binding.tvConfirmPassword.visibility = View.GONE
                binding.etConfirmPassword.visibility = View.GONE
                binding.adsLayout.visibility = View.GONE
            }

            "tools_pdftools_merge_pdf" -> {
                isPdfTool = true
                binding.tvTitle.setText(R.string.merge_file)
                binding.tvAction.setText(R.string.merge)
                loadNativeAd()
            }

            "tools_pdftools_split_pdf" -> {
                isPdfTool = true
                binding.tvTitle.setText(R.string.split_file)
                binding.tvAction.setText(R.string.split_now)
                binding.layoutRanges.visibility = View.VISIBLE
                binding.btnAddRange.visibility = View.VISIBLE
                binding.adsLayout.visibility = View.GONE
                setupRangeList()
            }

            "tools_optimise_pdf_to_compress" -> {
                isPdfTool = true
                binding.tvTitle.setText(R.string.optimiser_file)
                binding.tvAction.setText(R.string.optimiser)
                loadNativeAd()
            }

            "tools_extract_zip" -> {
                binding.tvTitle.setText(R.string.extract)
                binding.tvAction.setText(R.string.extract)
                loadNativeAd()
            }
        }
    }

    /**
     * Forwards every result to onFilePicked. It is registered alongside the zip picker in
     * initializeScreen.
     */
    private fun registerFilePicker() {
        filePickerLauncher = registerForActivityResult(
            StartActivityForResult()
        ) { result: ActivityResult? ->
            onFilePicked.onActivityResult(
                result!!
            )
        }
    }

    /**
     * True only when both fields are non-empty and equal. For example, "abc" with "abc" passes,
     * while "abc" with an empty confirmation fails.
     */
    private fun passwordsMatch(): Boolean {
        return binding.etPassword.text.isNotEmpty() && binding.etConfirmPassword.text.isNotEmpty() &&
                binding.etPassword.text.toString() == binding.etConfirmPassword.text.toString()
    }

    /**
     * Rejects an empty list and any range that ends past pageCount, has 0 as its start or end, or
     * starts after it ends. Example with pageCount 10: 1–10 and 3–5 pass, while 4–2 and 5–12 fail.
     * If pageCount is 0, every range with a non-zero end fails.
     */
    private fun isValidRangeList(rangeList: ArrayList<SplitRangeItem>): Boolean {
        if (rangeList.isEmpty()) {
            return false
        }
        for (i in rangeList.indices) {
            if (rangeList[i].end > pageCount) {
                return false
            }
            if (rangeList[i].end == 0 || rangeList[i].start == 0) {
                return false
            }
            if (rangeList[i].start > rangeList[i].end) {
                return false
            }
        }
        return true
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener { onBackClick(it) }
        // The add-file button goes through onConvertClick, which checks permission and the file
        // limit before opening a chooser.
        binding.btnAddFile.setOnClickListener { onConvertClick(it) }
        binding.btnAction.setOnClickListener { onActionClick(binding, it) }
        binding.btnAddRange.setOnClickListener { onAddRangeClick(it) }
    }

    /**
     * Builds the next label from the current count, so with two ranges the new one is "Range 3".
     * Taps are ignored while processing.
     */
    private fun onAddRangeClick(v: View) {
        if (!isProcessing) {
            val rangeCount = rangeLabels.size
            rangeLabels.add("Range " + (rangeCount + 1))
            rangeAdapter?.updateRanges()
            rangeAdapter?.notifyDataSetChanged()
        }
    }

    private fun onBackClick(v: View) {
        if (!isProcessing) finish()
    }

    /**
     * Permission comes first: without it, the dialog shows even during processing. For types 1, 4,
     * 5, 6 and 7 the chooser opens only while no file is held, and a later tap shows the one-file
     * limit. Types 2, 3, 8 and 9 open the chooser every time, so several files can be added. Any
     * other type only shows the limit message.
     */
    private fun onConvertClick(v: View) {
        try {
            if (needsStoragePermission) {
                PermissionDialog.newInstance()
                    .show(
                        supportFragmentManager,
                        "permissionDialog"
                    )
            } else if (!isProcessing) {
                if (toolType == 1 || toolType == 7 || toolType == 6 || toolType == 4 || toolType == 5) {
                    if (fileBytesList.size < 1) openFileChooser(toolType)
                    else {
                        if (toolType == 3 || toolType == 2 || toolType == 8 ||
                            toolType == 9
                        ) {
                            openFileChooser(toolType)
                        } else {
                            ToastHelper.show(
                                this@ToolsDetailActivity,
                                getString(R.string.maximum_one_file_added)
                            )
                        }
                    }
                } else {
                    if (toolType == 3 || toolType == 2 || toolType == 8 || toolType == 9) {
                        openFileChooser(toolType)
                    } else ToastHelper.show(
                        this@ToolsDetailActivity,
                        getString(R.string.maximum_one_file_added)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Behaves in one of three ways depending on screen state. A missing connection stops
     * everything first. On the error screen, the tap restores the content and reconfigures the
     * tool without starting anything. Otherwise, with no files it asks for one, and with files it
     * starts either the zip extraction or a conversion.
     */
    private fun onActionClick(bp: ActivityToolsDetailBinding, v: View) {
        if (!isProcessing) {
            if (!NetworkConnectivity(this).isConnected()) {
                ToastHelper.show(
                    this,
                    getString(R.string.no_internet_connection)
                )
                return
            }
            // layoutContent is hidden only by the error screen in onFailure, so this branch is the
            // retry path.
            if (bp.layoutContent.visibility == View.GONE) {
                bp.layoutError.visibility = View.GONE
                bp.layoutContent.visibility = View.VISIBLE
                configureToolUi(toolName!!)
            } else {
                if (fileNameList.isEmpty()) {
                    ToastHelper.show(
                        this@ToolsDetailActivity,
                        getString(R.string.please_select_file)
                    )
                } else if (toolName == "tools_extract_zip") {
                    isProcessing = true
                    requireViewModel().processingState().setValue(true)
                    bp.btnAction.visibility = View.GONE
                    bp.layoutProgress.visibility = View.VISIBLE
                    logToolOpened("tools_extract_zip", 1)
                    // The extraction runs on a single-use background thread. shutdown still lets
                    // the queued task finish before the thread ends.
                    val executor = Executors.newSingleThreadExecutor()
                    executor.execute { runZipExtraction() }
                    executor.shutdown()
                } else {
                    // Lock needs matching, non-empty passwords. A blank first field gets "Please
                    // enter password"; any other mismatch gets the mismatch message.
                    if (toolName == "tools_secure_encrypt_pdf" && !passwordsMatch()) {
                        if (bp.etPassword.text.toString().trim() == "")
                            ToastHelper.show(
                                this@ToolsDetailActivity, "Please enter password"
                            )
                        else ToastHelper.show(
                            this@ToolsDetailActivity,
                            getString(R.string.password_mismatch)
                        )
                        isProcessing = false
                        requireViewModel().processingState().setValue(false)
                        return
                    } else if (toolName == "tools_secure_decrypt_pdf" && bp.etPassword.text.toString() == "") {
                        ToastHelper.show(
                            this@ToolsDetailActivity,
                            getString(R.string.please_enter_password)
                        )
                        isProcessing = false
                        requireViewModel().processingState().setValue(false)
                        return
                    }
                    // The ad is shown before the conversion begins. If it is still up when a
                    // result arrives, openResult waits for it to close.
                    showInterstitialAd()
                    logToolOpened(toolName!!, fileNameList.size)
                    converter!!.attachActivity(this@ToolsDetailActivity)
                    isProcessing = true
                    bp.btnAction.visibility = View.GONE
                    bp.layoutProgress.visibility = View.VISIBLE
                    currentIndex = 0

                    password =
                        if (toolName == "tools_secure_encrypt_pdf" || toolName == "tools_secure_decrypt_pdf") bp.etPassword.text.toString() else "****"
                    var rangeList = ArrayList<SplitRangeItem>()
                    // Only the split tool creates rangeAdapter, so for other tools an empty list
                    // is passed to setup.
                    if (rangeAdapter != null) rangeList = rangeAdapter?.getRangeList()!!

                    // Validated before setup but acted on after it, so the listener is installed
                    // in either case.
                    val isValidRangeList =
                        if (toolName == "tools_pdftools_split_pdf") isValidRangeList(
                            rangeList
                        ) else true

                    converter!!.setup(
                        password!!,
                        rangeList,
                        object : ConversionListener {
                            // Advances to the next pair of list entries. Example with three files:
                            // index 1 converts with isLast false, index 2 converts with isLast
                            // true, and a further call to index 3 converts nothing.
                            override fun onNextFile() {
                                currentIndex = currentIndex + 1
                                val isLast = currentIndex == fileBytesList.size - 1

                                if (currentIndex < fileBytesList.size) {
                                    converter!!.convert(
                                        this@ToolsDetailActivity,
                                        fileBytesList[currentIndex],
                                        fileNameList[currentIndex],
                                        toolName!!,
                                        isLast,
                                        currentIndex
                                    )
                                }
                            }

                            override fun onDownloading() {
                                runOnUiThread {
                                    bp.tvProgressStatus.setText(R.string.downloading)
                                }
                            }

                            // LiveData.setValue must run on the main thread, so the state change
                            // is posted there before the result is opened.
                            override fun onSuccess(path: String?) {
                                runOnUiThread {
                                    requireViewModel().processingState().setValue(false)
                                }
                                openResult(path)
                            }

                            // For unlock, any failure is reported as a wrong password and the form
                            // stays in place. For other tools, the error screen replaces the
                            // content. A message containing "limit" in any letter case shows the
                            // stored limit text and "Try Later"; anything else shows the try-again
                            // label. Tapping the visible button then runs the retry path in
                            // onActionClick.
                            override fun onFailure(s: String?) {
                                isProcessing = false
                                runOnUiThread {
                                    requireViewModel().processingState().setValue(false)
                                }

                                if (toolName == "tools_secure_decrypt_pdf") {
                                    runOnUiThread {
                                        bp.btnAction.visibility = View.VISIBLE
                                        bp.layoutProgress.visibility = View.GONE
                                        ToastHelper.show(
                                            this@ToolsDetailActivity,
                                            getString(R.string.the_password_is_incorrect)
                                        )
                                    }
                                } else {
                                    // Switches screens only while the error layout is still
                                    // hidden, so a later failure after the error screen is up
                                    // changes nothing more.
                                    if (bp.layoutError.visibility == View.GONE) {
                                        runOnUiThread {
                                            bp.layoutContent.visibility = View.GONE
                                            bp.layoutError.visibility = View.VISIBLE
                                            bp.btnAction.visibility = View.VISIBLE
                                            bp.layoutProgress.visibility = View.GONE
                                            if (s != null && s.contains(
                                                    "limit", ignoreCase = true
                                                )
                                            ) {
                                                bp.tvErrorMessage.text = AppPrefs.getLimitMessage()
                                                bp.tvAction.text = "Try Later"
                                            } else {
                                                bp.tvAction.setText(R.string.try_again)
                                            }
                                        }
                                    }
                                }
                            }

                            override fun onProcessing() {
                                runOnUiThread {
                                    bp.tvProgressStatus.setText(R.string.processing)
                                }
                            }

                            override fun onUploading() {
                                runOnUiThread {
                                    bp.tvProgressStatus.setText(R.string.uploading)
                                }
                            }

                        })

                    // True for a single file. Multi-file runs start at index 0 with isLast false
                    // and rely on onNextFile for the remaining files.
                    val isLastFile = fileBytesList.size == 1

                    // Split converts only the first file, and only after the range check passes.
                    // An invalid list restores the idle UI and shows the page count the ranges
                    // must fit.
                    if (toolName == "tools_pdftools_split_pdf") {
                        if (isValidRangeList) {
                            Utilities.hideKeyboard(this@ToolsDetailActivity)
                            converter!!.convert(
                                this@ToolsDetailActivity,
                                fileBytesList[0],
                                fileNameList[0],
                                toolName!!,
                                isLastFile,
                                0
                            )
                            rangeAdapter?.notifyDataSetChanged()
                            requireViewModel().processingState().setValue(true)
                        } else {
                            isProcessing = false
                            requireViewModel().processingState().setValue(false)
                            bp.btnAction.visibility = View.VISIBLE
                            bp.layoutProgress.visibility = View.GONE
                            ToastHelper.show(
                                this@ToolsDetailActivity,
                                getString(R.string.invalid_range) + " " + pageCount
                            )
                        }
                    } else {
                        // An exception thrown synchronously by convert is logged, and the
                        // processing LiveData is cleared.
                        try {
                            requireViewModel().processingState().setValue(true)

                            converter!!.convert(
                                this@ToolsDetailActivity,
                                fileBytesList[0],
                                fileNameList[0],
                                toolName!!,
                                isLastFile,
                                0
                            )
                        } catch (e: Exception) {
                            requireViewModel().processingState().setValue(false)
                            e.printStackTrace()

                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the executor started in onActionClick. IOExceptions from processFile, including the
     * outside-folder check, are logged, and the idle UI is restored on the main thread.
     */
    private fun runZipExtraction() {
        try {
            processFile(fileUri!!)
        } catch (e: IOException) {
            e.printStackTrace()
            runOnUiThread {
                isProcessing = false
                requireViewModel().processingState().setValue(false)
                binding.layoutProgress.visibility = View.GONE
                binding.btnAction.visibility = View.VISIBLE
            }
        }
    }

    private fun requireViewModel(): ToolsViewModel {
        return progressViewModel
    }

    /**
     * For content URIs the file is obtained through FileUtils before counting, and a count of 0 is
     * reported as a password-protected file without rejecting it. File URIs are counted in place
     * with no message. An IOException leaves the previous pageCount unchanged.
     */
    private fun checkSplitPageCount(fileUri: Uri) {
        if (fileUri.scheme
                .equals(
                    ContentResolver.SCHEME_CONTENT,
                    ignoreCase = true
                )
        ) {
            try {
                val file = FileUtils.getFileFromUri(this, fileUri)
                pageCount = FileHelper.getPageCount(file)
                if (pageCount == 0) ToastHelper.show(
                    this,
                    "You cannot split Password protected document!"
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            val file = File(fileUri.path.toString())
            try {
                pageCount = FileHelper.getPageCount(file)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Resolves the zip to a local File, copied first for content URIs. It then creates an output
     * folder named after the zip without its extension, inside the app's Downloads files folder,
     * unzips into it and passes the folder path to openResult. Example: "photos.zip" extracts into
     * a "photos" folder under that root.
     */
    private fun processFile(fileUri: Uri) {
        if (fileUri.scheme
                .equals(
                    ContentResolver.SCHEME_CONTENT,
                    ignoreCase = true
                )
        ) {
            fileName = FileUtils.getFileNameFromUri(this, fileUri)
            file = FileUtils.copyUriToFile(this, fileUri)
        } else {
            selectedFile = File(fileUri.path.toString())
            file = selectedFile
            fileName = selectedFile?.name
        }
        val rootPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString()
        val baseName = File(fileName!!).name
        val resizedDir = File(
            rootPath + File.separator + baseName.substring(
                0,
                baseName.lastIndexOf('.')
            )
        )
        // Canonical paths resolve "." and ".." segments, so a folder name that climbs out of
        // rootPath is refused. For example, "...zip" yields "..", whose canonical path is the
        // parent of the root, and an IOException is thrown before any folder is created or file
        // written.
        val rootCanonical = File(rootPath).canonicalPath
        val targetCanonical = resizedDir.canonicalPath
        if (targetCanonical != rootCanonical &&
            !targetCanonical.startsWith(rootCanonical + File.separator)
        ) {
            throw IOException("Target folder is outside of $rootCanonical")
        }
        resizedDir.mkdirs()
        FileHelper.unzip(file, resizedDir)
        openResult(resizedDir.absolutePath)
    }

    /**
     * Attaches listeners to whichever interstitial is held. Each way a shown ad can end clears
     * isAdShowing, replays a pending resultPath through openResult and requests a replacement. A
     * conversion that finished while the ad was up therefore still opens its result.
     */
    @SuppressLint("WrongConstant")
    private fun setupAdListeners() {
        if (interstitialAd != null) {
            interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    interstitialAd = null
                    isAdShowing = false
                    // isAdShowing is cleared before openResult runs, otherwise the result would be
                    // deferred again and never opened.
                    if (resultPath != null) openResult(resultPath)
                    loadInterstitialAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    interstitialAd = null
                    isAdShowing = false
                    loadInterstitialAd()
                    if (resultPath != null) openResult(resultPath)
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    isAdShowing = true
                }
            }
        }
        if (maxInterstitialAd != null) {
            // The MAX listener is set on each newly loaded ad, because loadInterstitialAd calls
            // this method again after every load.
            maxInterstitialAd!!.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    Analytics.logEventWithParams(
                        "AdDisplayed",
                        bundleOf("status" to "Success")
                    )
                }

                // For MAX, the reference is dropped and a new ad requested as soon as this one
                // appears, not when it closes.
                override fun onAdDisplayed(ad: MaxAd) {
                    maxInterstitialAd = null
                    isAdShowing = true
                    loadInterstitialAd()
                }

                override fun onAdHidden(ad: MaxAd) {
                    maxInterstitialAd = null
                    isAdShowing = false
                    if (resultPath != null) openResult(resultPath)
                    loadInterstitialAd()
                }

                override fun onAdClicked(ad: MaxAd) {}
                override fun onAdLoadFailed(
                    adUnitId: String,
                    error: MaxError
                ) {
                    maxInterstitialAd = null
                    loadInterstitialAd()
                    Analytics.logEventWithParams(
                        "AdDisplayed",
                        bundleOf("status" to "Failure")
                    )
                }

                override fun onAdDisplayFailed(
                    ad: MaxAd, error: MaxError
                ) {
                    maxInterstitialAd = null
                    isAdShowing = false
                    if (resultPath != null) openResult(resultPath)
                    loadInterstitialAd()
                }
            })
        }
    }

    /**
     * Handles a file passed in with the "has_file" extra and its URI as intent data. When
     * FileHelper.getFileType() returns 1, an encrypted PDF is refused. The size rules match
     * onFilePicked but are measured on the bytes read, and each refusal closes the screen; the ads
     * dialog closes it when dismissed. There is no extension check. A read failure returns without
     * adding anything.
     */
    private fun loadIntentFile() {
        try {
            val intent = intent
            if (intent != null) {
                val bundle = intent.extras
                if (bundle != null && bundle.containsKey("has_file")) {
                    val uri = intent.data
                    if (uri != null) {
                        if (FileHelper.getFileType() == 1) {
                            if (isPdfEncrypted(uri, contentResolver)) {
                                ToastHelper.show(
                                    this,
                                    "Please select a unencrypted file!"
                                )
                                finish()
                                return
                            }
                        }
                        try {
                            val data = contentResolver.openInputStream(uri).use { IOUtils.toByteArray(it) }
                            fileBytes = data

                            val fileSizeInBytes = data.size.toLong()

                            if (!AppPrefs.isPremium() && fileSizeInBytes > adSizeThreshold && fileSizeInBytes < maxFileSize) {
                                RemoveAdsDialog.newInstance(
                                    true,
                                    object : DismissListener {
                                        override fun onDismiss() {
                                            finish()
                                        }
                                    })
                                    .show(supportFragmentManager, "removeAds")
                                return
                            }
                            if (fileSizeInBytes > maxFileSize) {
                                ToastHelper.show(
                                    this,
                                    "Please select a file less than 15 MB"
                                )
                                finish()
                                return
                            }
                            fileBytesList.add(fileBytes!!)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            return
                        }
                        fileUri = uri
                        fileName = if (uri.scheme.equals(
                                ContentResolver.SCHEME_CONTENT,
                                ignoreCase = true
                            )
                        ) {
                            FileUtils.getFileNameFromUri(
                                this,
                                uri
                            )
                        } else {
                            File(uri.path.toString()).name
                        }
                        fileNameList.add(fileName!!)
                        refreshFileList()
                        // start processing the received file automatically
                        CoroutineScope(Dispatchers.Main).launch {
                            // Dispatchers.Main posts the coroutine, so the click runs after
                            // onCreate returns, and the 200 ms delay adds a further pause before
                            // it fires.
                            delay(200)
                            binding.btnAction.performClick()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the URI read-only and tries to open it with PdfRenderer, which throws
     * SecurityException for password-protected PDFs. Only that exception counts as encrypted. A
     * missing descriptor or any other error, such as a file that is not a PDF, returns false. The
     * descriptor is closed in finally either way.
     */
    private fun isPdfEncrypted(
        fileUri: Uri, contentResolver: ContentResolver
    ): Boolean {
        try {
            val fileDescriptor = contentResolver.openFileDescriptor(fileUri, "r")
                ?: return false
            return try {
                PdfRenderer(fileDescriptor).close()
                false
            } catch (e: SecurityException) {
                true
            } finally {
                fileDescriptor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Maps the screen's tool name to the name sent to the count endpoint. An unmapped name is sent
     * unchanged, and a null toolName becomes the string "null" through toString.
     */
    private fun getApiToolName(): String {
        return when (toolName) {
            "tools_pdftools_split_pdf" -> "splitPdf"
            "tools_pdftools_merge_pdf" -> "mergePdf"
            "tools_extract_zip" -> "extractImages"
            "tools_optimise_pdf_to_compress" -> "compressFile"
            "tools_secure_decrypt_pdf" -> "unlockFile"
            "tools_optimise_pdf_to_decompress" -> "extractText"
            "tools_generate_pdf_from_doc" -> "docToPdf"
            "tools_generate_pdf_from_jpg" -> "jpgToPdf"
            "tools_generate_pdf_from_png" -> "pngToPdf"
            "tools_generate_pdf_from_ppt" -> "pptToPdf"
            "tools_generate_pdf_from_xls" -> "xlsToPdf"
            "tools_generate_pdf_from_zip" -> "zipToPdf"
            "tools_convert_pdf_to_doc" -> "pdfToDoc"
            "tools_convert_pdf_to_jpg" -> "pdfToJpeg"
            "tools_convert_pdf_to_png" -> "pdfToPng"
            "tools_convert_pdf_to_ppt" -> "pdfToPpt"
            "tools_convert_pdf_to_xls" -> "pdfToXls"
            "tools_convert_pdf_to_zip" -> "pdfToZip"
            "tools_secure_encrypt_pdf" -> "lockFile"
            else -> toolName
        }.toString()

    }
}
