/*
 * Shows a CustomPermissionDialog on launch, then opens the file named by the "fileName" extra once
 * storage access is granted, and finishes. onCreate stores the path in pendingFile.
 * openPendingFile runs in two cases: from onRequestPermissionsResult with code 1118481 when
 * WRITE_EXTERNAL_STORAGE is granted, or from storageLauncher's callback when all-files access is
 * held on R and later. A denied runtime request is asked again through PermissionHelper with the
 * same launcher.
 */
package com.task.ui.component.permissions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import documents.excel.word.office.R

import java.io.File

import unnamed.ActivityPermissionBinding
import unnamed.CustomPermissionDialog
import unnamed.FileOpener
import unnamed.PermissionHelper

class ShortCutPermissionActivity : AppCompatActivity() {
    lateinit var binding: ActivityPermissionBinding
    private var permissionDialog: CustomPermissionDialog? = null

    private var pendingFile: File? = null

    /**
     * The launcher is registered in a property initializer, so it exists before onCreate. The
     * activity result API requires registration before the activity is started.
     */
    val storageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleStorageResult(this, result)
        }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPermissionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        permissionDialog = CustomPermissionDialog()
        binding.contentView.visibility = View.VISIBLE


        // A null or empty name leaves pendingFile null. In that case openPendingFile opens nothing
        // and only finishes.
        if (intent != null && intent.getStringExtra("fileName")!=null && intent.getStringExtra("fileName") != "") {
            pendingFile = intent.getStringExtra("fileName")?.let { File(it) }
        }



        permissionDialog!!.show(supportFragmentManager, "customPermissionDialog")


    }

    /**
     * Any exception from opening is logged and shown as a toast. The activity finishes in every
     * case once the attempt is made.
     */
    private fun openPendingFile() {
        try {
            pendingFile?.let {
                // File types 6 and 9 go through the viewer variant
                when (FileOpener.getFileType(it)) {
                    6, 9 -> FileOpener.openFileWithViewer(this, it, 0)
                    else -> FileOpener.openFile(this, it, 0)
                }
            }
        } catch (e: Exception) {
            Log.e("ShortCutPermission", "Could not open pending file", e)
            Toast.makeText(this, getString(R.string.cannot_open_this_file), Toast.LENGTH_SHORT).show()
        }
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 1118481) {
            // Only the first entry is checked, and only when it is WRITE_EXTERNAL_STORAGE. Any
            // other result for this code falls through to super without action.
            if (grantResults.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openPendingFile()
                } else {
                    // Requests again with the same code and launcher, so this branch can run again
                    // after each further denial.
                    PermissionHelper.request(1118481, this, storageLauncher)
                    Toast.makeText(
                        this,
                        getString(R.string.allow_storage_permission),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        private fun handleStorageResult(
            context: ShortCutPermissionActivity,
            result: ActivityResult
        ) {
            // From R onward the all-files access screen gives no result code, so access is
            // checked directly, as MainActivity does: the file opens only if it was granted. On
            // older versions an OK result neither opens the file nor finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    context.openPendingFile()
                } else {
                    context.finish()
                }
            } else if (result.resultCode != Activity.RESULT_OK) {
                context.finish()
            }
        }
    }
}
