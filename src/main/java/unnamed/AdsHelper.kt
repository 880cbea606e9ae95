package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Lifecycle
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.task.ui.component.splash.InterstitialLoadCallback
import org.json.JSONObject

/**
 * The splash's ad calls: it reads the ad units of each placement from the app's ad config, starts
 * Mobile Ads with AppLovin and loads the splash, interstitial and native ads through AdMob.
 */
object AdsHelper {

    private val adUnits = HashMap<String, String>()

    /** The unit of a placement, "" when the config names none (the load then fails). */
    @JvmStatic
    fun unitFor(adName: String): String = adUnits[adName] ?: ""

    @JvmStatic
    fun init(
        application: Application,
        testDeviceId: String?,
        remoteId: String?,
        configRes: Int,
        builder: AppLovinSdkInitializationConfiguration.Builder,
        listener: AdsInitListener
    ) {
        readConfig(application, configRes)
        // AppLovin serves as a mediation network; the ads are ready once Mobile Ads has started.
        AppLovinSdk.getInstance(application).initialize(builder.build()) {}
        MobileAds.initialize(application) { listener.onSdkInitialized(true) }
    }

    private fun readConfig(context: Context, configRes: Int) {
        val text = context.resources.openRawResource(configRes).bufferedReader().use { it.readText() }
        val ads = JSONObject(text).getJSONObject("ads")
        for (name in ads.keys()) {
            adUnits[name] = ads.getString(name)
        }
    }

    @JvmStatic
    fun loadSplash(activity: Activity, listener: SplashAdCallback) {
        AppOpenAd.load(
            activity, unitFor("splash_app_open"), AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    listener.onSuccess()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    listener.onError(error.message, error.code)
                }
            })
    }

    @JvmStatic
    fun loadNative(activity: Activity, adName: String) {
        v4.A(activity, adName)
    }

    @JvmStatic
    fun loadInterstitial(
        activity: Activity,
        lifecycleListener: AdsLifecycleListener,
        adName: String,
        lifecycle: Lifecycle,
        callback: InterstitialLoadCallback
    ) {
        InterstitialAd.load(
            activity, unitFor(adName), AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    // An ad that arrives after the screen is gone is dropped.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        callback.onLoaded(ad)
                    }
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    callback.onFailure(listOf(error.message))
                }
            })
    }

    /** Shows the loading view while the ads load; an update offer would reach the listener. */
    @JvmStatic
    fun showLoading(activity: Activity, view: View?, progress: Int, listener: UpdateListener) {
        (view as? ProgressBar)?.progress = progress
        view?.visibility = View.VISIBLE
    }
}
