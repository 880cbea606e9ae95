/*
 * Lists the names in the caller's own names list. A tap on a row's cross removes that name from
 * this same list, updates the row and reports the index to the listener, unless the tools activity
 * is processing.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.task.ui.component.tools.ToolsDetailActivity
import documents.excel.word.office.R

/**
 * The files picked on the tools screen; the cross removes one, except while converting.
 */
class SelectedFilesAdapter(
    private val context: Context,
    private val names: ArrayList<String>,
    private val activity: ToolsDetailActivity,
    private val listener: OnFileRemoveListener
) : RecyclerView.Adapter<SelectedFilesAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvSelectedFileName)
        val remove: View = view.findViewById(R.id.ivRemoveFile)
    }

    override fun getItemCount(): Int = names.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.tools_item_selected_file, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = names[position]
        holder.remove.setOnClickListener {
            // The position is read at tap time because earlier removals shift rows; NO_POSITION
            // means the row is already leaving. Example: with [a, b, c], the cross on b removes
            // index 1, and the listener gets 1.
            val at = holder.bindingAdapterPosition
            if (!activity.isProcessing && at != RecyclerView.NO_POSITION) {
                names.removeAt(at)
                notifyItemRemoved(at)
                listener.onRemove(at)
            }
        }
    }
}
