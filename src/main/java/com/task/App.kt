package com.task

import androidx.lifecycle.ProcessLifecycleOwner
import com.calvetec.adsdk.data.local.SharedPrefs
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import documents.excel.word.office.R
import unnamed.AppForegroundListener

/**
 * The application: Hilt's generated base injects it, then the preference store, the purchase SDK
 * and the foreground tracker are set up before any screen starts.
 */
class App : Hilt_App() {

    override fun onCreate() {
        super.onCreate()
        SharedPrefs.init(this)
        Purchases.configure(
            PurchasesConfiguration.Builder(this, getString(R.string.revenuecat_api_key)).build()
        )
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppForegroundListener)
    }
}
