/*
 * Shows a full-screen file picker, but only when storage access is already held at creation;
 * otherwise it shows a permission dialog instead and attaches no picker. onCreate inflates the
 * view binding, then either attaches a FilePickerFragment wired to a FileCallback or calls
 * showPermissionDialog. Opening, dismissing or selecting a file all close the activity. Storage
 * access means all-files access on Android 11 and above, and the write permission below that.
 */
package com.task.bottomsheet

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Window
import androidx.core.content.ContextCompat
import documents.excel.word.office.R
import java.io.File
import unnamed.FileCallback
import unnamed.FilePickerFragment
import unnamed.ListPdfFilesBinding
import unnamed.PermissionDialog
import unnamed.StatusBarHelper

class ListPdfFilesActivity :  BaseActivity2() {
    private var _binding: ListPdfFilesBinding? =
        null

    /**
     * Non-null view of _binding; it throws if read before onCreate inflates it.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        _binding = ListPdfFilesBinding.inflate(layoutInflater)
        StatusBarHelper.applyStatusBarColor(R.color.white, binding.root, this)
        setContentView(binding.root)
        binding.backButton.setOnClickListener {
            finish()
        }
        if (!hasStoragePermission()) {
            showPermissionDialog()
        } else {
            val fragmentContainer = binding.fragmentContainer
            val filePickerFragment = FilePickerFragment()

            val fileCallback = object : FileCallback {
                override fun onFileOpened(file: File) {
                    finish()
                }

                override fun onFileDismissed(file: File) {
                    finish()
                }

                override fun onFileSelected(file: File) {
                    // The chosen file is stored on the fragment before the activity finishes.
                    filePickerFragment.selectedFile = file
                    finish()
                }

            }
            filePickerFragment.setFileCallback(fileCallback)

            supportFragmentManager.beginTransaction()
                .replace(fragmentContainer.id, filePickerFragment)
                .commit()
        }
    }

    private fun hasStoragePermission() : Boolean {
        // From API 30 (Android 11) broad storage access is all-files access, not the write
        // permission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun showPermissionDialog() {
        val permissionDialog = PermissionDialog.instance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Re-checks access and skips showing when this dialog instance is already visible, so
            // it is not shown twice.
            if (!Environment.isExternalStorageManager() && !permissionDialog.isVisible) {
                permissionDialog.show(supportFragmentManager, "permissionDialog")
            }
        } else {
            if (
                ContextCompat.checkSelfPermission(
                    this,
                    WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (!permissionDialog.isVisible) {
                    permissionDialog.show(supportFragmentManager, "permissionDialog")
                }
            }
        }
    }

}
