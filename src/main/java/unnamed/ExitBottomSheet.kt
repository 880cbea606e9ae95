/*
 * Bottom sheet with a title and Exit and Cancel buttons, built in code rather than from a layout.
 * The listener is handed over by newInstance and held only in a field. Tapping Exit closes the
 * sheet first and then calls onExit. Cancel only closes it.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import documents.excel.word.office.R

/**
 * Asks before leaving; Exit hands over to the listener.
 */
class ExitBottomSheet : BottomSheetDialogFragment() {

    /**
     * Kept in a plain field rather than in the fragment's arguments, so it is not restored when
     * the system recreates the fragment.
     */
    private var listener: ExitListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, the sheet has lost its listener; it closes and back opens a new one.
        if (listener == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Padding values are raw pixels, so the spacing varies with screen density.
            setPadding(48, 48, 48, 48)
            addView(TextView(context).apply {
                setText(R.string.exit_title)
                textSize = 18f
            })
            addView(Button(context).apply {
                setText(R.string.exit)
                setOnClickListener {
                    dismiss()
                    listener?.onExit()
                }
            })
            addView(Button(context).apply {
                setText(R.string.cancel)
                setOnClickListener { dismiss() }
            })
        }
    }

    companion object {
        /**
         * The only place a listener is supplied; a sheet created through the no-argument
         * constructor closes itself in onCreate.
         */
        @JvmStatic
        fun newInstance(listener: ExitListener): ExitBottomSheet =
            ExitBottomSheet().apply { this.listener = listener }
    }
}
