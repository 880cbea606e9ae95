/*
 * Keeps the system splash screen visible while the Compose splash route works, then sends the view
 * model an event built from the launch intent. keepSplashScreen is a local variable captured by
 * both the keep-on-screen condition and the onKeepSplashScreen callback. This lets the route
 * decide when the splash screen is dismissed.
 */
package com.task.features.splash

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.microsoft.clarity.F9.c
import com.microsoft.clarity.Nc.f
import com.microsoft.clarity.Wd.b
import com.microsoft.clarity.Yd.h
import com.microsoft.clarity.Yd.x
import com.microsoft.clarity.x4.m
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch
import unnamed.HandlerHolder

@AndroidEntryPoint
class SplashActivity : FragmentActivity(), m {
    private val viewModel: x by viewModels()

    @Inject
    lateinit var launchHelper: HandlerHolder
    override fun onCreate(savedInstanceState: Bundle?) {
        // Shared between the splash screen condition and the composed content
        var keepSplashScreen = false
        // installSplashScreen must run before super.onCreate, which is why it and the condition
        // come first.
        val splashScreen = installSplashScreen()
        // The condition is re-checked before each frame is drawn. Because the flag starts false,
        // the splash screen stays only while the route sets it true.
        splashScreen.setKeepOnScreenCondition { keepSplashScreen }
        super.onCreate(savedInstanceState)
        c.e(this)
        enableEdgeToEdge()
        setContent {
            SplashRoute(viewModel, onKeepSplashScreen = { keepSplashScreen = it })
        }

        lifecycleScope.launch {
            awaitFrame()
        }

        // Only the presence of the key counts, not its value.
        val isFromNotification = intent?.extras?.containsKey("isFromNotification") == true
        // A missing or blank name becomes null.
        val fileName = intent?.getStringExtra("fileName")?.takeIf { it.isNotBlank() }
        val hasPermission = f.a(this)
        viewModel.e(
            h(b(fileName, isFromNotification, hasPermission))
        )
    }
}
