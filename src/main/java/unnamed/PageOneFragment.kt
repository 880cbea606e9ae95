/*
 * Creates a file from the typed name and content, then opens it. The click handler builds the path
 * in the public Documents directory and writes through write. It then shows a toast, opens the
 * file at page 0 and finishes the activity. extension and write are open, so a subclass can
 * produce another format through the same flow.
 */
package unnamed

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import documents.excel.word.office.R
import java.io.File

/**
 * The first tab of the file-creation screen: a text file, named and written here, saved in
 * Documents and opened.
 */
open class PageOneFragment : Fragment() {

    /**
     * Appended after a dot to the trimmed name: report gives report.txt, and an empty name gives
     * .txt.
     */
    protected open val extension = "txt"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.home_create_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val name = view.findViewById<EditText>(R.id.etFileName)
        val content = view.findViewById<EditText>(R.id.etFileContent)
        view.findViewById<View>(R.id.btnCreateFile).setOnClickListener {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            dir.mkdirs()
            val file = File(dir, name.text.toString().trim() + "." + extension)
            write(file, content.text.toString())
            Toast.makeText(requireContext(), getString(R.string.home_file_created, file.path), Toast.LENGTH_SHORT).show()
            FileOpener.openFile(requireActivity(), file, 0)
            // Finishing after the opener starts means the creation screen is gone when the user
            // comes back.
            requireActivity().finish()
        }
    }

    /**
     * writeText encodes as UTF-8 and replaces any existing content of a file with the same name.
     */
    protected open fun write(file: File, text: String) = file.writeText(text)
}
