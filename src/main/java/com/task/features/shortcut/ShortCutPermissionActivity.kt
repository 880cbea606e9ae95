/*
 * Shows a permission dialog for a file path taken from the launching intent, then passes that file
 * to a helper once storage access is granted. onCreate stores the path in pendingFile and shows
 * the dialog. A grant arrives in onRequestPermissionsResult. After a denial, a helper is given
 * storagePermissionLauncher, and the result comes back through that launcher. Both paths pass the
 * file to the same helper and then finish the activity.
 */
package com.task.features.shortcut

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.microsoft.clarity.Td.a
import com.microsoft.clarity.a9.c
import documents.excel.word.office.R
import java.io.File

class ShortCutPermissionActivity : AppCompatActivity() {
    /**
     * Null when the intent had no usable fileName, so neither result path has a file to pass on.
     */
    private var pendingFile: File? = null

    private lateinit var permissionDialog: a

    private lateinit var binding: c

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity is started.
     */
    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            pendingFile?.let { file ->
                if (result.resultCode == Activity.RESULT_OK) {
                    com.microsoft.clarity.A4.b.a0(this, file)
                    finish()
                    return@let
                }
                Toast.makeText(
                    this,
                    getString(R.string.allow_storage_permission),
                    Toast.LENGTH_SHORT
                ).show()
            } ?: run {
                // With no pending file there is nothing to act on, so the activity closes whatever
                // the result.
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        com.microsoft.clarity.F9.c.e(this)
        binding = c.inflate(layoutInflater)
        setContentView(binding.root)
        permissionDialog = a()
        binding.b.visibility = View.VISIBLE
        intent?.let {
            // Null and empty names are skipped, leaving pendingFile null. A blank name such as a
            // single space still passes.
            if (it.getStringExtra("fileName") != null &&
                it.getStringExtra("fileName") != ""
            ) {
                val fileName = it.getStringExtra("fileName")
                fileName?.let { fName ->
                    pendingFile = File(fName)
                }
            }
        }

        permissionDialog.show(supportFragmentManager, "customPermissionDialog")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // grantResults is checked for emptiness because the system can deliver empty arrays when a
        // request is interrupted.
        if (requestCode == 1118481 &&
            grantResults.isNotEmpty() &&
            permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    pendingFile?.let { file ->
                        com.microsoft.clarity.A4.b.a0(this, file)
                    }
                } finally {
                    // The finally block closes the activity even if the helper throws, though the
                    // exception still propagates.
                    finish()
                }
            } else {
                // The launcher is handed over so its result is handled by
                // storagePermissionLauncher above.
                com.microsoft.clarity.X9.b.t(this, storagePermissionLauncher)
                Toast.makeText(
                    this,
                    getString(R.string.allow_storage_permission),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
