/*
 * Hosts the home screen: a four-page pager switched by a bottom navigation bar, a side drawer with
 * account and premium entries, an inline file search, and the actions that open, share or pin
 * files from shared storage. On creation it builds the Google sign-in client, view models,
 * permission prompts and pages, then scans storage through FileManager on an IO thread and
 * publishes per-type counts to HomeViewModel on the main thread. Counts saved in AppPrefs and file
 * entities from the database fill the screen until a scan completes; bindFileCounts then clears
 * shouldRefreshFiles so later entity emissions are not restored over the fresh scan. Premium and
 * login state are re-applied in onResume and through LiveData events. Opening a file falls back to
 * a permission dialog when storage access is missing.
 */
package com.task.ui.component.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.calvetec.adsdk.data.enums.AppOpenLoadType
import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.task.ui.component.billing.GetPremiumActivity
import com.task.ui.component.login.LogInActivity
import com.task.ui.component.splash.SplashActivity
import com.task.worker.FileModifiedNotificationWorker
import documents.excel.word.office.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AccountEvents
import unnamed.ActivityMainBinding
import unnamed.AnalyticsLogger
import unnamed.AppPrefs
import unnamed.CreateFileDialog
import unnamed.DefaultViewerDialog
import unnamed.DrawerActions
import unnamed.ExitBottomSheet
import unnamed.ExitListener
import unnamed.FileCallback
import unnamed.FileCountLabels
import unnamed.FileEntityViewModel
import unnamed.FileFragment
import unnamed.FileListAdapter
import unnamed.FileListItem
import unnamed.FileManager
import unnamed.HomeFragment
import unnamed.HomeViewModel
import unnamed.KeyboardUtils
import unnamed.LogoutDialog
import unnamed.NotificationInterval
import unnamed.NotificationSettings
import unnamed.PagerAdapter
import unnamed.PermissionDialog
import unnamed.PermissionManager
import unnamed.PermissionHelper
import unnamed.PremiumEvents
import unnamed.PremiumPrefs
import unnamed.RateUsDialog
import unnamed.RemoteConfig
import unnamed.RemoveAdsDialog
import unnamed.SettingsFragment
import com.calvetec.adsdk.data.local.SharedPrefs
import unnamed.StatusBarHelper
import unnamed.StorageHelper
import unnamed.StorageViewModel
import unnamed.ToolsFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.gone
import io.reactivex.rxjava3.core.Observer
import androidx.core.content.res.ResourcesCompat
import unnamed.lh
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable
import unnamed.v4
import unnamed.visible
import unnamed.vr2
import io.reactivex.rxjava3.core.ObservableEmitter
import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Implements the file-row callbacks (onFileClick, onShareFile, onCreateShortcut,
 * onSearchResultClick) and is the one View.OnClickListener for the search button, clear, back and
 * search-bar views; onClick tells those views apart by reference.
 */
class MainActivity : BaseHomeActivity<ActivityMainBinding>(), FileCallback, View.OnClickListener,
    FileListAdapter.Callback, FileFragment.LocationEntry {

    companion object {
        private val TAG: String = MainActivity::class.java.simpleName
    }

    /**
     * Last file acted on. openSelectedFile reads it through !!, so onFileClick sets it before any
     * branch runs.
     */
    private var selectedFile: File? = null
    private var storageHelper: StorageHelper? = null
    private var remoteConfigBuilder: RemoteConfig.Builder? = null
    /**
     * True once a scan has completed, or when HomeViewModel.isFilesLoaded says so. The back button
     * rescans only while it is set, and onResume hides the progress bar only while it is set.
     */
    private var filesLoaded = false
    private var isDefaultLaunch = true
    private var disposable: Disposable? = null
    private var homeViewModel: HomeViewModel? = null
    private var launchExtras: Bundle? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Mirrors HomeViewModel.isToolDetailOpen through the observer in observeViewModels.
     * handleExitRequest uses it to choose between closing a tool detail page and leaving the app.
     */
    private var isDataLoaded = false
    /**
     * Starts true so database entities can fill the lists at launch. bindFileCounts and an empty
     * database both clear it, and after that observeViewModels stops restoring entities.
     */
    private var shouldRefreshFiles = true
    private var fileEntityViewModel: FileEntityViewModel? = null
    /**
     * Created in onCreate. onResume and storageSettingsLauncher dereference it with !!, which
     * depends on onCreate having run first.
     */
    var permissionManager: PermissionManager? = null
        private set
    private var hasSearchText = false
    /**
     * Epoch milliseconds of the last CreateFileDialog shown. showPermissionDialog uses it to drop
     * taps that come within 500 ms.
     */
    private var lastCreateDialogTime = 0L
    private var fragmentList: ArrayList<Fragment>? = null
    private var pendingFiles: ArrayList<File>? = null
    private var fileListAdapter: FileListAdapter? = null
    private var pagerAdapter: PagerAdapter? = null
    /**
     * Starts as true and is flipped by onViewToggleClicked. showGridLayout and showListLayout also
     * write the new mode to AppPrefs.
     */
    private var isListView = true
    /**
     * The four page fragments are kept after setupPagers so premium handling can reach them. They
     * are null until then, hence the safe calls on them elsewhere.
     */
    private var homeFragment: HomeFragment? = null
    private var fileFragment: FileFragment? = null
    private var toolsFragment: ToolsFragment? = null
    private var settingsFragment: SettingsFragment? = null
    private var storageViewModel: StorageViewModel? = null
    /**
     * Both are set in onCreate. signOutGoogle would throw UninitializedPropertyAccessException if
     * it ran before that.
     */
    private lateinit var googleSignInOptions: GoogleSignInOptions
    private lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Times one full scan: reloadAllFiles starts it and stops it in its onComplete. refreshFiles
     * does not touch it.
     */
    private val loadingTrace: Trace = FirebasePerformance.getInstance().newTrace("TotalFileLoading")

    /**
     * Unique work name, so enqueueUniquePeriodicWork keeps a single notification job that later
     * schedule calls update instead of duplicating.
     */
    private val workName = "notification_worker"

    /**
     * Notification permission request used on API 33 and up. Whatever the answer, the callback
     * goes on to the storage check in showCreateFileDialog.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (!isGranted) {
            isGranted.toString()
        }
        showCreateFileDialog()
    }

    /**
     * Receives the result of the all-files-access settings screen. The result object itself is
     * ignored: access is read again from Environment.isExternalStorageManager, and below API 30
     * the callback does nothing.
     */
    val storageSettingsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                // The permission prompt is dismissed in both branches. Only a grant records the
                // flag in AppPrefs and starts a full scan.
                permissionManager!!.dismiss()
                this.firebaseAnalytics?.logEvent("Permission", bundleOf("status" to "Granted"))
                AppPrefs.setPermissionGranted(this, true)
                reloadAllFiles()
            } else {
                permissionManager!!.dismiss()
                this.firebaseAnalytics?.logEvent("Permission", bundleOf("status" to "Denied"))
                Toast.makeText(this, getString(R.string.allow_permission_for_storage_access), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Maps each bottom navigation item to a pager page through the show...Tab methods: home 0,
     * file 1, tools 2, settings 3. Returning true for every id, unknown ones included, lets the
     * bar mark the tapped item as selected.
     */
    private val bottomNavListener = NavigationBarView.OnItemSelectedListener { item ->
        when (item.itemId) {
            R.id.file -> {
                showFileTab()
            }

            com.bririzo.ui.R.id.home -> {
                showHomeTab()
            }

            R.id.settings -> {
                showSettingsTab()
            }

            R.id.tools -> {
                showToolsTab()
            }
        }
        true
    }

    /**
     * Reacts to one-shot account events. Each handler posts false back after acting, because
     * LiveData hands its last value to every new observer. A stale true would otherwise refresh or
     * sign out again when the activity is recreated.
     */
    override fun observeViewModel() {
        val events = AccountEvents.Bus
        events.profileUpdated.observe(this) { updated ->
            if (updated) {
                refreshLoginState()
                AccountEvents.Bus.profileUpdated.postValue(false)
            }
        }

        events.signOutRequested.observe(this) { requested ->
            if (requested) {
                signOutGoogle()
                AccountEvents.Bus.signOutRequested.postValue(false)
            }
        }
    }

    // True for file types that are opened inside the app instead of an external viewer
    private fun isUnsupportedFileType(file: File?): Boolean {
        val name = file!!.name
        // Takes the text after the last dot, or the whole name when there is no dot. 'report.pdf'
        // gives 'pdf' and 'README' gives 'README'. Only a name ending in a dot, such as 'notes.',
        // gives the empty string that returns true. A null file throws at the !! above.
        val extension = name.substring(name.lastIndexOf(".") + 1)
        if (extension == "") return true
        // Otherwise the FileManager type code decides: codes 5 to 9 and 11 return true, and every
        // other code returns false.
        val fileType = FileManager.getFileType(file)
        return fileType == 5 || fileType == 6 || fileType == 7 || fileType == 8 || fileType == 9 || fileType == 11
    }

    private fun loadSearchBannerAd() {
        // Premium users skip this entirely. The listener overrides below show the bannerAd
        // container only from the success override and hide it on failure. Each case logs
        // AdDisplayed with Success or Failure.
        if (!PremiumPrefs.isPremium()) {
            v4.u(
                context = this,
                adName = "search_banner",
                showShimmer = false,
                lifecycle = this.lifecycle,
                parentView = binding.bannerAd,
                bannerAdLoadListener = object : lh() {
                    override fun onAdFailedToLoad(adError: ArrayList<String>) {
                        super.onAdFailedToLoad(adError)
                        binding.bannerAd.gone()
                        firebaseAnalytics?.logEvent("AdDisplayed", bundleOf("status" to "Failure"))
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        binding.bannerAd.visible()
                        firebaseAnalytics?.logEvent("AdDisplayed", bundleOf("status" to "Success"))
                    }
                }
            )
        }
    }

    /**
     * Runs each time the drawer opens for a non-premium user. The two listener overrides switch
     * adView between GONE and VISIBLE and log AdDisplayed with Failure or Success.
     */
    private fun loadDrawerNativeAd() {
        v4.u(
            context = applicationContext,
            adName = "drawer_native",
            isService = false,
            showShimmer = false,
            isPreload = false,
            lifecycle = lifecycle,
            parentView = binding.adView,
            nativeAdLoadListener = object : vr2() {
                override fun c(errors: List<String>) {
                    super.c(errors)
                    binding.adView.visibility = View.GONE
                    firebaseAnalytics?.logEvent("AdDisplayed", bundleOf("status" to "Failure"))
                }

                override fun f(ad: NativeAd) {
                    super.f(ad)
                    binding.adView.visibility = View.VISIBLE
                    firebaseAnalytics?.logEvent("AdDisplayed", bundleOf("status" to "Success"))
                }
            }
        )
    }

    /**
     * Called from every reloadAllFiles. With notifications disabled nothing is enqueued, and a job
     * enqueued earlier is left as it is.
     */
    private fun schedulePeriodicNotification() {
        if (NotificationSettings.isEnabled()) {
            // The interval enum is split into an amount and a unit: _15 gives 15 minutes, _30
            // gives 30 minutes, _360 gives 6 hours and _720 gives 12 hours.
            val interval = when (NotificationSettings.getInterval()) {
                NotificationInterval._15 -> 15L
                NotificationInterval._30 -> 30L
                NotificationInterval._360 -> 6L
                NotificationInterval._720 -> 12L
            }
            val timeUnit = when (NotificationSettings.getInterval()) {
                NotificationInterval._15,
                NotificationInterval._30 -> TimeUnit.MINUTES

                else -> TimeUnit.HOURS
            }
            val workRequest = PeriodicWorkRequest.Builder(
                FileModifiedNotificationWorker::class.java, interval, timeUnit
            ).build()
            // The UPDATE policy changes the period of an already enqueued job with the same name
            // instead of starting a second one.
            WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                this.workName, ExistingPeriodicWorkPolicy.UPDATE, workRequest
            )
        }
    }

    override fun onClick(v: View?) {
        // The search button swaps the menu bar for the search toolbar and focuses the field so the
        // keyboard opens on it.
        if (v === binding.searchButton) {
            binding.rllActivityMainAppMenu.visibility = View.GONE
            binding.mainSearchToolbar.visibility = View.VISIBLE
            binding.edtActivityMainSearch2.requestFocus()
            KeyboardUtils.showKeyboard(binding.edtActivityMainSearch2)
        } else if (v === binding.ivClearSearch) {
            logAnalyticsEvent("homeSearch", "clickedOn", "searchBar")
            binding.edtActivityMainSearch2.setText("")
            KeyboardUtils.showKeyboard(binding.edtActivityMainSearch2)
        } else if (v == binding.llSearchBar) {
            binding.mainSearchToolbar.gone()
            KeyboardUtils.hideKeyboard(v)
            binding.rllActivityMainAppMenu.visible()
            if (binding.llSearch.visibility == View.VISIBLE) {
                binding.llSearch.visibility = View.GONE
                binding.viewPager.visibility = View.VISIBLE
                binding.edtActivityMainSearch2.setText("")
            }
        } else if (v === binding.ivBack) {
            if (binding.llSearch.visibility == View.VISIBLE) {
                binding.llSearch.visibility = View.GONE
                binding.viewPager.visibility = View.VISIBLE
                binding.edtActivityMainSearch2.setText("")
            }
            if (filesLoaded) {
                FileManager.reset()
                reloadAllFiles()
                Toast.makeText(this, getString(R.string.updating_file), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Fills the labels from counts saved in AppPrefs so numbers appear before a scan completes.
     * All seven values must be non-empty; if any one is missing nothing is posted and the labels
     * keep what they held. A stored PDF count of 7 becomes 'PDF (7)' in both fileCounts and
     * pdfCount.
     */
    private fun updateFileCountLabels() {
        val wordCount = AppPrefs.getWordCount(this)
        val excelCount = AppPrefs.getExcelCount(this)
        val pptCount = AppPrefs.getPptCount(this)
        val pdfCount = AppPrefs.getPdfCount(this)
        val textCount = AppPrefs.getTextCount(this)
        val allFilesCount = AppPrefs.getAllFilesCount(this)
        val screenshotCount = AppPrefs.getScreenshotCount(this)
        if (wordCount != "" && excelCount != "" && pptCount != "" && pdfCount != "" && textCount != "" && allFilesCount != "" && screenshotCount != "") {
            // fileCounts goes through postValue, which is delivered later on the main thread. The
            // single-type LiveData below are set at once, so their observers see the new text
            // first.
            homeViewModel!!.fileCounts.postValue(
                FileCountLabels(
                    "All ($allFilesCount)",
                    "PDF ($pdfCount)",
                    "Excel ($excelCount)",
                    "Word ($wordCount)",
                    "PPT ($pptCount)",
                    "Screenshots ($screenshotCount)",
                    "Text ($textCount)"
                )
            )
            homeViewModel!!.wordCount.value = "Word ($wordCount)"
            homeViewModel!!.excelCount.value = "Excel ($excelCount)"
            homeViewModel!!.pptCount.value = "PPT ($pptCount)"
            homeViewModel!!.pdfCount.value = "PDF ($pdfCount)"
            homeViewModel!!.textCount.value = "Text ($textCount)"
            homeViewModel!!.allCount.value = "All ($allFilesCount)"
            homeViewModel!!.screenshotCount.value = "Screenshots ($screenshotCount)"
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Handles only the write-storage request made with this code. grantResults is checked for
        // emptiness before indexing, because a cancelled request delivers empty arrays. super is
        // called for every request, matched or not.
        if (requestCode == 1118481 && grantResults.isNotEmpty()
            && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppPrefs.setPermissionGranted(this, true)
                reloadAllFiles()
                this.firebaseAnalytics?.logEvent("Permission", bundleOf("status" to "Granted"))
            } else {
                this.firebaseAnalytics?.logEvent("Permission", bundleOf("status" to "Denied"))
                // On denial the same code is handed to PermissionHelper.request together with
                // storageSettingsLauncher, and the loading view is hidden since no scan will run.
                PermissionHelper.request(1118481, this, storageSettingsLauncher)
                binding.llLoading.visibility = View.GONE
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        StatusBarHelper.setStatusBarColor(R.color.white, binding.root, this)

        // Back presses that reach this callback go to handleExitRequest, which shows an exit sheet
        // in both of its branches instead of finishing right away.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleExitRequest()
            }
        })

        // The client is used only by signOutGoogle. It must exist before observeViewModel's
        // sign-out event can fire.
        googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail().build()
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)

        // The layout button starts with the icon that matches the mode saved in AppPrefs.
        if (AppPrefs.isListView(this)) {
            binding.btnFragmentFileLayoutType.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_list_black, null
                )
            )
        } else {
            binding.btnFragmentFileLayoutType.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_list_view, null
                )
            )
        }
        // Non-premium launches set up the ad units named here, while premium launches only show
        // the pro tag.
        if (!PremiumPrefs.isPremium()) {
            v4.u(
                context = this,
                adName = "app_open_v2",
                isPreload = false,
                application = this.application,
                appOpenLoadType = AppOpenLoadType.BACKGROUND_TO_FOREGROUND
            )
            v4.A(this, "exit_native_v2")
            v4.A(this, "tools_native_v2")
            v4.A(this, "drawer_native")
            v4.A(this, "banner_file_open_v2")
        } else {
            binding.tvProTag.visible()
        }
        storageHelper = StorageHelper(this)
        permissionManager = PermissionManager(this)
        remoteConfigBuilder = RemoteConfig.Builder()
        remoteConfigBuilder!!.setProjectId(getString(R.string.firebase_project_id))
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // FileManager is initialized before the view models are observed and before any scan is
        // started further down.
        FileManager.initialize(this)
        // Needs firebaseAnalytics from the line above, because logAnalyticsEvent dereferences it
        // with !!.
        logAnalyticsEvent("AppOpen", "status", "true")
        // The view models are scoped to this activity, so they survive recreation.
        // observeViewModels must come after them because it reads homeViewModel and
        // fileEntityViewModel through !!.
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        fileEntityViewModel = ViewModelProvider(this)[FileEntityViewModel::class.java]
        storageViewModel = ViewModelProvider(this)[StorageViewModel::class.java]
        observeViewModels()

        // Extras are stored before handleInitialDeepLinks, which reads the field rather than its
        // argument's extras.
        launchExtras = intent.extras
        handleInitialDeepLinks(intent)
        if (AppPrefs.isPermissionGranted(this)) {
            AppPrefs.setPermissionGranted(this, true)
        }
        requestStoragePermissionIfNeeded()
        // A scan starts at once when access is already held: write permission on older devices, or
        // all-files access on API 30 and up.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            reloadAllFiles()
        }
        if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            reloadAllFiles()
        }
        // Shows the saved counts while the scan, if one started, is still running.
        updateFileCountLabels()
        loadSearchBannerAd()

        storageHelper = StorageHelper(this)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics?.logEvent("HomeLaunch", bundleOf())

        KeyboardUtils.hideKeyboard(binding.edtActivityMainSearch2)

        setupSearchButtonListener()
        setupSearchInput()
        pendingFiles = arrayListOf<File>()

        binding.ivClearSearch.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.llSearchBar.setOnClickListener(this)
        // A tap on the search field itself only logs an analytics event; typing is handled by the
        // watcher in setupSearchInput.
        binding.edtActivityMainSearch2.setOnClickListener { v ->
            onSearchBarClicked(v)
        }

        binding.btnFragmentFileLayoutType.setOnClickListener { v ->
            onViewToggleClicked(v)
        }

        // Pages are created before the click handlers so the navigation listener registered in
        // setupClicks always has fragments to switch between.
        setupPagers()
        setupClicks()

        // When premium turns on, every page fragment is told to drop its ads. updatePremiumUi
        // posts this same event, so a resume as a premium user also lands here.
        PremiumEvents.premiumActivated.observe(this) { activated ->
            if (activated) {
                fileFragment?.hideAds()
                toolsFragment?.hideAds()
                settingsFragment?.hideAds()
                homeFragment?.showAds(false)
            }
        }
        refreshLoginState()
    }

    override fun onResume() {
        // A permission prompt left open is closed on every resume. After super, the premium state
        // is applied again and the rate or remove-ads prompt may be shown.
        if (permissionManager!!.isShowing()) {
            permissionManager!!.dismiss()
        }
        if (filesLoaded) {
            binding.progressBar.visibility = View.GONE
        }
        super.onResume()
        updatePremiumUi()
        showRateOrPremiumPrompt()
    }

    /**
     * Chooses one of three drawer headers. A Google login shows name, email and the stored photo.
     * Any other login shows a placeholder image with the stored mobile number in the mail field.
     * Logged out shows only the placeholder and the login entry. updatePremiumUi runs first in
     * every case.
     */
    private fun refreshLoginState() {
        val isLoggedIn = SharedPrefs.getBoolean("is_user_logged_in", false)
        updatePremiumUi()
        if (isLoggedIn) {
            if (SharedPrefs.getBoolean("is_google_login", false)) {
                binding.placeholderProfile.gone()
                binding.profile.visible()
                binding.userProfileBg.gone()
                binding.userName.visible()
                binding.userName.text = SharedPrefs.getString("user_name")
                binding.userMail.text = SharedPrefs.getString("user_mail")
                // A Glide failure only prints the stack trace, so the name and mail already set
                // stay in place.
                try {
                    Glide.with(this).load(SharedPrefs.getString("user_dp")).circleCrop()
                        .into(binding.userImage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                binding.placeholderProfile.gone()
                binding.profile.visible()
                binding.userProfileBg.visible()
                binding.userImage.setImageDrawable(
                    resources.getDrawable(
                        R.drawable.ic_user_placeholder
                    )
                )
                binding.userName.text = SharedPrefs.getString("user_name")
                binding.userMail.text = SharedPrefs.getString("user_mobile")
            }
            binding.logIn.gone()
            binding.logOut.visible()
        } else {
            binding.placeholderProfile.visible()
            binding.profile.gone()
            binding.logOut.gone()
            binding.logIn.visible()
        }
    }

    /**
     * Filters HomeViewModel.searchSource by case-insensitive substring, so 'rep' matches both
     * 'Report.pdf' and 'prep.txt'. The first result list creates the adapter for rvSearchResults,
     * and later lists replace the adapter's contents. Results arrive through the observer, so
     * nothing shows until searchSource holds a value; a null view model or source does nothing.
     */
    private fun searchFiles(keyword: String) {
        AnalyticsLogger.logScreen("Search File")
        logAnalyticsEvent("searchResults", "query", keyword)
        var searchResults: ArrayList<File>? = null
        homeViewModel?.searchSource?.observe(this) { files ->
            searchResults = ArrayList(files.filter { it.name.contains(keyword, ignoreCase = true) })
            if (fileListAdapter == null) {
                fileListAdapter = FileListAdapter(this, searchResults!!, this)
                binding.rvSearchResults.adapter = fileListAdapter
            } else {
                fileListAdapter!!.updateList(searchResults!!)
            }
        }
    }

    /**
     * Saves grid mode and shows the list icon as the way back. It is the mirror image of
     * showListLayout.
     */
    private fun showGridLayout() {
        isListView = false
        AppPrefs.setListView(this, false)
        binding.btnFragmentFileLayoutType.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.drawable.ic_list_view, null
            )
        )
    }

    private fun showListLayout() {
        isListView = true
        AppPrefs.setListView(this, true)
        binding.btnFragmentFileLayoutType.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.drawable.ic_list_black, null
            )
        )
    }

    /**
     * Runs on the main thread after a scan completes, which lets it set LiveData values directly.
     * FileManager first builds its per-type lists, then stores them through fileEntityViewModel.
     * Counts come from list sizes, so 3 PDFs among 10 files give 'PDF (3)' and 'All (10)'.
     */
    private fun bindFileCounts() {
        val fileManager = FileManager
        fileManager.setActivity(this)
        fileManager.prepareFileLists()
        // Cleared before the database save, so entities emitted by that save are not restored over
        // the lists just scanned.
        shouldRefreshFiles = false
        homeViewModel!!.loadStatus.value = 2
        fileManager.saveToDatabase(fileEntityViewModel!!)
        homeViewModel!!.fileCounts.postValue(
            FileCountLabels(
                "All (" + fileManager.allFiles.size + ")",
                "PDF (" + fileManager.pdfFiles.size + ")",
                "Excel (" + fileManager.excelFiles.size + ")",
                "Word (" + fileManager.wordFiles.size + ")",
                "PPT (" + fileManager.pptFiles.size + ")",
                "Screenshots (" + fileManager.screenshotFiles.size + ")",
                "Text (" + fileManager.textFiles.size + ")"
            )
        )
        homeViewModel!!.wordCount.value = "Word (" + fileManager.wordFiles.size + ")"
        homeViewModel!!.excelCount.value = "Excel (" + fileManager.excelFiles.size + ")"
        homeViewModel!!.pptCount.value = "PPT (" + fileManager.pptFiles.size + ")"
        homeViewModel!!.pdfCount.value = "PDF (" + fileManager.pdfFiles.size + ")"
        homeViewModel!!.textCount.value = "Text (" + fileManager.textFiles.size + ")"
        homeViewModel!!.allCount.value = "All (" + fileManager.allFiles.size + ")"
        homeViewModel!!.screenshotCount.value = "Screenshots (" + fileManager.screenshotFiles.size + ")"
        // The loaded and loading flags flip only after every count is set. The global filesLoaded
        // event is posted last so its listeners see complete counts.
        homeViewModel!!.isLoaded.value = true
        homeViewModel!!.isLoading.value = false
        FileManager.Events.filesLoaded.postValue(true)
        logAnalyticsEvent("filesLoaded", "countOfFiles", fileManager.allFiles.size.toString())
    }

    // Clears the cached lists and scans the storage again on a background thread
    private fun reloadAllFiles() {
        // Each call starts the trace, schedules the notification job and marks loading before any
        // work begins.
        loadingTrace.start()
        FileManager.Events.filesLoaded.value = false
        schedulePeriodicNotification()
        filesLoaded = false
        homeViewModel!!.isLoading.value = true
        homeViewModel!!.isLoaded.value = false
        // The emitter runs on an IO thread: it resets FileManager, scans from rootDirectory and
        // emits one list. Both the list and completion are delivered on the main thread.
        Observable.create { emitter: ObservableEmitter<ArrayList<File>> ->
            val fileManager = FileManager
            fileManager.reset()
            emitter.onNext(fileManager.scanFiles(fileManager.rootDirectory))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ArrayList<File>> {
            override fun onNext(files: ArrayList<File>) {
                // An empty scan leaves filesLoaded false here, but onComplete sets it true anyway,
                // so empty storage still counts as loaded.
                if (files.size > 0) {
                    filesLoaded = true
                }
            }

            override fun onSubscribe(d: Disposable) {
                // The subscription is kept in disposable; refreshFiles stores its own subscription
                // in the same field.
                disposable = d
            }

            override fun onComplete() {
                filesLoaded = true
                loadingTrace.stop()
                bindFileCounts()
            }

            // On error bindFileCounts is not called, so the counts stay as they were and isLoading
            // stays true as set above.
            override fun onError(e: Throwable) {
                filesLoaded = false
            }
        })
    }

    /**
     * Runs the same background scan and bindFileCounts as reloadAllFiles. It skips the performance
     * trace and notification scheduling, does not reset FileManager.Events.filesLoaded, and its
     * onComplete does not set filesLoaded itself.
     */
    fun refreshFiles() {
        homeViewModel!!.isLoading.value = true
        homeViewModel!!.isLoaded.value = false
        Observable.create { emitter: ObservableEmitter<ArrayList<File>> ->
            val fileManager = FileManager
            fileManager.reset()
            emitter.onNext(fileManager.scanFiles(fileManager.rootDirectory))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ArrayList<File>> {
            override fun onNext(files: ArrayList<File>) {
                if (files.size > 0) {
                    filesLoaded = true
                }
            }

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onComplete() {
                bindFileCounts()
            }

            override fun onError(e: Throwable) {
                filesLoaded = false
            }
        })
    }

    /**
     * Page 3 is settings in the order built by setupPagers. Open search results are closed and the
     * query cleared so the page is not hidden behind them.
     */
    private fun showSettingsTab() {
        binding.viewPager.setCurrentItem(3)
        if (binding.llSearch.visibility == View.VISIBLE) {
            binding.llSearch.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            binding.edtActivityMainSearch2.setText("")
        }
    }

    /**
     * Runs inside with(binding), so `this` inside the lambdas is the binding, which the drawer
     * handlers use to open or close the drawer.
     */
    private fun setupClicks() = with(binding) {
        ivMenu.setOnClickListener { onDrawerMenuOpened(this, it) }
        fab.setOnClickListener { onCreateFileMenuClicked(this, it) }
        rateUs.setOnClickListener { onRateUsClicked(this, it) }
        drawerAction1.setOnClickListener { onDrawerActionOne(this, it) }
        drawerAction2.setOnClickListener { onDrawerActionTwo(this, it) }
        bottomNavigation.setOnItemSelectedListener(bottomNavListener)
        btnSearch.setOnClickListener { onFabClicked(it) }
        tvPremium.setOnClickListener { onGetPremiumClicked(this, it) }
        premiumBanner.setOnClickListener { onPremiumBannerClicked(it) }
        logIn.setOnClickListener { onLoginClicked(it) }
        logOut.setOnClickListener { onLogoutClicked(this, it) }
    }

    /**
     * Page 0 is home. Open search results are closed in the same way as for the other tabs.
     */
    private fun showHomeTab() {
        binding.viewPager.setCurrentItem(0)
        if (binding.llSearch.visibility == View.VISIBLE) {
            binding.llSearch.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            binding.edtActivityMainSearch2.setText("")
        }
    }

    /**
     * Page 1 is the file page. Selecting it also makes the pager callback check storage access.
     */
    private fun showFileTab() {
        binding.viewPager.setCurrentItem(1)
        if (binding.llSearch.visibility == View.VISIBLE) {
            binding.llSearch.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            binding.edtActivityMainSearch2.setText("")
        }
    }

    /**
     * Page 2 is tools, the same page selectToolsTab reaches through the navigation bar.
     */
    private fun showToolsTab() {
        binding.viewPager.setCurrentItem(2)
        if (binding.llSearch.visibility == View.VISIBLE) {
            binding.llSearch.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            binding.edtActivityMainSearch2.setText("")
        }
    }

    /**
     * For premium it hides both ad containers, relabels the drawer entry and tells each fragment
     * to drop ads, then posts premiumActivated. Non-premium shows the containers and home ads
     * again, but makes no call to the other fragments.
     */
    private fun updatePremiumUi() {
        if (PremiumPrefs.isPremium()) {
            binding.tvProTag.visible()
            binding.adView.gone()
            binding.tvPremium.text = "Premium"
            binding.bannerAd.gone()
            fileFragment?.hideAds()
            toolsFragment?.hideAds()
            settingsFragment?.hideAds()
            homeFragment?.showAds(false)
            PremiumEvents.premiumActivated.postValue(true)
        } else {
            binding.tvProTag.gone()
            binding.adView.visible()
            binding.tvPremium.text = "Get Premium"
            binding.bannerAd.visible()
            homeFragment?.showAds(true)
        }
    }

    /**
     * Only the Google client is signed out here; the login flags in SharedPrefs are not changed by
     * this method.
     */
    private fun signOutGoogle() {
        googleSignInClient.signOut()
    }

    override fun initViewBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * Cuts any query string, takes the text after the last dot, and then stops at a '%' or '/'.
     * 'doc/Report.PDF?x=1' gives 'pdf', 'a.pdf%20b' gives 'pdf', and 'dir.v2/file' gives 'v2'. A
     * path with no dot returns null.
     */
    private fun extractExtension(path: String): String? {
        var cleaned = path
        if (cleaned.indexOf("?") > -1) {
            cleaned = cleaned.substring(0, cleaned.indexOf("?"))
        }
        if (cleaned.lastIndexOf(".") == -1) {
            return null
        }
        var extension = cleaned.substring(cleaned.lastIndexOf(".") + 1)
        if (extension.indexOf("%") > -1) {
            extension = extension.substring(0, extension.indexOf("%"))
        }
        if (extension.indexOf("/") > -1) {
            extension = extension.substring(0, extension.indexOf("/"))
        }
        return extension.lowercase(Locale.getDefault())
    }

    /**
     * A touch going down outside the focused EditText clears its focus and hides the keyboard. The
     * event is still passed on in every case.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Shows PermissionDialog only when storage access is missing: all-files access on API 30 and
     * up, write permission below that. With access held it does nothing.
     */
    fun showCreateFileDialog() {
        val dlg = PermissionDialog.newInstance()
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                if (!dlg.isVisible) {
                    dlg.show(supportFragmentManager, "permissionDialog")
                }
            }
        } else if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (!dlg.isVisible) {
                dlg.show(supportFragmentManager, "permissionDialog")
            }
        }
    }

    /**
     * Without storage access the permission dialog comes up instead. Otherwise CreateFileDialog
     * opens, but a tap within 500 ms of the last one is dropped, so taps at 0 and 300 ms open one
     * dialog.
     */
    private fun showPermissionDialog() {
        if (checkStoragePermissionMissing()) {
            PermissionDialog.newInstance().show(supportFragmentManager, "permissionDialog")
        } else {
            if (System.currentTimeMillis() - lastCreateDialogTime > 500) {
                lastCreateDialogTime = System.currentTimeMillis()
                CreateFileDialog().show(supportFragmentManager, "create_file_dialog")
            }
        }
    }

    /**
     * Asks for notification permission only when it is not yet granted. Both paths then reach the
     * storage check in showCreateFileDialog, the first one through permissionLauncher's callback.
     */
    private fun requestNotificationPermission() {
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            showCreateFileDialog()
        }
    }

    private fun requestStoragePermissionIfNeeded() {
        // POST_NOTIFICATIONS is a runtime permission from API 33, so older devices go straight to
        // the storage check.
        if (Build.VERSION.SDK_INT >= 33) {
            requestNotificationPermission()
        } else {
            showCreateFileDialog()
        }
    }

    private fun setupSearchInput() {
        binding.edtActivityMainSearch2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                // hasSearchText records whether the field holds anything besides spaces and
                // control characters. trim { it <= ' ' } strips those, so '   ' counts as empty.
                val trimmedSearch = binding.edtActivityMainSearch2.text.toString()
                if ("" == trimmedSearch.trim { it <= ' ' }) {
                    hasSearchText = false
                } else if (!hasSearchText) {
                    hasSearchText = true
                }
            }

            // Every edit switches between the results layout and the pager and hides rvFiles. It
            // then runs searchFiles with the untrimmed text, so ' pdf' searches with its leading
            // space.
            override fun afterTextChanged(s: Editable) {
                val trimmedSearch = binding.edtActivityMainSearch2.text.toString()

                if ("" == trimmedSearch.trim { it <= ' ' }) {
                    if (binding.llSearch.visibility == View.VISIBLE) {
                        binding.llSearch.visibility = View.GONE
                        binding.viewPager.visibility = View.VISIBLE
                    }
                } else if (binding.llSearch.visibility == View.GONE) {
                    binding.llSearch.visibility = View.VISIBLE
                    binding.viewPager.visibility = View.GONE
                }

                binding.rvFiles.visibility = View.GONE

                searchFiles(s.toString())
            }
        })

        // Only the Send action or an Enter key is handled here. Any other action returns false so
        // the field's default handling applies.
        binding.edtActivityMainSearch2.setOnEditorActionListener { _, actionId, event ->
            if (actionId != EditorInfo.IME_ACTION_SEND && (event == null || event.keyCode != KeyEvent.KEYCODE_ENTER)) {
                return@setOnEditorActionListener false
            }
            // Acting only on ACTION_UP keeps a single Enter press, which produces a down and an up
            // event, from searching twice. The keyboard's Send key hands in no event.
            if (event == null || event.action == KeyEvent.ACTION_UP) {
                val trimmedSearch = binding.edtActivityMainSearch2.text.toString()

                // An empty query gives up on search: the menu bar comes back and a toast asks for
                // content.
                if ("" != trimmedSearch.trim { it <= ' ' }) {
                    FileManager.performSearch(this)
                } else {
                    binding.rllActivityMainAppMenu.visibility = View.VISIBLE
                    binding.mainSearchToolbar.visibility = View.GONE
                    Toast.makeText(
                        this,
                        resources.getString(R.string.plz_enter_content),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            true
        }
    }

    override fun onFileClick(file: File) {
        selectedFile = file
        // Without storage access the tap ends at the permission dialog. Otherwise the type check
        // routes the file to an external viewer or to the in-app opener.
        if (!isStoragePermissionGranted()) {
            showCreateFileDialog()
        } else if (!isUnsupportedFileType(file)) {
            openFileWithViewer(file)
        } else {
            openSelectedFile()
        }
    }

    fun isStoragePermissionGranted(): Boolean {
        // On API 30 and up only all-files access counts; below that, the write-storage runtime
        // permission does.
        return if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Logs the action and the text after the last dot as the file type, then opens the file in the
     * app through HomeViewModel at page 0.
     */
    private fun openSelectedFile() {
        val extension = selectedFile!!.name.substring(selectedFile!!.name.lastIndexOf(".") + 1)
        logAnalyticsEvent("homeDetailPage", "action", "fileOpen")
        logAnalyticsEvent("homeDetailPage", "fileType", extension)
        homeViewModel?.openFile(this, selectedFile!!, 0)
    }

    private fun openFileWithViewer(file: File) {
        // APK files get only a toast, and zip files are sent through sendZipFile. Everything else
        // goes to an ACTION_VIEW chooser.
        val extension = file.name.substring(file.name.lastIndexOf(".") + 1)
        if (extension == "apk") {
            Toast.makeText(this, getString(R.string.cannot_open_this_file), Toast.LENGTH_SHORT)
                .show()
        } else if (extension == "zip") {
            sendZipFile(file)
        } else {
            try {
                val target = Intent(Intent.ACTION_VIEW)
                // The MIME type comes from extractExtension on the full path. A path with no dot
                // returns null, so the !! throws and the outer catch only prints the trace.
                val intentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    extractExtension(file.absolutePath)!!
                )

                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths; the fallback then passes a plain file URI instead.
                val p: Uri = try {
                    FileProvider.getUriForFile(
                        this, "documents.excel.word.office.provider", file
                    )
                } catch (e: java.lang.Exception) {
                    Uri.fromFile(file)
                }

                target.setDataAndType(p, intentType)
                // With NEW_TASK and a chooser titled 'Open with?', the user picks the external app
                // each time.
                target.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(Intent.createChooser(target, "Open with?"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Zip files go out through ACTION_SEND with the application/zip type rather than ACTION_VIEW,
     * again behind a chooser and with the same URI fallback.
     */
    private fun sendZipFile(file: File) {
        selectedFile = file
        try {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "application/zip"
            val selectedFileUri = try {
                FileProvider.getUriForFile(
                    this, "documents.excel.word.office.provider", selectedFile!!
                )
            } catch (e: java.lang.Exception) {
                Uri.fromFile(selectedFile)
            }
            sendIntent.putExtra(Intent.EXTRA_STREAM, selectedFileUri)
            startActivity(Intent.createChooser(sendIntent, "Open with?"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFileListItemClick(fileListItem: FileListItem) {

    }

    /**
     * Pins a launcher shortcut that reopens the file through SplashActivity, with the absolute
     * path as fileName and page 0. Each request gets a random UUID id, so pinning the same file
     * twice makes two shortcuts. Launchers that cannot pin get a toast instead.
     */
    override fun onCreateShortcut(file: File) {
        selectedFile = file
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            val intent = Intent(Intent(this, SplashActivity::class.java))
            intent.action = Intent.ACTION_VIEW
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("fileName", selectedFile!!.absolutePath)
            intent.putExtra("pageNum", 0)
            val extension = file.name.substring(file.name.lastIndexOf(".") + 1)
            logAnalyticsEvent("homeDetailPage", "action", "createShortcut")
            logAnalyticsEvent("homeDetailPage", "fileType", extension)
            // Only regular files get a shortcut; for a directory nothing happens and no toast is
            // shown.
            if (selectedFile!!.isFile) {
                // Icons are chosen by case-sensitive suffix in this order: PDF, Excel, PowerPoint,
                // Word, text, then FileManager type 6, then the folder icon for anything else. So
                // 'A.PDF' does not get the PDF icon.
                if (selectedFile!!.name.endsWith(".pdf")) {
                    val shortcut = ShortcutInfoCompat.Builder(
                        this, UUID.randomUUID().toString()
                    ).setIntent(intent)
                        .setShortLabel(selectedFile!!.name)
                        .setIcon(IconCompat.createWithResource(this, R.drawable.ic_shortcut_pdf))
                        .build()
                    ShortcutManagerCompat.requestPinShortcut(this, shortcut, null)
                } else if (selectedFile!!.name.endsWith(".xls") || selectedFile!!.name.endsWith(".xlsx")) {
                    val shortcut = ShortcutInfoCompat.Builder(
                        this, UUID.randomUUID().toString()
                    ).setIntent(intent)
                        .setShortLabel(selectedFile!!.name).setIcon(
                            IconCompat.createWithResource(
                                this, R.drawable.ic_shortcut_excel
                            )
                        ).build()
                    ShortcutManagerCompat.requestPinShortcut(this, shortcut, null)
                } else if (selectedFile!!.name.endsWith(".ppt") || selectedFile!!.name.endsWith(".pptx")) {
                    val shortcut = ShortcutInfoCompat.Builder(
                        this, UUID.randomUUID().toString()
                    ).setIntent(intent)
                        .setShortLabel(selectedFile!!.name)
                        .setIcon(
                            IconCompat.createWithResource(
                                this, R.drawable.ic_shortcut_ppt
                            )
                        ).build()
                    ShortcutManagerCompat.requestPinShortcut(this, shortcut, null)
                } else if (selectedFile!!.name.endsWith(".doc") || selectedFile!!.name.endsWith(".docx") || selectedFile!!.name.endsWith(
                        ".docb"
                    )
                ) {
                    val shortcut = ShortcutInfoCompat.Builder(
                        this, UUID.randomUUID().toString()
                    ).setIntent(intent)
                        .setShortLabel(selectedFile!!.name).setIcon(
                            IconCompat.createWithResource(
                                this, R.drawable.ic_shortcut_word
                            )
                        ).build()
                    ShortcutManagerCompat.requestPinShortcut(this, shortcut, null)
                } else if (selectedFile!!.name.endsWith(".txt")) {
                    val shortcut = ShortcutInfoCompat.Builder(
                        this, UUID.randomUUID().toString()
                    ).setIntent(intent)
                        .setShortLabel(selectedFile!!.name).setIcon(
                            IconCompat.createWithResource(
                                this, R.drawable.ic_shortcut_text
                            )
                        ).build()
                    ShortcutManagerCompat.requestPinShortcut(this, shortcut, null)
                } else if (FileManager.getFileType(selectedFile!!) == 6) {
                    val shortcut = ShortcutInfoCompat.Builder(
                        this, UUID.randomUUID().toString()
                    ).setIntent(intent)
                        .setShortLabel(selectedFile!!.name).setIcon(
                            IconCompat.createWithResource(
                                this, R.drawable.ic_image_icon
                            )
                        ).build()
                    ShortcutManagerCompat.requestPinShortcut(this, shortcut, null)
                } else {
                    val shortcut = ShortcutInfoCompat.Builder(
                        this, UUID.randomUUID().toString()
                    ).setIntent(intent)
                        .setShortLabel(selectedFile!!.name).setIcon(
                            IconCompat.createWithResource(
                                this, R.drawable.ic_folder_item
                            )
                        ).build()
                    ShortcutManagerCompat.requestPinShortcut(this, shortcut, null)
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.your_launcher_not_support), Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onShareFile(file: File) {
        val extension = file.name.substring(file.name.lastIndexOf(".") + 1)
        logAnalyticsEvent("homeDetailPage", "action", "share")
        logAnalyticsEvent("homeDetailPage", "fileType", extension)
        selectedFile = file
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "file/*"
            val selectedFileUri = try {
                FileProvider.getUriForFile(
                    this, "documents.excel.word.office.provider", selectedFile!!
                )
            } catch (e: java.lang.Exception) {
                Uri.fromFile(selectedFile)
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, selectedFileUri)
            startActivity(Intent.createChooser(shareIntent, "Share Document!"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSearchResultClick(file: File?) {
        // Clearing the text fires the search watcher, which hides the results and brings back the
        // pager. The file then opens in the app at page 0.
        if (checkStoragePermissionMissing()) {
            PermissionDialog.newInstance().show(supportFragmentManager, "permissionDialog")
        } else {
            selectedFile = file
            binding.edtActivityMainSearch2.setText("")
            if (binding.llSearch.visibility == View.VISIBLE) {
                binding.llSearch.visibility = View.GONE
            }
            homeViewModel?.openFile(this, file!!, 0)
        }
    }

    private fun checkStoragePermissionMissing(): Boolean {
        return !isStoragePermissionGranted()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Picks at most one prompt per resume, based on launch_count. A count of exactly 3, with
     * remove-ads never shown and no premium, shows the remove-ads dialog. A user who has rated
     * only has the count reset once it reaches 3. Anyone else sees the rate dialog at 4 or more,
     * with the count reset, or below that only while the rate prompt is enabled and pending.
     */
    private fun showRateOrPremiumPrompt() {
        CoroutineScope(Dispatchers.Main).launch {
            val launchCount = SharedPrefs.getInt("launch_count", 0)
            when {
                launchCount == 3 && !PremiumPrefs.isRemoveAdsShown() && !PremiumPrefs.isPremium() -> {
                    PremiumPrefs.setRemoveAdsShown(true)
                    // The flags are written before the 500 ms delay, so a second resume during the
                    // delay does not pick the same prompt again.
                    delay(500)
                    RemoveAdsDialog.newInstance()
                        .show(supportFragmentManager, "remove_ads")
                }

                SharedPrefs.getBoolean("has_rated", false) -> {
                    if (launchCount >= 3) {
                        SharedPrefs.putInt("launch_count", 0)
                    }
                }

                else -> {
                    if (launchCount >= 4) {
                        SharedPrefs.putInt("launch_count", 0)
                        delay(500)
                        RateUsDialog().show(supportFragmentManager, "rate_us")
                    } else {
                        if (PremiumPrefs.isRatePromptEnabled() && PremiumPrefs.isRatePromptPending()) {
                            PremiumPrefs.setRatePromptPending(false)
                            delay(500)
                            RateUsDialog().show(supportFragmentManager, "rate_us")
                        }
                    }
                }
            }
        }
    }

    /**
     * The exit sheet's action depends on the screen. With the tools detail fragment visible and
     * isDataLoaded set, confirming pops that page and clears isToolDetailOpen. Otherwise
     * confirming calls finishAffinity, which closes every activity in the task. Exceptions while
     * showing the sheet are caught and printed.
     */
    private fun handleExitRequest() {
        try {
            val toolsDetailFragment = supportFragmentManager.findFragmentByTag("toolsDetailFragment")
            if (toolsDetailFragment != null && toolsDetailFragment.isVisible && isDataLoaded) {
                ExitBottomSheet.newInstance(object : ExitListener {
                    override fun onExit() {
                        supportFragmentManager.popBackStack()
                        homeViewModel!!.isToolDetailOpen.value = false
                    }
                }).show(supportFragmentManager, "exitToolsBottomSheetFragment")
            } else {
                ExitBottomSheet.newInstance(object : ExitListener {
                    override fun onExit() {
                        finishAffinity()
                    }
                }).show(supportFragmentManager, "exitToolsBottomSheetFragment")
            }
        } catch (e1: java.lang.Exception) {
            e1.printStackTrace()
        }
    }

    /**
     * A showDefaultChooser extra opens DefaultViewerDialog with the intent data and the fileUri
     * extra as arguments. A launch without data passes the text 'null', since toString of a null
     * Uri gives that. A link extra only clears isDefaultLaunch.
     */
    private fun handleInitialDeepLinks(intent: Intent) {
        if (launchExtras != null) {
            if (launchExtras!!.containsKey("showDefaultChooser")) {
                isDefaultLaunch = false
                val args = Bundle()
                args.putString("intentData", intent.data.toString())
                args.putString("intentFileUri", launchExtras!!.getString("fileUri"))
                val dialog = DefaultViewerDialog()
                dialog.arguments = args
                dialog.show(supportFragmentManager, "makeDefaultViewer")
            }
        }
        if (launchExtras != null) {
            if (launchExtras!!.containsKey("link")) {
                isDefaultLaunch = false
            }
        }
    }

    private fun observeViewModels() {
        // isDataLoaded follows isToolDetailOpen, and handleExitRequest reads it.
        homeViewModel!!.isToolDetailOpen.observe(this) { isOpen ->
            isDataLoaded = isOpen
        }
        // Entities load from the database before the first scan completes. A non-empty list is
        // restored into FileManager only while shouldRefreshFiles is still set. An empty list
        // stops further restores and sets loadStatus to the same value that bindFileCounts uses.
        fileEntityViewModel!!.loadFileEntities()
        fileEntityViewModel?.fileEntities?.observe(this) { fileEntities ->
            if (fileEntities.isNotEmpty()) {
                if (shouldRefreshFiles) {
                    FileManager.restoreFromEntities(fileEntities, homeViewModel!!)
                }
            } else {
                shouldRefreshFiles = false
                homeViewModel!!.loadStatus.value = 2
            }
        }
    }

    /**
     * Sends one key/value pair to both Firebase and AnalyticsLogger under the same event name.
     * Calling it before firebaseAnalytics is set in onCreate throws at the !!.
     */
    private fun logAnalyticsEvent(event: String, properties: String, value: String) {
        val bundle = Bundle()
        bundle.putString(properties, value)
        firebaseAnalytics!!.logEvent(event, bundle)
        AnalyticsLogger.logEvent(event, bundle)
    }

    private fun onFabClicked(v: View) {
        showPermissionDialog()
    }

    /**
     * Each drawer handler closes the drawer before acting, so it is not left open behind the share
     * sheet or the next screen.
     */
    private fun onDrawerActionOne(binding: ActivityMainBinding, v: View) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        DrawerActions.shareApp(this)
    }

    private fun onDrawerActionTwo(binding: ActivityMainBinding, v: View) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        DrawerActions.sendFeedback(this)
    }

    private fun onLoginClicked(v: View) {
        startActivity(Intent(this, LogInActivity::class.java))
    }

    private fun onLogoutClicked(binding: ActivityMainBinding, v: View) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        LogoutDialog().show(supportFragmentManager, "logoutDialog")
    }

    private fun onCreateFileMenuClicked(binding: ActivityMainBinding, v: View) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        showPermissionDialog()
    }

    private fun onGetPremiumClicked(binding: ActivityMainBinding, v: View) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        startActivity(Intent(this, GetPremiumActivity::class.java))
    }

    private fun onPremiumBannerClicked(v: View) {
        if (PremiumPrefs.isPremium()) {
            startActivity(Intent(this, GetPremiumActivity::class.java))
        }
    }

    private fun onRateUsClicked(binding: ActivityMainBinding, v: View) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        val dialog = RateUsDialog()
        dialog.show(supportFragmentManager, "rate_us")
    }

    /**
     * The drawer ad is requested again on every opening for a non-premium user.
     */
    private fun onDrawerMenuOpened(binding: ActivityMainBinding, v: View) {
        binding.drawerLayout.openDrawer(GravityCompat.START)
        if (!PremiumPrefs.isPremium()) {
            loadDrawerNativeAd()
        }
    }

    /**
     * Flips between grid and list, starting from isListView rather than from a new read of
     * AppPrefs.
     */
    private fun onViewToggleClicked(v: View) {
        if (isListView) {
            showGridLayout()
        } else {
            showListLayout()
        }
    }

    private fun onSearchBarClicked(v: View) {
        logAnalyticsEvent("homeSearch", "clickedOn", "searchBar")
    }

    /**
     * Forwards to ToolsFragment. A call before setupPagers does nothing because of the safe call.
     */
    fun logToolUsage(eventName: String, toolType: Int) {
        toolsFragment?.trackToolEvent(eventName, toolType)
    }

    /**
     * Setting selectedItemId runs bottomNavListener, so the pager moves to page 2 just as a tap
     * would.
     */
    fun selectToolsTab() {
        binding.bottomNavigation.selectedItemId = R.id.tools
    }

    private fun shouldShowSearchLayout(): Boolean {
        return binding.llSearch.visibility == View.VISIBLE
    }

    private fun setupSearchButtonListener() {
        binding.searchButton.setOnClickListener(this)
    }

    private fun setupPagers() {
        // filesLoaded also follows HomeViewModel.isFilesLoaded, so a change posted there changes
        // whether back rescans.
        homeViewModel?.isFilesLoaded?.observe(this) { loaded ->
            filesLoaded = loaded
        }

        // Predictive item animations are off for the search list, whose contents are replaced on
        // every keystroke.
        binding.rvSearchResults.layoutManager = object : LinearLayoutManager(this) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }

        fileFragment = FileFragment()
        homeFragment = HomeFragment()
        toolsFragment = ToolsFragment()
        settingsFragment = SettingsFragment()
        KeyboardUtils.hideKeyboard(binding.edtActivityMainSearch2)

        // The order must match the indexes used by the show...Tab methods and by the page
        // callback: home, file, tools, settings.
        fragmentList = ArrayList()
        fragmentList!!.add(homeFragment!!)
        fragmentList!!.add(fileFragment!!)
        fragmentList!!.add(toolsFragment!!)
        fragmentList!!.add(settingsFragment!!)

        pagerAdapter = PagerAdapter(fragmentList!!, this)
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.setCurrentItem(0)
        // A limit of 4 keeps all four pages alive, so switching tabs does not recreate them. With
        // swiping off, pages change only through code and the bottom bar.
        binding.viewPager.offscreenPageLimit = 4
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Opening the file page without storage access brings up the permission dialog on
                // top of it.
                if (position == 1 && checkStoragePermissionMissing()) {
                    PermissionDialog.newInstance()
                        .show(supportFragmentManager, "permissionDialog")
                }

                // Pages other than home hide the layout toggle and search controls and close any
                // open search, including its query. Home shows the search button again but leaves
                // the layout toggle hidden.
                if (position != 0) {
                    binding.btnFragmentFileLayoutType.gone()
                    binding.searchButton.gone()
                    binding.mainSearchToolbar.gone()
                    KeyboardUtils.hideKeyboard(binding.root)
                    binding.rllActivityMainAppMenu.visible()
                    if (shouldShowSearchLayout()) {
                        binding.llSearch.visibility = View.GONE
                        binding.viewPager.visibility = View.VISIBLE
                        binding.edtActivityMainSearch2.setText("")
                    }
                } else {
                    binding.searchButton.visible()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
    }
}
