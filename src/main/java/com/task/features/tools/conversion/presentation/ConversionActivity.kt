/*
 * Hosts a Compose screen whose content comes from an injected object, and restarts itself when a
 * new intent names a different tool.
 */
package com.task.features.tools.conversion.presentation

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.microsoft.clarity.F9.c
import com.microsoft.clarity.Vc.n
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ConversionActivity : Hilt_ConversionActivity() {

    @Inject
    lateinit var toolConfig: n

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        c.e(this)
        enableEdgeToEdge()

    setContent {
        toolConfig.UI()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // getIntent() still returns the launching intent because setIntent is never called here;
        // when both "tool" extras match, including both being null, the new intent is ignored.
        val oldTool = getIntent().getStringExtra("tool")
        val newTool = intent.getStringExtra("tool")
        // A different tool was requested: restart with the new intent instead of reusing this screen
        if (newTool != oldTool) {
            finish()
            startActivity(intent)
        }
    }
}
