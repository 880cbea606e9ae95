/*
 * Runs the launch screen, which reads remote settings and launch counters, works out the user's
 * subscription through the Purchases SDK, then loads a splash ad, starts the ad SDK and either
 * shows an interstitial or waits on a timer before routing. Control goes from onCreate to a
 * restore or customer-info fetch, then applySubscriptionStatus, loadSplashAd, initAds, the ad
 * callbacks or the timer, and finally handleLaunchIntent, which opens a file passed in the intent
 * or calls navigateToMain. The shared flags isMoveToMain and navigated stop a late ad callback or
 * a second routing call from showing an ad or opening the main screen again. Separately, a
 * BillingClient acknowledges purchased subscriptions that are not yet acknowledged, and a
 * background call caches the current offering's annual and monthly packages.
 */
package com.task.ui.component.splash

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.text.Html
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.activity.viewModels
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClientStateListener
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.calvetec.adsdk.data.enums.UpdateType
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.restorePurchasesWith
import com.safedk.android.utils.Logger
import com.task.ui.component.billing.GetPremiumActivity
import com.task.ui.component.home.MainActivity
import com.task.ui.component.pdf.PDFViewerActivity
import com.task.ui.component.permissions.ShortCutPermissionActivity
import documents.excel.word.office.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.calvetec.adsdk.data.local.SharedPrefs
import unnamed.ActivitySplashBinding
import unnamed.AdsHelper
import unnamed.AdsInitListener
import unnamed.AdsLifecycleListener
import unnamed.AppState
import unnamed.FileCallback
import unnamed.FileOpener
import com.task.ui.component.splash.InterstitialLoadCallback
import unnamed.LaunchHelper
import unnamed.NotificationTracker
import unnamed.PdfHelper
import unnamed.PdfViewerFlag
import unnamed.PermissionHelper
import unnamed.PremiumObserver
import unnamed.PremiumStatus
import unnamed.RemoteConfigHelper
import unnamed.SplashAdCallback
import unnamed.SplashViewModel
import unnamed.StatusBarHelper
import unnamed.UpdateListener

class SplashActivity : BaseViewBindingActivity<ActivitySplashBinding>(), AdsLifecycleListener {

    /**
     * Page number read from the "pageNum" extra in handleLaunchIntent, or -1 when the extra is
     * absent.
     */
    private var handledPageNum: Int = -1
    private lateinit var pdfHelper: PdfHelper
    private val splashVM: SplashViewModel by viewModels()

    /**
     * Milliseconds the fallback timer waits before routing when no interstitial callback arrives.
     * The default is replaced by the remote config value in onCreate.
     */
    private var timeOutLong: Long = 7000
    private var interstitialLong: Long = 12000

    /**
     * Set to true on the first handleLaunchIntent call. Interstitial callbacks check it, so an ad
     * that finishes loading after routing has started is never shown.
     */
    private var isMoveToMain: Boolean = false
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var remoteId: String? = null
    /**
     * True when this launch should also put GetPremiumActivity on top of MainActivity. The value
     * is decided by the launch counter in onCreate.
     */
    private var launchList: Boolean = false
    /**
     * Fallback timer started in initAds. Every outcome of the interstitial request (loaded, loaded
     * through Max, failed) cancels it, so only one of the two paths routes.
     */
    private var cTimer: CountDownTimer? = null

    private lateinit var launchHelper: LaunchHelper


    /**
     * This method is to inflate the view with binding
     *
     * @return ViewBinding for this activity
     */
    override fun createViewBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)

    }

    override fun initViews() {
    }

    override fun onCreate(saved: Bundle?) {
        Toast.makeText(this, Html.fromHtml("<b><font color=#00BCD4>Rowan</font></b><font color=#e03ffb><b>🇨🇴MOD🇨🇴</b></font>"), Toast.LENGTH_LONG).show()
        super.onCreate(saved)
        StatusBarHelper.setStatusBarColor(R.color.white, binding.root, this)
        FileCallback.init(applicationContext)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // If fetchData or a setter throws, values assigned before the exception stay and the rest
        // keep their defaults, so the splash still continues.
        try {
            RemoteConfigHelper().let {
                it.fetchData()
                timeOutLong = it.timeOutLong
                interstitialLong = it.interstitialLong
                AppState.setRemoteFlag(it.remoteFlag)
                AppState.setRemoteOption(it.remoteOption)
                AppState.setFirstFileFetch(SharedPrefs.getBoolean("is_first_file_fetch", true))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        mFirebaseAnalytics?.logEvent("SplashLaunch", bundleOf())
        // Only the presence of the key matters here, not its value.
        intent?.extras?.let {
            if (it.containsKey("isFromNotification")) {
                NotificationTracker.track("AppOpenedFromNotification")
            }
        }
        // The counter cycles from 1 up to the launch limit. With a limit of 3: the stored 1
        // becomes 2, then 3, and on the third launch 3 equals the limit, so the premium screen is
        // queued and the counter resets to 1. With a limit of 1, every launch queues it. A limit
        // below 1 is never matched, because the counter starts at 1 and only grows.
        val launchCount = SharedPrefs.getInt("premium_launch_count", 1)

        if (AppState.getLaunchLimit() == 1) {
            launchList = true
        } else {
            if (launchCount == AppState.getLaunchLimit()) {
                launchList = true
                SharedPrefs.putInt("premium_launch_count", 1)
            } else {
                SharedPrefs.putInt("premium_launch_count", launchCount + 1)
            }
        }


        PermissionHelper.attach(this)
        // launch_count defaults to 0, so the acknowledgement check is skipped only on the very
        // first launch.
        val getLaunchCount = SharedPrefs.getInt("launch_count", 0)
        if (getLaunchCount != 0) {
            acknowledgeUnacknowledgedPurchases()
        }
        SharedPrefs.putInt("launch_count", getLaunchCount + 1)
        // isMinuteDiff is true when the restore window is 0 or the last restore is still inside
        // the window. With a window of 3600000 and a last restore 2 hours ago it is false, so a
        // full restore runs. After 10 minutes, only cached customer info is fetched. A window of 0
        // means a restore happens only when no timestamp has been stored yet.
        val lastRestoreTimestamp: Long = SharedPrefs.getLong("last_restore_timestamp", 0)
        val isMinuteDiff =
            (AppState.getRestoreWindow() == 0L
                    || System.currentTimeMillis() - lastRestoreTimestamp <= AppState.getRestoreWindow())
        if (lastRestoreTimestamp == 0L || !isMinuteDiff) {
            Purchases.sharedInstance.restorePurchases(object : ReceiveCustomerInfoCallback {
                override fun onReceived(customerInfo: CustomerInfo) {
                    // The timestamp is stored only on success, so a failed restore is retried on
                    // the next launch.
                    SharedPrefs.putLong("last_restore_timestamp", System.currentTimeMillis())
                    applySubscriptionStatus(customerInfo)
                }

                // Both error paths fall back to non-premium and still start the ad chain, so the
                // splash is never left waiting on the Purchases SDK.
                override fun onError(error: PurchasesError) {
                    AppState.setPremium(false)
                    loadSplashAd()
                }
            })
        } else {
            Purchases.sharedInstance.getCustomerInfo(object : ReceiveCustomerInfoCallback {
                override fun onReceived(customerInfo: CustomerInfo) {
                    applySubscriptionStatus(customerInfo)
                }

                override fun onError(error: PurchasesError) {
                    AppState.setPremium(false)
                    loadSplashAd()
                }
            })
        }

        launchHelper = LaunchHelper(this)
        // Runs alongside the ad chain and does not affect routing.
        loadSplashAdFromCoroutine()
    }


    private var navigated = false
    /**
     * The guard makes repeated calls no-ops, so the main screen opens once per activity instance.
     */
    private fun navigateToMain() {
        if (navigated) return
        navigated = true

        if (launchList && !AppState.isPremium()) {
            // MainActivity comes first in the array so GetPremiumActivity sits on top of it, and
            // going back from the paywall lands on the main screen.
            startActivities(
                arrayOf(
                    Intent(this, MainActivity::class.java), Intent(this, GetPremiumActivity::class.java)
                )
            )
        } else {
            startActivityLogged(this, Intent(this, MainActivity::class.java))
        }
        finish()
    }
    private fun openShortCutPermission(filepath: String) {
        startActivityLogged(this, Intent(this, ShortCutPermissionActivity::class.java).apply {
            putExtra("fileName", filepath)
        })
    }

    private fun handleLaunchIntent() {
        isMoveToMain = true
        val intent = intent

        // A file is opened only when the "fileName" extra is present and non-empty. Otherwise the
        // normal main-screen route is taken.
        if (intent != null && intent.getStringExtra("fileName") != null && intent.getStringExtra("fileName") != "") {
            try {
                // The not-null check above establishes that the extra is non-null at this point.
                val filepath = intent.getStringExtra("fileName")!!
                pendingFile = File(filepath)
                pdfHelper = PdfHelper(this)
                handledPageNum = intent.getIntExtra("pageNum", -1)
                val fileType = FileOpener.getFileType(pendingFile!!)

                // Without storage access, the path is handed to the permission screen instead of
                // being opened, and the splash still finishes below.
                if (!hasStoragePermission()) {
                    openShortCutPermission(filepath)
                } else  if (fileType == 6 || fileType == 9) {
                    FileOpener.openFileWithViewer(this, pendingFile!!, 0)
                } else if (fileType == 7 && PdfViewerFlag.isEnabled()) {
                    startActivityLogged(this, Intent(this, PDFViewerActivity::class.java).apply {
                        putExtra("file_path", pendingFile!!.path)
                    })
                } else {
                    FileOpener.openFile(this, pendingFile!!, 0)
                }
                // The splash finishes on every file branch, including the permission hand-off, so
                // it never stays under the opened screen.
                finish()
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.cannot_open_this_file), Toast.LENGTH_SHORT).show()
                finish()
            }
        } else {
            navigateToMain()
        }
    }

    // ---------------- AD METHODS ----------------


    private fun initAds() {
        val builder = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY", application)
        AdsHelper.init(
            application,
            null,
            remoteId,
            R.raw.doc_viewer_response,
            builder,
            object : AdsInitListener {
                // The success flag is ignored, so the same flow runs whether or not SDK
                // initialization succeeded.
                override fun onSdkInitialized(success: Boolean) {
                    // Premium users skip both ad loads and route straight away. Non-premium users
                    // get a native preload, a fallback timer and an interstitial request that race
                    // each other.
                    if (!AppState.isPremium()) {
                        AdsHelper.loadNative(
                            this@SplashActivity,
                            "home_native_v2"
                        )
                        // Only onFinish matters. With the default 7000 the user is routed about 7
                        // seconds after SDK init if no interstitial callback has cancelled the
                        // timer.
                        cTimer = object : CountDownTimer(timeOutLong, 1000) {
                            override fun onTick(px: Long) {}
                            override fun onFinish() {
                                handleLaunchIntent()
                            }
                        }.start()
                        AdsHelper.loadInterstitial(
                            this@SplashActivity,
                            this@SplashActivity,
                            "splash_interstitial_v2",
                            lifecycle = lifecycle,
                            callback = object : InterstitialLoadCallback() {
                                override fun onLoaded(ad: InterstitialAd) {
                                    mFirebaseAnalytics?.logEvent(
                                        "AdDisplayed",
                                        bundleOf("status" to "Success")
                                    )
                                    // Cancelling before showing keeps the timer from routing away
                                    // while the ad is on screen.
                                    cTimer?.cancel()
                                    if (!isMoveToMain) {
                                        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                                            // Whether the ad is dismissed or fails to show,
                                            // routing continues, so the splash cannot get stuck
                                            // behind a broken ad.
                                            override fun onAdDismissedFullScreenContent() {
                                                continueAfterAd()
                                            }

                                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                                continueAfterAd()
                                            }
                                        }
                                        ad.show(this@SplashActivity)
                                    }
                                }

                                override fun onLoadedMax(maxAd: MaxInterstitialAd) {
                                    mFirebaseAnalytics?.logEvent(
                                        "AdDisplayed",
                                        bundleOf("status" to "Success")
                                    )
                                    cTimer?.cancel()
                                    if (!isMoveToMain) {
                                        maxAd.setListener(object : MaxAdListener {
                                            override fun onAdLoaded(ad: MaxAd) {}

                                            override fun onAdDisplayed(ad: MaxAd) {}

                                            override fun onAdClicked(ad: MaxAd) {}

                                            // Hidden, load-failed and display-failed all continue
                                            // routing. The other Max events are ignored.
                                            override fun onAdHidden(ad: MaxAd) {
                                                continueAfterAd()
                                            }

                                            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                                                continueAfterAd()
                                            }

                                            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                                                continueAfterAd()
                                            }
                                        })
                                        maxAd.showAd(this@SplashActivity)
                                    }
                                }

                                override fun onFailure(adErrors: List<*>) {
                                    mFirebaseAnalytics?.logEvent(
                                        "AdDisplayed",
                                        bundleOf("status" to "Failure")
                                    )
                                    // A failed load also cancels the timer, so routing happens
                                    // here at once rather than after the timeout.
                                    cTimer?.cancel()
                                    if (!isMoveToMain) {
                                        continueAfterAd()
                                    }
                                }
                            }
                        )
                    } else {
                        handleLaunchIntent()
                    }
                    // Runs after the premium branch, so the loading indicator is driven for
                    // premium and non-premium users alike. Update prompts passed to the listener
                    // are dropped.
                    AdsHelper.showLoading(
                        this@SplashActivity,
                        findViewById<View>(R.id.splash_loading),
                        90,
                        object : UpdateListener() {
                            override fun onUpdate(updateType: UpdateType) {
                                // Update prompts are not handled on the splash screen.
                            }
                        }
                    )
                }
            }
        )
    }

    /**
     * On API 30 and above this requires all-files access. Below that it checks the
     * WRITE_EXTERNAL_STORAGE runtime permission.
     */
    private fun hasStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }


    private fun continueAfterAd() {
        handleLaunchIntent()
    }
    /**
     * Every subscription outcome ends here, so ads are requested only after premium status is
     * known.
     */
    private fun loadSplashAd() {
        splashVM.updatePremium(AppState.isPremium())
        AdsHelper.loadSplash(
            this@SplashActivity,
            listener = object : SplashAdCallback {
                override fun onSuccess() {
                    // Success and error both lead to initAds, which starts a CountDownTimer and
                    // shows ads. The call is posted to the UI thread whichever thread delivers the
                    // callback.
                    runOnUiThread {
                        initAds()
                    }
                }

                override fun onError(message: String, code: Int) {
                    runOnUiThread {
                        initAds()
                    }
                }
            }
        )
    }
    /**
     * isPremium starts as true and is cleared only when neither entitlement is active. A user with
     * an active pro entitlement is treated as pro even if a promotional entitlement is also
     * active.
     */
    private fun applySubscriptionStatus(customerInfo: CustomerInfo) {
        var isPremium = true
        if (customerInfo.entitlements["pro_entitlement"]?.isActive == true) {
            AppState.setExpiration(customerInfo.entitlements["pro_entitlement"]?.expirationDate)
            AppState.setPlanId(customerInfo.entitlements["pro_entitlement"]?.productPlanIdentifier)
            // The SKU is stored here only when getSku() returns non-null, while the other two
            // branches require a non-null SKU.
            AppState.getSku()?.let { SharedPrefs.putString("subscribed_sku", it) }
        } else if (customerInfo.entitlements["promotional_entitlement"]?.isActive == true) {
            AppState.setPromo(true)
            AppState.setExpiration(customerInfo.entitlements["promotional_entitlement"]?.expirationDate)
            // A promotional entitlement counts as premium but stores an empty plan id. The pro
            // branch leaves the promo flag as it was.
            AppState.setPlanId("")
            SharedPrefs.putString(
                "subscribed_sku",
                AppState.getSku()!!
            )
        } else {
            isPremium = false
            AppState.setPromo(false)
            AppState.setPlanId("")
            SharedPrefs.putString(
                "subscribed_sku",
                AppState.getSku()!!
            )

        }
        // The same result is written to in-memory state, preferences and both observers before the
        // ad chain starts, so later screens read a consistent premium flag.
        AppState.setPremium(isPremium)
        SharedPrefs.putBoolean("IS_PREMIUM_USER", isPremium)
        PremiumStatus.update(isPremium)
        PremiumObserver.onPremiumChanged(isPremium)
        loadSplashAd()
    }
    /**
     * Handles the BillingClient connection used to acknowledge existing subscription purchases
     * outside the Purchases SDK.
     */
    class RestorePurchasesListener(private val client: BillingClient) : BillingClientStateListener {
        override fun onBillingSetupFinished(result: BillingResult) {
            // The flag is set as soon as setup finishes, whatever the response code, so the check
            // does not run again on later launches even if this setup failed.
            SharedPrefs.putBoolean("isUnacknowledgedPurchasesChecked", true)
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                val params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
                // Only subscription purchases are queried. In-app products are not examined.
                client.queryPurchasesAsync(params) { res, purchases ->
                    acknowledgePurchases(client, res, purchases)
                }
            }
        }

        /**
         * A disconnect before setup finishes leaves the checked flag unset, so the next launch
         * tries again.
         */
        override fun onBillingServiceDisconnected() {
        }

        private fun acknowledgePurchases(client: BillingClient, result: BillingResult, purchases: List<Purchase>) {
            if (result.responseCode != BillingClient.BillingResponseCode.OK) return
            for (purchase in purchases) {
                "Token: ${purchase.purchaseToken}\nState: ${purchase.purchaseState}\nAck: ${purchase.isAcknowledged}"
                // Pending purchases and purchases that are already acknowledged are skipped. Each
                // purchase that qualifies gets its own acknowledge request.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                    val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                    client.acknowledgePurchase(acknowledgeParams.build()) { onAcknowledgeResult(it) }
                }
            }
        }

        private fun onAcknowledgeResult(result: BillingResult) {
            // After a successful acknowledgement, the Purchases SDK restores purchases so its
            // customer info reflects the acknowledged subscription. The result is ignored.
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                Purchases.sharedInstance.restorePurchasesWith { }
            }
        }
    }

    /**
     * Returns early once any earlier billing setup has finished. Otherwise it builds a client and
     * starts the connection, and the rest happens in RestorePurchasesListener.
     */
    private fun acknowledgeUnacknowledgedPurchases() {
        if (SharedPrefs.getBoolean("isUnacknowledgedPurchasesChecked", false)) return

        val client = BillingClient.newBuilder(this)
            .setListener { _, _ -> /* no-op */ }
            .enablePendingPurchases()
            .build()
        client.startConnection(RestorePurchasesListener(client))
    }



    /**
     * File taken from the launch intent in handleLaunchIntent.
     */
    private var pendingFile: File? = null
    companion object {
        @JvmStatic
        fun startActivityLogged(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }


    /**
     * Despite its name, this loads no ad. It fetches offerings and caches the current offering's
     * annual and monthly packages, and caches nothing when no current offering exists.
     */
    private fun loadSplashAdFromCoroutine() {
        CoroutineScope(Dispatchers.IO).launch {
            Purchases.sharedInstance.getOfferingsWith { offerings ->
                val current = offerings.current ?: return@getOfferingsWith

                AppState.setAnnual(current.annual)
                AppState.setMonthly(current.monthly)
            }
        }
    }

}
