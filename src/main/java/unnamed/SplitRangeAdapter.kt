/*
 * Shows one row per label with two page fields and keeps the entered pages in ranges, a list
 * parallel to labels that getRangeList hands out as the live list. Each holder's text watchers
 * write into ranges at the holder's current position, and binding writes the stored values back
 * into the fields.
 */
package unnamed

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.task.data.models.SplitRangeItem
import com.task.ui.component.tools.ToolsDetailActivity
import documents.excel.word.office.R

/**
 * The page ranges of the split tool: a row per label with its first and last page (1-based, 0
 * while empty); they can't be edited while converting.
 */
class SplitRangeAdapter(
    private val context: Context,
    private val labels: ArrayList<String>,
    private val activity: ToolsDetailActivity
) : RecyclerView.Adapter<SplitRangeAdapter.Holder>() {

    private val ranges = ArrayList<SplitRangeItem>()

    /**
     * Runs before any bind, so ranges[position] exists for every label.
     */
    init {
        updateRanges()
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.tvRangeLabel)
        val start: EditText = view.findViewById(R.id.etRangeStart)
        val end: EditText = view.findViewById(R.id.etRangeEnd)

        init {
            // The watchers are attached once per holder, not on each bind, so a recycled row never
            // carries more than one of each.
            start.addTextChangedListener(watcher { item, page -> item.start = page })
            end.addTextChangedListener(watcher { item, page -> item.end = page })
        }

        private fun watcher(set: (SplitRangeItem, Int) -> Unit) = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val at = bindingAdapterPosition
                // Empty text, a non-number or a value beyond Int range all store 0; for example
                // "12" stores 12 and "" stores 0.
                if (at != RecyclerView.NO_POSITION) set(ranges[at], s.toString().toIntOrNull() ?: 0)
            }
        }
    }

    /** Gives each label a range, after a label was added. */
    fun updateRanges() {
        // Only appends: with 3 labels and 1 range, two SplitRangeItem(0, 0) are added; removing
        // labels never removes ranges.
        while (ranges.size < labels.size) ranges.add(SplitRangeItem(0, 0))
    }

    fun getRangeList(): ArrayList<SplitRangeItem> = ranges

    override fun getItemCount(): Int = labels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.tools_item_split_range, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val range = ranges[position]
        holder.label.text = labels[position]
        // setText also fires the watcher, which writes the same value back, since 0 is shown as
        // empty and empty reads as 0.
        holder.start.setText(if (range.start == 0) "" else range.start.toString())
        holder.end.setText(if (range.end == 0) "" else range.end.toString())
        holder.start.isEnabled = !activity.isProcessing
        holder.end.isEnabled = !activity.isProcessing
    }
}
