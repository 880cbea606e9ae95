package unnamed

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.task.ui.component.filecreation.CreateFileActivity
import documents.excel.word.office.R

/**
 * Picks the type of a new document (text or PDF); the file-creation screen opens on its tab.
 */
class CreateFileDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.create_file)
            .setItems(arrayOf(getString(R.string.home_text_file), getString(R.string.home_pdf_file))) { _, which ->
                startActivity(Intent(requireContext(), CreateFileActivity::class.java).apply {
                    putExtra("CREATE_FILE", which)
                })
            }
            .create()
}
