/*
 * Paywall screen that shows an indeterminate spinner in a bare FrameLayout while Selnodex.getFlow
 * loads the internal_android flow, whose result is passed to the callback built by
 * com.microsoft.clarity.ed.a. The placement comes from the route extra, and back presses are
 * routed through i(this, 1). closePaywall reports a single paywall_closed event carrying the
 * source, the time on screen and the purchase flag. It then finishes the activity, first opening
 * AppActivity for the onboarding and splash placements.
 */
package com.task.features.billing.presentation

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.selnodex.Selnodex
import com.velvovik.internal.integration.i
import com.microsoft.clarity.F9.c
import com.microsoft.clarity.Lc.a
import com.microsoft.clarity.ed.b
import com.microsoft.clarity.q.f
import com.microsoft.clarity.xc.d
import com.ralvovio.plugins.logger.PlutoLog
import com.task.app.AppActivity
import dagger.hilt.android.AndroidEntryPoint
import io.appmetrica.analytics.AppMetrica
import java.util.ArrayList
import javax.inject.Inject

@AndroidEntryPoint
class SelnodexPaywallActivity : Hilt_SelnodexPaywallActivity() {

    @Inject
    lateinit var tracker: d

    lateinit var container: FrameLayout
    /**
     * This is null when the route extra is absent or matches no entry's a, in which case getSource
     * reports "other".
     */
    var placement: a? = null
    var startTimeMs = 0L
    var purchased = false
    var closeTracked = false
    var pendingFinish = false
    val paywallEventListener = b(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        c.e(this)

        placement = intent.getStringExtra("route")?.let { route ->
            a.k.find { it.a == route }
        }

        onBackPressedDispatcher.b(i(this, 1), this)

        // Show loading spinner while we fetch the placement
        container = FrameLayout(this)
        val spinner = ProgressBar(this).apply {
            isIndeterminate = true
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        }
        container.addView(spinner)
        setContentView(container)

        Selnodex.getFlow(
            "internal_android",
            callback = com.microsoft.clarity.ed.a(this, 0)
        )
    }

    fun closePaywall() {
        // closeTracked makes the event fire only once even if closePaywall runs again, while the
        // navigation and finish below still run on every call.
        if (!closeTracked) {
            closeTracked = true
            // An unset start time of 0 reports 0 instead of the whole elapsedRealtime value; for
            // example, a start of 10,000 and a current time of 12,500 give 2,500 ms.
            val timeOnPaywallMs = if (startTimeMs != 0L) {
                SystemClock.elapsedRealtime() - startTimeMs
            } else 0L
            // Fails fast when the tracker was not injected
            tracker
            val eventParams = arrayOf<Pair<String, Any?>>(
                Pair("source", getSource()),
                Pair("time_on_paywall_ms", timeOnPaywallMs),
                Pair("purchased", purchased)
            )
            // Pairs whose value is null are dropped before toMap is called.
            val presentParams = ArrayList<Pair<String, Any>>()
            for ((key, value) in eventParams) {
                if (value != null) {
                    presentParams.add(Pair(key, value))
                }
            }
            val properties = presentParams.toMap()
            f.u("paywall_closed", " ", properties, PlutoLog.Companion, "message")
            if (d.a) {
                AppMetrica.reportEvent("paywall_closed", properties)
            }
        }

        // Only these two placements open AppActivity before finishing; any other placement, or no
        // placement at all, simply finishes.
        if (placement == a.Onboarding || placement == a.Splash) {
            startActivity(Intent(this, AppActivity::class.java))
        }
        finish()
    }

    fun getSource(): String = placement?.a ?: "other"
}
