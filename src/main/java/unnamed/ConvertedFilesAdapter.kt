/*
 * Binds each File in the list to a tools_item_converted_file row that shows its name and formatted
 * size, and sends taps and long presses to the callback. The list is read live, so the owner must
 * call the adapter's notify methods after changing it.
 */
package unnamed

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import documents.excel.word.office.R
import java.io.File

/**
 * The files a conversion made, with their size; a tap or a long press goes to the callback.
 */
class ConvertedFilesAdapter(
    private val files: ArrayList<File>,
    private val context: Context,
    private val callback: ConvertedFileCallback
) : RecyclerView.Adapter<ConvertedFilesAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvConvertedFileName)
        val size: TextView = view.findViewById(R.id.tvConvertedFileSize)
    }

    override fun getItemCount(): Int = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.tools_item_converted_file, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val file = files[position]
        holder.name.text = file.name
        // length() is read at bind time and returns 0 for a missing file, so such a file shows a
        // zero size.
        holder.size.text = Formatter.formatShortFileSize(context, file.length())
        holder.itemView.setOnClickListener { callback.onFileClicked(file) }
        holder.itemView.setOnLongClickListener {
            callback.onFileLongClicked(file)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }
}
