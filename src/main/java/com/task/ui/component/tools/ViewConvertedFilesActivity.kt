/*
 * Lists the files produced for a source path that arrives in the "filePath" extra, in a vertical
 * RecyclerView. onCreate tints the status bar, runs setupViews and then the prompt check.
 * setupViews asks the view model to load files, and the view model's LiveData appends to the
 * shared fileList, refreshes the adapter and logs the result. Clicks go to a callback from
 * FileHelper when one exists; otherwise the file is opened directly. A counter in SharedPrefs
 * alternates between the rating dialog and the premium screen, and non-premium users see a native
 * ad that onResume hides once they become premium.
 */
package com.task.ui.component.tools

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.nativead.NativeAd
import com.task.ui.component.billing.GetPremiumActivity
import documents.excel.word.office.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import unnamed.ConvertedFilesViewModel
import unnamed.ActivityConvertedFilesBinding
import unnamed.AdsManager
import unnamed.AnalyticsLogger
import unnamed.ConvertedFileCallback
import unnamed.FileHelper
import unnamed.ConvertedFilesAdapter
import unnamed.FileOpener
import unnamed.NativeAdListener
import unnamed.AppPrefs
import com.calvetec.adsdk.data.local.SharedPrefs
import unnamed.RateUsDialog
import unnamed.StatusBarHelper
import unnamed.hide

class ViewConvertedFilesActivity : LocationEntry<ActivityConvertedFilesBinding>() {

    private var filePath: String? = null
    private var file: File? = null

    private lateinit var adapter: ConvertedFilesAdapter
    private lateinit var fileList: ArrayList<File>
    private var callback: ConvertedFileCallback? = null
    private val viewModel by viewModels<ConvertedFilesViewModel>()
    private var format: String = ""

    override fun createBinding() = ActivityConvertedFilesBinding.inflate(layoutInflater)

    fun setupViews() {
        // Without the extra, file stays null and no files are loaded, but the observer and the ad
        // setup below still run.
        if (intent != null && intent.extras!!.containsKey("filePath")) {
            filePath = intent.extras!!.getString("filePath")
            file = File(filePath!!)
        }
        fileList = ArrayList()
        callback = FileHelper.getFileCallback()
        binding.btnBack.setOnClickListener { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL, false
        )
        fileList.clear()
        if (file != null) {
            viewModel.loadFiles(file!!)
        }
        // Selection and long clicks are forwarded to the shared callback. A plain click falls back
        // to FileOpener only when FileHelper supplied no callback.
        val fileCallback = object : ConvertedFileCallback() {
            override fun onFileSelected(file: File) {
                callback?.onFileSelected(file)
            }

            override fun onFileLongClicked(file: File) {
                callback?.onFileLongClicked(file)
            }

            override fun onFileClicked(file: File) {
                if (callback != null) {
                    callback!!.onFileClicked(file)
                } else {
                    FileOpener.openFile(this@ViewConvertedFilesActivity, file, 0)
                }
            }
        }
        adapter = ConvertedFilesAdapter(fileList, this, fileCallback)
        binding.recyclerView.adapter = adapter
        // Each emission is appended to fileList rather than replacing it, so several emissions
        // accumulate entries, and notifyDataSetChanged redraws the whole list.
        viewModel.getConvertedFiles().observe(this) {
            if (it.files() != null) {
                fileList.addAll(it.files()!!)
                adapter.notifyDataSetChanged()
                if (fileList.size > 0) {
                    val mFile = fileList[0]
                    // The format is everything from the first '.' in the full path:
                    // "/out/report.pdf" gives ".pdf", but "/a.b/x.pdf" gives ".b/x.pdf".
                    format = mFile.absolutePath.substring(mFile.absolutePath.indexOf("."))
                    // This is logged once per non-empty emission, and the count is the accumulated
                    // list size, not just the new batch.
                    logConvertPage(filePath!!, fileList.size, format)
                }
            }
        }
        // The premium state is checked only here, so the ad is requested once, at setup.
        if (!AppPrefs.isPremium()) {
            loadNativeAd()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarColor(
            R.color.white,
            binding.root,
            this@ViewConvertedFilesActivity
        )
        setupViews()
        checkConversionPrompt()
    }

    private fun checkConversionPrompt() {
        // This runs on the IO dispatcher in a scope not tied to the activity, and the UI work
        // switches to Main. Trace: a stored 0 becomes 1 and the rating dialog shows unless
        // "has_rated" is set; on the next open, 1 is reset to 0 and non-premium users get
        // GetPremiumActivity.
        CoroutineScope(Dispatchers.IO).launch {
            val count = SharedPrefs.getInt("conversion_count", 0)
            if (count >= 1) {
                SharedPrefs.putInt("conversion_count", 0)
                if (!AppPrefs.isPremium()) {
                    withContext(Dispatchers.Main) {
                        val intent = Intent(this@ViewConvertedFilesActivity, GetPremiumActivity::class.java)
                        startActivity(intent)
                    }
                }
            } else {
                SharedPrefs.putInt("conversion_count", count + 1)
                withContext(Dispatchers.Main) {
                    if (!SharedPrefs.getBoolean("has_rated", false)) {
                        // The 300 ms delay suspends the coroutine on Main without blocking the UI
                        // thread.
                        delay(300)
                        val dialog = RateUsDialog()
                        dialog.show(supportFragmentManager, "rate_us")
                    }
                }
            }
        }
    }

    private fun loadNativeAd() {
        // The ad frame's visibility follows the load outcome, and both outcomes are logged as
        // "AdDisplayed" with a Success or Failure status.
        AdsManager.loadNative(
            this,
            adFrameLayout = binding.adView,
            adId = "home_native_v2",
            isMRec = false,
            callback = object : NativeAdListener() {
                override fun onAdFailed(errors: MutableList<*>) {
                    super.onAdFailed(errors)
                    binding.adView.visibility = View.GONE
                    AnalyticsLogger.logEvent(
                        "AdDisplayed",
                        bundleOf("status" to "Failure")
                    )
                }

                override fun onAdLoaded(nativeAd: NativeAd) {
                    super.onAdLoaded(nativeAd)
                    binding.adView.visibility = View.VISIBLE
                    AnalyticsLogger.logEvent(
                        "AdDisplayed",
                        bundleOf("status" to "Success")
                    )
                }
            },
            lifecycle = lifecycle
        )
    }

    override fun initData() {
        // No action needed
    }

    /**
     * The save location is the source path from the extra, so the event can only fire when that
     * extra was present.
     */
    private fun logConvertPage(loc: String, fileCount: Int, format: String) {
        val bundle = Bundle()
        bundle.putString("saveLocation", loc)
        bundle.putInt("outputCount", fileCount)
        bundle.putString("format", format)
        AnalyticsLogger.logEvent("convertPage", bundle)
    }

    override fun onResume() {
        super.onResume()
        // The premium state is rechecked on every resume, so the ad disappears once the user
        // becomes premium while this screen stays open behind another.
        if (AppPrefs.isPremium()) {
            binding.adView.hide()
        }
    }
}
