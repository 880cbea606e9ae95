/*
 * Screen listing PDF files by name. onCreateView walks external storage, skipping any folder whose
 * name starts with a dot, keeps files whose extension makes them PDFs, and sorts them by
 * last-modified time, newest first. Tapping a row opens that file through FileOpener and then
 * reports it to the callback, if one is set. With no PDFs found, a text view replaces the list.
 */
package unnamed

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import documents.excel.word.office.R
import java.io.File

/**
 * The PDFs on the device, newest first; the one tapped opens in the viewer.
 */
class FilePickerFragment : Fragment() {

    var selectedFile: File? = null

    private var fileCallback: FileCallback? = null

    fun setFileCallback(callback: FileCallback) {
        fileCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The walk runs inside onCreateView, so it is repeated each time the view is recreated.
        val files = Environment.getExternalStorageDirectory().walk()
            .onEnter { !it.name.startsWith(".") }
            .filter { it.isFile && FileOpener.getFileType(it) == FileOpener.TYPE_PDF }
            .sortedByDescending { it.lastModified() }.toList()
        val list = ListView(requireContext())
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, files.map { it.name })
        // files is captured by the listener, so position maps straight to the same sorted list the
        // adapter shows.
        list.setOnItemClickListener { _, _, position, _ ->
            FileOpener.openFile(requireActivity(), files[position], 0)
            // The file is opened before the callback is told.
            fileCallback?.onFileOpened(files[position])
        }
        if (files.isEmpty()) {
            return TextView(requireContext()).apply { setText(R.string.home_no_pdf_files) }
        }
        return list
    }
}
