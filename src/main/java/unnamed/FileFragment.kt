package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import documents.excel.word.office.R

/**
 * The file tab: every document found, newest first, as a list or a grid.
 */
class FileFragment : Fragment() {

    /** A screen that opens an entry of the file tab. */
    interface LocationEntry {
        fun onFileListItemClick(fileListItem: FileListItem)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_file, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rvFileList)
        val adapter = FileListAdapter(requireContext(), ArrayList(), requireActivity() as FileListAdapter.Callback)
        list.adapter = adapter
        ViewModelProvider(requireActivity())[HomeViewModel::class.java].searchSource.observe(viewLifecycleOwner) { files ->
            adapter.updateList(ArrayList(files.sortedByDescending { it.lastModified() }))
        }
    }

    /** The list or grid chosen on the home screen's toggle, as the tab comes on screen. */
    override fun onResume() {
        super.onResume()
        view?.findViewById<RecyclerView>(R.id.rvFileList)?.layoutManager =
            if (AppPrefs.isListView(requireContext())) LinearLayoutManager(requireContext()) else GridLayoutManager(requireContext(), 2)
    }

    fun hideAds() {
        view?.findViewById<View>(R.id.fileAd)?.gone()
    }
}
