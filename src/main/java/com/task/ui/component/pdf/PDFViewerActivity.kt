/*
 * Shows a PDF in a reader view and lets premium users switch it into an editing mode and back. The
 * PDF comes from a Uri or a file path passed in the intent. onCreate checks the SDK init result,
 * resolves the Uri and wires the back, save/edit, undo and redo buttons before opening the
 * document. If the intent asks for edit mode and the user is premium, entering edit mode is posted
 * 500 ms after openPDF's callback. The companion helpers hold no state of their own; each receives
 * the edit manager, reader view, controller and toolbar views as parameters. The save button
 * toggles on the edit manager's isEditMode flag, and leaving edit mode saves a changed document
 * and sets RESULT_OK.
 */
package com.task.ui.component.pdf

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.bririzo.core.document.CPDFSdk
import com.bririzo.core.edit.CPDFEditManager
import com.bririzo.tools.common.contextmenu.CPDFContextMenuHelper
import com.bririzo.tools.common.contextmenu.impl.CEditImageContextMenuView
import com.bririzo.tools.common.contextmenu.impl.CEditTextContextMenuView
import com.bririzo.tools.common.contextmenu.impl.CSearchReplaceContextMenuView
import com.bririzo.tools.common.contextmenu.impl.CSignatureContextMenuView
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl
import com.bririzo.tools.common.views.pdfview.CPreviewMode
import com.bririzo.tools.viewer.contextmenu.CopyContextMenuView
import com.bririzo.ui.reader.CPDFReaderView
import com.task.ui.component.billing.GetPremiumActivity

import documents.excel.word.office.R

import java.io.File

import unnamed.ButtonVisibility
import com.calvetec.adsdk.data.local.SharedPrefs

class PDFViewerActivity : AppCompatActivity() {
    /**
     * Replaces the reader's context-menu listener with a helper built for the given preview mode.
     * Within this file only Viewer (from exitEditMode) and Edit (from enterEditMode) are passed
     * in. Any mode not listed leaves the current listener as it was.
     */
    private fun resetContextMenu(cpdfViewCtrl: CPDFViewCtrl, cPreviewMode: CPreviewMode) {
        when (cPreviewMode) {
            CPreviewMode.Viewer -> {
                cpdfViewCtrl.cPdfReaderView.contextMenuShowListener =
                    CPDFContextMenuHelper.Builder()
                        .setSelectContentMenu(CopyContextMenuView())
                        .create(cpdfViewCtrl)
            }

            // Edit mode gets text, image and search-replace menus; this is the mode that
            // enterEditMode installs.
            CPreviewMode.Edit -> {
                cpdfViewCtrl.cPdfReaderView.contextMenuShowListener =
                    CPDFContextMenuHelper.Builder()
                        .setEditTextContentMenu(CEditTextContextMenuView())
                        .setEditImageContentMenu(CEditImageContextMenuView())
                        .setSearchReplaceContextMenu(CSearchReplaceContextMenuView())
                        .create(cpdfViewCtrl)
            }

            CPreviewMode.Annotation -> {
                cpdfViewCtrl.cPdfReaderView.contextMenuShowListener =
                    CPDFContextMenuHelper.Builder()
                        .defaultHelper()
                        .create(cpdfViewCtrl)
            }

            CPreviewMode.Form -> {
                cpdfViewCtrl.cPdfReaderView.contextMenuShowListener =
                    CPDFContextMenuHelper.Builder()
                        .defaultFormHelper()
                        .create(cpdfViewCtrl)
            }

            CPreviewMode.PageEdit -> {
                cpdfViewCtrl.cPdfReaderView
                    .contextMenuShowListener = CPDFContextMenuHelper.Builder()
                    .setSignatureContextMenu(CSignatureContextMenuView())
                    .create(cpdfViewCtrl)
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_pdfviewer)
        // Only an init result of 1000 goes on to open a document. Any other value shows a message
        // and finishes the activity.
        if (CPDFSdk.getSDKInitialResult() == 1000) {

            // Drawing edge to edge lets content draw under the system bars. Padding the root by their
            // insets keeps the toolbar and reader clear of them.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
                applySystemBarInsets(v, insets)
            }
            // A "fileUri" extra is used first. Otherwise the "file_path" extra is wrapped into a
            // content Uri through the app's FileProvider authority. Each branch applies !! to its
            // extra, so an intent with neither extra fails on the file_path lookup.
            val fileUri: Uri = if (intent.hasExtra("fileUri")) {
                intent.getParcelableExtra("fileUri")!!
            } else {
                val filePath = intent.getStringExtra("file_path")
                val file = File(filePath!!)
                FileProvider.getUriForFile(this, "documents.excel.word.office.fileprovider", file)
            }
            // The title and back views are looked up by library resource ids, not this app's R.
            // Both lookups only find a view if the inflated layout contains views with those ids.
            val titleView = findViewById<TextView>(androidx.core.R.id.title)
            val backBtn = findViewById<ImageView>(com.bririzo.tools.R.id.back)
            backBtn.setOnClickListener { closeOnBackClick(this, it) }

            val pdfViewCtrl = findViewById<CPDFViewCtrl>(R.id.readerview)
            val pdfViewerView = pdfViewCtrl.cPdfReaderView

            val saveView = findViewById<TextView>(R.id.save)
            val undoButton = findViewById<ImageButton>(R.id.undo)
            val redoButton = findViewById<ImageButton>(R.id.redo)

            // The save, undo and redo listeners all capture this one edit manager, so all three
            // act on the same editing session.
            val editManager = pdfViewerView.editManager
            saveView.setOnClickListener {
                onEditButtonClick(
                    editManager,
                    this@PDFViewerActivity,
                    pdfViewerView,
                    pdfViewCtrl,
                    titleView,
                    saveView,
                    undoButton,
                    redoButton,
                    it
                )
            }

            undoButton.setOnClickListener { undoEdit(editManager, it) }
            redoButton.setOnClickListener { redoEdit(editManager, it) }

            // Single-page, continuous scrolling is set before the document is opened.
            pdfViewerView.setDoublePageMode(false)
            pdfViewerView.setContinueMode(true)

            // Starting in edit mode needs both the intent flag and the premium flag. A non-premium
            // user who asks for it gets a plain view.
            val startEditMode =
                intent.getBooleanExtra("editMode", false) && SharedPrefs.getBoolean("IS_PREMIUM_USER")


            if (startEditMode) {
                // When openPDF invokes the trailing lambda, it schedules edit-mode entry through
                // enterEditModeDelayed instead of entering directly.
                pdfViewCtrl.openPDF(fileUri, null) {
                    enterEditModeDelayed(
                        this@PDFViewerActivity,
                        pdfViewerView,
                        editManager,
                        pdfViewCtrl,
                        saveView,
                        titleView,
                        undoButton,
                        redoButton
                    )
                }
            } else {
                pdfViewCtrl.openPDF(fileUri)
            }





            // This default helper is set after openPDF is called. It stays the context menu until
            // a toggle calls resetContextMenu.
            pdfViewerView.contextMenuShowListener = CPDFContextMenuHelper.Builder()
                .defaultHelper()
                .create(pdfViewCtrl)
        } else {
            // A result of 899 gets a fixed maintenance message, and every other failing value
            // shows the SDK's own result string. Either way the activity finishes without showing
            // a document.
            if (CPDFSdk.getSDKInitialResult() == 899) {
                Toast.makeText(
                    this,
                    "PDF Editor is currently undergoing maintenance, we will be back soon with new update providing more robust features.",
                    Toast.LENGTH_LONG
                ).show()

            } else {
                Toast.makeText(this, CPDFSdk.getSDKInitialResultString(), Toast.LENGTH_SHORT).show()
            }
            finish()
        }
    }

    companion object {


        /**
         * Entry point for the save/edit button. It forwards all its arguments to handleEditToggle
         * unchanged.
         */
        fun onEditButtonClick(
            editManager: CPDFEditManager,
            context: PDFViewerActivity,
            pdfViewerView: CPDFReaderView,
            pdfViewCtrl: CPDFViewCtrl,
            titleView: TextView,
            saveView: TextView,
            undoButton: ImageButton,
            redoButton: ImageButton,
            view: View
        ) {
            handleEditToggle(
                editManager,
                context,
                pdfViewerView,
                pdfViewCtrl,
                titleView,
                saveView,
                undoButton,
                redoButton,
                view
            )
        }

        /**
         * Pads the root by the system-bar insets and returns the insets without consuming them, so
         * child views still receive them.
         */
        private fun applySystemBarInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            return insets
        }


        private fun closeOnBackClick(
            context: PDFViewerActivity,
            view: View
        ) {
            context.finish()
        }

        /**
         * A non-premium user is sent to GetPremiumActivity, and the edit state is left untouched.
         * A premium user toggles on editManager.isEditMode, so one button both starts editing and
         * ends it with a save.
         */
        private fun handleEditToggle(
            editManager: CPDFEditManager,
            context: PDFViewerActivity,
            pdfViewerView: CPDFReaderView,
            pdfViewCtrl: CPDFViewCtrl,
            titleView: TextView,
            saveView: TextView,
            undoButton: ImageButton,
            redoButton: ImageButton,
            view: View
        ) {
            // The premium flag is read again on every click rather than cached when the activity
            // is created.
            val isPremiumUser = SharedPrefs.getBoolean("IS_PREMIUM_USER")

            if (!isPremiumUser) {
                val intent = Intent(context, GetPremiumActivity::class.java)
                context.startActivity(intent)
            } else {
                if (editManager.isEditMode) {
                    exitEditMode(
                        editManager,
                        pdfViewerView,
                        context,
                        pdfViewCtrl,
                        titleView,
                        saveView,
                        undoButton,
                        redoButton
                    )
                } else {
                    enterEditMode(
                        pdfViewerView,
                        editManager,
                        context,
                        pdfViewCtrl,
                        saveView,
                        titleView,
                        undoButton,
                        redoButton
                    )
                }
            }
        }

        /**
         * Undo and redo clicks are ignored unless the edit manager is in edit mode.
         */
        private fun undoEdit(
            editManager: CPDFEditManager,
            view: View
        ) {
            if (editManager.isEditMode) {
                editManager.undo()
            }
        }

        private fun redoEdit(
            editManager: CPDFEditManager,
            view: View
        ) {
            if (editManager.isEditMode) {
                editManager.redo()
            }
        }

        /**
         * Posts to the main looper with a 500 ms delay. The premium flag is checked when the post
         * runs, not when it is scheduled.
         */
        private fun enterEditModeDelayed(
            context: PDFViewerActivity,
            pdfViewerView: CPDFReaderView,
            editManager: CPDFEditManager,
            pdfViewCtrl: CPDFViewCtrl,
            saveView: TextView,
            titleView: TextView,
            undoButton: ImageButton,
            redoButton: ImageButton
        ) {
            Handler(Looper.getMainLooper()).postDelayed({
                enterEditModeIfPremium(
                    context,
                    pdfViewerView,
                    editManager,
                    pdfViewCtrl,
                    saveView,
                    titleView,
                    undoButton,
                    redoButton
                )
            }, 500)
        }

        /**
         * If the premium flag is false by the time this runs, only a toast is shown and the view
         * stays in view mode.
         */
        private fun enterEditModeIfPremium(
            context: PDFViewerActivity,
            pdfViewerView: CPDFReaderView,
            editManager: CPDFEditManager,
            pdfViewCtrl: CPDFViewCtrl,
            saveView: TextView,
            titleView: TextView,
            undoButton: ImageButton,
            redoButton: ImageButton
        ) {
            val isPremiumUser = SharedPrefs.getBoolean("IS_PREMIUM_USER")

            if (isPremiumUser) {
                enterEditMode(
                    pdfViewerView,
                    editManager,
                    context,
                    pdfViewCtrl,
                    saveView,
                    titleView,
                    undoButton,
                    redoButton
                )
            } else {
                Toast.makeText(
                    context,
                    "Please upgrade to premium to edit PDF",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Order: editing ends first, then the view mode and context menu return to viewing, then a
         * save is tried. The labels and hidden undo/redo buttons follow whether or not the save
         * succeeded.
         */
        private fun exitEditMode(
            editManager: CPDFEditManager,
            pdfViewerView: CPDFReaderView,
            context: PDFViewerActivity,
            pdfViewCtrl: CPDFViewCtrl,
            titleView: TextView,
            saveView: TextView,
            undoButton: ImageButton,
            redoButton: ImageButton
        ) {
            editManager.endEdit()
            pdfViewerView.viewMode = CPDFReaderView.ViewMode.VIEW
            context.resetContextMenu(pdfViewCtrl, CPreviewMode.Viewer)

            try {
                val document = pdfViewerView.pdfDocument
                // An unchanged document is not saved and leaves the activity result as it was. A
                // false return from save is turned into an IOException, so it reaches the same
                // toast as any thrown error.
                if (document.hasChanges()) {
                    if (!document.save()) throw java.io.IOException("PDF not saved")
                    // RESULT_OK is set only when a changed document saves. If the save fails, the
                    // user is told, the result is left as it was, and the labels below are still
                    // switched back to view mode.
                    context.setResult(RESULT_OK)
                }
            } catch (e: Exception) {
                Toast.makeText(context, "Could not save PDF", Toast.LENGTH_LONG).show()
            }

            // The title is a literal string, while the button label comes from string resources.
            titleView.text = "PDF Viewer"
            saveView.text = context.getString(R.string.edit)
            ButtonVisibility.hide(undoButton)
            ButtonVisibility.hide(redoButton)
        }

        /**
         * The reader is set to PDFEDIT view mode before the edit manager is enabled and
         * beginEdit(3) is called. The Edit context menu follows. Then the toolbar shows the Save
         * label and the undo/redo buttons.
         */
        private fun enterEditMode(
            pdfViewerView: CPDFReaderView,
            editManager: CPDFEditManager,
            context: PDFViewerActivity,
            pdfViewCtrl: CPDFViewCtrl,
            saveView: TextView,
            titleView: TextView,
            undoButton: ImageButton,
            redoButton: ImageButton
        ) {
            pdfViewerView.viewMode = CPDFReaderView.ViewMode.PDFEDIT
            editManager.enable()
            editManager.beginEdit(3)
            context.resetContextMenu(pdfViewCtrl, CPreviewMode.Edit)


            saveView.text = context.getString(R.string.save)
            titleView.text = "PDF Editor"
            ButtonVisibility.show(undoButton)
            ButtonVisibility.show(redoButton)
        }
    }
}
