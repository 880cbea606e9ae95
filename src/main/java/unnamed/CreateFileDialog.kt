package unnamed

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import documents.excel.word.office.R

/**
 * Picks the type of a new document; the file-creation screen makes it.
 */
class CreateFileDialog : DialogFragment() {

    private val types = arrayOf("Word", "Excel", "PPT", "Text")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.create_file)
            .setItems(types) { _, which ->
                startActivity(Intent().setClassName(requireContext(), CREATE_FILE_ACTIVITY).apply {
                    putExtra("CREATE_FILE", which)
                })
            }
            .create()

    companion object {
        private const val CREATE_FILE_ACTIVITY = "com.task.ui.component.filecreation.CreateFileActivity"
    }
}
