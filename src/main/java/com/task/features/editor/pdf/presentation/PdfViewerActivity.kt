/*
 * Activity that opens a PDF in the viewer layout. attachBaseContext and the start of onCreate
 * choose dark or light night mode and theme before the base class builds anything. onCreate then
 * binds the five required views of activity_pdfviewer into Q4 by hand, adds a back callback, and
 * hands two coroutine bodies along with lifecycleScope to C.z. It passes options read from the
 * intent to the v0 view model through i. onDestroy runs the detach hooks held by comPdfContext
 * once, and it tolerates hooks that throw.
 */
package com.task.features.editor.pdf.presentation

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.bririzo.tools.common.pdf.CPDFApplyConfigUtil
import com.bririzo.tools.common.pdf.config.CPDFConfiguration
import com.bririzo.tools.common.pdf.config.GlobalConfig
import com.bririzo.tools.common.utils.activitycontracts.CImageResultLauncher
import com.bririzo.tools.common.utils.activitycontracts.CMultiplePermissionResultLauncher
import com.bririzo.tools.common.utils.activitycontracts.CPermissionResultLauncher
import com.bririzo.tools.common.utils.activitycontracts.CSelectPDFDocumentResultContract
import com.bririzo.tools.common.utils.dialog.CLoadingDialog
import com.bririzo.tools.common.utils.viewutils.CViewUtils
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl
import com.bririzo.tools.viewer.pdfsearch.CSearchReplaceToolbar
import com.microsoft.clarity.A8.Q4
import com.microsoft.clarity.Ed.K
import com.microsoft.clarity.F9.c
import com.microsoft.clarity.N4.w
import com.microsoft.clarity.cg.C
import com.microsoft.clarity.fd.f
import com.microsoft.clarity.n1.a
import com.microsoft.clarity.wd.Q
import com.microsoft.clarity.wd.b
import com.microsoft.clarity.wd.l
import com.microsoft.clarity.wd.v0
import com.microsoft.clarity.x4.h
import com.microsoft.clarity.xd.d
import dagger.hilt.android.AndroidEntryPoint
import documents.excel.word.office.R

@AndroidEntryPoint
class PdfViewerActivity : Hilt_PdfViewerActivity() {

    val viewModel by viewModels<v0>()
    val toolsViewModel by viewModels<K>()

    lateinit var binding: Q4
    lateinit var comPdfContext: f

    lateinit var loadingDialog: CLoadingDialog
    lateinit var comPdfDialogs: d
    lateinit var backCallback: OnBackPressedCallback

    lateinit var contentLauncher: w

    val multiplePermissionLauncher: CMultiplePermissionResultLauncher =
        CMultiplePermissionResultLauncher(this)
    val permissionLauncher: CPermissionResultLauncher = CPermissionResultLauncher(this)
    val imageLauncher: CImageResultLauncher = CImageResultLauncher(this)

    /**
     * Activity result launchers must be registered before the activity is started, which these
     * field initializers guarantee; b(this, 4) and b(this, 5) handle the result of each picker.
     */
    val pdfPickerLauncher = registerForActivityResult(
        CSelectPDFDocumentResultContract(), b(this, 4)
    )
    val secondPdfPickerLauncher = registerForActivityResult(
        CSelectPDFDocumentResultContract(), b(this, 5)
    )

    override fun attachBaseContext(newBase: Context) {
        val isDarkMode = c.G(newBase)
        delegate.B(if (isDarkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val isDarkMode = CViewUtils.isDarkMode(this)
        // setTheme has to be called before super.onCreate so that the theme is in place before the
        // base class creates anything that uses it.
        setTheme(if (isDarkMode) R.style.BririZo_Theme_Dark else R.style.BririZo_Theme_Light)
        val config = CPDFConfiguration()
        config.globalConfig.themeMode =
            if (isDarkMode) GlobalConfig.CThemeMode.Dark else GlobalConfig.CThemeMode.Light
        CPDFApplyConfigUtil.getInstance().getGlobalThemeId(this, config)
        super.onCreate(savedInstanceState)
        supportFragmentManager.h0(this, b(this, 0))
        h.c()

        val view = layoutInflater.inflate(R.layout.activity_pdfviewer, null, false)
        // Id of the view currently looked up, reported when it is missing
        var missingViewId = R.id.custom_action_toolbar
        // The block yields null at the first view that is not found, so the later lookups are
        // skipped and only a complete set of views reaches the Q4 holder.
        val viewsBinding = run {
            val customActionToolbar =
                ViewBindings.a(missingViewId, view) as ComposeView? ?: return@run null
            val root = view as ConstraintLayout
            missingViewId = R.id.main_tool_bar
            val mainToolBar = ViewBindings.a(missingViewId, view) as ComposeView? ?: return@run null
            missingViewId = R.id.overlay_compose
            val overlayCompose = ViewBindings.a(missingViewId, view) as ComposeView? ?: return@run null
            missingViewId = R.id.readerview
            val readerView = ViewBindings.a(missingViewId, view) as CPDFViewCtrl? ?: return@run null
            missingViewId = R.id.search_toolbar_view
            val searchToolbar =
                ViewBindings.a(missingViewId, view) as CSearchReplaceToolbar? ?: return@run null
            val holder = Q4()
            holder.a_4 = customActionToolbar
            holder.b = root
            holder.c = mainToolBar
            holder.d = overlayCompose
            holder.e = readerView
            holder.f = searchToolbar
            holder
        } ?: throw NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(missingViewId))
        )
        binding = viewsBinding
        setContentView(binding.b as ConstraintLayout)
        if (CViewUtils.isDarkMode(this)) {
            (binding.e as CPDFViewCtrl).setBackgroundColor(getColor(R.color.tools_pdf_view_ctrl_background_color_dark))
        }
        ViewCompat.L(binding.b as ConstraintLayout, a(26))
        backCallback = onBackPressedDispatcher.addCallback(
            null, onBackPressed = com.microsoft.clarity.wd.c(this, 1)
        )

        C.z(
            lifecycleScope, null, null, com.microsoft.clarity.wd.f(this, null), 3
        )
        C.z(
            lifecycleScope, null, null, l(this, null), 3
        )

        val baseOpts = viewModel
        // Either extra marks the document as passed in explicitly, and showFileOpener below is
        // simply the opposite of this flag.
        val isEncrypted = intent.hasExtra("fileUri") || intent.hasExtra("file_path")
        // The elvis fallback binds inside the else branch only: when either extra is present, the
        // Uri comes from fileUri alone; otherwise it comes from intent.data and then from
        // IntentCompat.a(intent).
        val documentUri =
            if (isEncrypted) intent.getParcelableExtra<Uri>("fileUri") else intent?.data
                ?: IntentCompat.a(intent) as Uri?
        val inlinePassword = intent.getStringExtra("file_path")
        val showFileOpener = !isEncrypted
        val isDemoMode = intent.getBooleanExtra("is_demo", false)
        val isFromFallbackViewer = intent.getBooleanExtra("from_fallback_viewer", false)
        // This is true only on API level R or higher and when com.microsoft.clarity.d4.c.v()
        // returns at least 18.
        val showCacheSettings =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && com.microsoft.clarity.d4.c.v() >= 18
        // This is null when start_mode is missing or when no entry of com.microsoft.clarity.kd.C.f
        // has that name.
        val startMode = intent.getStringExtra("start_mode")?.let { name ->
            com.microsoft.clarity.kd.C.f.find { it.name == name }
        }
        // All options reach the view model in a single call, wrapped first in od.f and then in Q.
        baseOpts.i(
            Q(
                com.microsoft.clarity.od.f(
                    documentUri,
                    inlinePassword,
                    showFileOpener,
                    isDemoMode,
                    isFromFallbackViewer,
                    showCacheSettings,
                    startMode,
                )
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // comPdfContext must be assigned before the activity is destroyed, because reading an
        // unset lateinit property throws.
        val context = comPdfContext
        val detachHooks = context.d
        val logger = context.a
        // A null b marks a context that is already detached, so repeated onDestroy calls only log
        // a message.
        if (context.b == null) {
            com.microsoft.clarity.Kc.b.b(
                com.microsoft.clarity.jd.a.CONTEXT, "detach ignored: already detached"
            )
            return
        }
        com.microsoft.clarity.Kc.b.b(
            com.microsoft.clarity.jd.a.CONTEXT, "detaching (${detachHooks.size} listeners)"
        )
        for (index in 0 until detachHooks.size) {
            val hook = detachHooks[index]
            // runCatching keeps one failing hook from stopping the others; each failure is logged
            // through context.a and the loop continues in list order.
            val failure = runCatching { hook() }.exceptionOrNull()
            if (failure != null) {
                logger.a(com.microsoft.clarity.jd.a.CONTEXT, "detach hook failed", failure)
            }
        }
        // b is cleared only after all hooks have run, and clearing it is what makes a second call
        // take the early return.
        context.b = null
        com.microsoft.clarity.Kc.b.b(com.microsoft.clarity.jd.a.CONTEXT, "detached")
    }
}
