/*
 * RecyclerView adapter over a list of files. Each row shows the name, the size and modification
 * date, and an icon chosen from the extension-based type. A row tap and the share and shortcut
 * buttons report that row's file to the Callback. updateList swaps in a new list and redraws every
 * row.
 */
package unnamed

import android.content.Context
import android.text.format.DateFormat
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import documents.excel.word.office.R
import java.io.File

/**
 * A list of files with their icon, size and date; a tap opens a file, the buttons share it or pin
 * a shortcut to it.
 */
class FileListAdapter(
    private val context: Context,
    private var files: ArrayList<File>,
    private val callback: Callback
) : RecyclerView.Adapter<FileListAdapter.Holder>() {

    /**
     * Implemented by the hosting screen; the adapter only reports which file was acted on.
     */
    interface Callback {
        fun onFileClick(file: File)

        fun onShareFile(file: File)

        fun onCreateShortcut(file: File)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.ivFileIcon)
        val name: TextView = view.findViewById(R.id.tvFileName)
        val info: TextView = view.findViewById(R.id.tvFileInfo)
        val share: View = view.findViewById(R.id.ivShare)
        val shortcut: View = view.findViewById(R.id.ivShortcut)
    }

    /**
     * Keeps the given list object itself, so later changes the caller makes to it show up on the
     * next bind.
     */
    fun updateList(list: ArrayList<File>) {
        files = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Listeners are set again on every bind because holders are reused; each closure captures
        // the file at the current position.
        val file = files[position]
        holder.name.text = file.name
        // Gives, for example, a short size such as "1.2 MB", two spaces, then the date in the
        // device's locale date format.
        holder.info.text = Formatter.formatShortFileSize(context, file.length()) + "  " +
            DateFormat.getDateFormat(context).format(file.lastModified())
        holder.icon.setImageResource(iconOf(file))
        holder.itemView.setOnClickListener { callback.onFileClick(file) }
        holder.share.setOnClickListener { callback.onShareFile(file) }
        holder.shortcut.setOnClickListener { callback.onCreateShortcut(file) }
    }

    /**
     * ZIP archives and unknown types both fall through to the folder icon.
     */
    private fun iconOf(file: File): Int = when (FileOpener.getFileType(file)) {
        FileOpener.TYPE_PDF -> R.drawable.ic_shortcut_pdf
        FileOpener.TYPE_WORD -> R.drawable.ic_shortcut_word
        FileOpener.TYPE_EXCEL -> R.drawable.ic_shortcut_excel
        FileOpener.TYPE_PPT -> R.drawable.ic_shortcut_ppt
        FileOpener.TYPE_TEXT -> R.drawable.ic_shortcut_text
        FileOpener.TYPE_IMAGE -> R.drawable.ic_image_icon
        else -> R.drawable.ic_folder_item
    }
}
