package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import documents.excel.word.office.R

/**
 * The tools tab: the list of file tools.
 */
class ToolsFragment : Fragment() {

    private val tools = listOf(
        "Word to PDF", "Excel to PDF", "PPT to PDF", "JPG to PDF", "PDF to JPG",
        "Merge PDF", "Split PDF", "Lock PDF", "Unlock PDF", "Compress PDF"
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tools, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.toolList)
        for (tool in tools) {
            list.addView(TextView(requireContext()).apply {
                text = tool
                textSize = 16f
                setPadding(0, 24, 0, 24)
            })
        }
    }

    fun hideAds() {
        view?.findViewById<View>(R.id.toolsAd)?.gone()
    }

    fun trackToolEvent(eventName: String, toolType: Int) {
        AnalyticsLogger.logEvent(eventName, Bundle().apply { putInt("toolType", toolType) })
    }
}
