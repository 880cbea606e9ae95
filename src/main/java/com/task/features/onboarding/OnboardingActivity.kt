/*
 * Hosts the onboarding Compose screen in an edge-to-edge window. Its injected fields are ready
 * after super.onCreate, and one tracker event is sent when the activity is first created.
 */
package com.task.features.onboarding

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.microsoft.clarity.F9.c
import com.microsoft.clarity.Vc.n
import com.microsoft.clarity.cd.a
import com.microsoft.clarity.xc.d
import com.microsoft.clarity.xc.s
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class OnboardingActivity : AppCompatActivity() {
    @Inject
    lateinit var adsManager: a

    @Inject
    lateinit var preferences: n

    @Inject
    lateinit var tracker: d
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Checking for a null savedInstanceState sends the event only on a fresh launch, not again
        // when the activity is recreated after a configuration change or process restore.
        if (savedInstanceState == null) tracker.a(
            c.N(s.Onboarding)
        )
        setContent {
            OnboardingScreen(this@OnboardingActivity)
        }
    }
}
