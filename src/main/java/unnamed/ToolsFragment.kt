/*
 * Builds the tools tab as a plain vertical list. onViewCreated adds a TextView for each entry of
 * tools, in order. A tap logs the tool through the host MainActivity and opens ToolsDetailActivity
 * with that tool's event name and type as extras.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.task.ui.component.home.MainActivity
import com.task.ui.component.tools.ToolsDetailActivity
import documents.excel.word.office.R

/**
 * The tools tab: the list of file tools.
 */
class ToolsFragment : Fragment() {

    /**
     * The tools that ToolsDetailActivity.configureToolUi sets up: event name, title and the file
     * kind its picker takes (1 and 8 PDF, 2 PNG, 3 JPEG, 4 ZIP, 5 Word, 6 Excel, 7 PowerPoint; 8
     * adds several PDFs).
     */
    private val tools = listOf(
        Triple("tools_generate_pdf_from_doc", R.string.word_to_pdf, 5),
        Triple("tools_generate_pdf_from_png", R.string.png_to_pdf, 2),
        Triple("tools_generate_pdf_from_jpg", R.string.jpg_to_pdf, 3),
        Triple("tools_generate_pdf_from_xls", R.string.excel_to_pdf, 6),
        Triple("tools_generate_pdf_from_ppt", R.string.ppt_to_pdf, 7),
        Triple("tools_generate_pdf_from_zip", R.string.zip_to_pdf, 4),
        Triple("tools_convert_pdf_to_doc", R.string.pdf_to_word, 1),
        Triple("tools_convert_pdf_to_png", R.string.pdf_to_png, 1),
        Triple("tools_convert_pdf_to_jpg", R.string.pdf_to_jpg, 1),
        Triple("tools_convert_pdf_to_zip", R.string.pdf_to_zip, 1),
        Triple("tools_convert_pdf_to_xls", R.string.pdf_to_excel, 1),
        Triple("tools_convert_pdf_to_ppt", R.string.pdf_to_ppt, 1),
        Triple("tools_secure_encrypt_pdf", R.string.lock_pdf, 1),
        Triple("tools_secure_decrypt_pdf", R.string.unlock_pdf, 1),
        Triple("tools_pdftools_merge_pdf", R.string.merge_file, 8),
        Triple("tools_pdftools_split_pdf", R.string.split_file, 1),
        Triple("tools_optimise_pdf_to_compress", R.string.optimiser_file, 1),
        Triple("tools_extract_zip", R.string.extract, 4)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tools, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.toolList)
        // Example: the merge entry sends eventName "tools_pdftools_merge_pdf" and type 8 to
        // ToolsDetailActivity.
        for ((eventName, title, type) in tools) {
            list.addView(TextView(requireContext()).apply {
                // title is a string resource id, so the resource overload of setText applies;
                // textSize is in sp and the padding in pixels.
                setText(title)
                textSize = 16f
                setPadding(0, 24, 0, 24)
                setOnClickListener {
                    (activity as? MainActivity)?.logToolUsage(eventName, type)
                    startActivity(
                        Intent(requireContext(), ToolsDetailActivity::class.java)
                            .putExtra("eventName", eventName)
                            .putExtra("type", type)
                    )
                }
            })
        }
    }

    /**
     * Does nothing before the view exists or after it is destroyed, since view is then null.
     */
    fun hideAds() {
        view?.findViewById<View>(R.id.toolsAd)?.gone()
    }

    /**
     * Logs the event with the tool type under the key toolType in its parameters.
     */
    fun trackToolEvent(eventName: String, toolType: Int) {
        AnalyticsLogger.logEvent(eventName, Bundle().apply { putInt("toolType", toolType) })
    }
}
