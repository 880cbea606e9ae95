/*
 * Shows per-type file counts on the home tab and controls a native ad container. The view model
 * comes from the activity's scope, so it is shared with other fragments of the same activity. Its
 * fileCounts LiveData fills seven TextViews on each change. showAds remembers the requested state
 * in adsVisible and applies it whenever a view exists.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import documents.excel.word.office.R

/**
 * The home tab: how many documents of each type the device holds, and an ad for free users.
 */
class HomeFragment : Fragment() {

    private var adsVisible = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val homeViewModel = ViewModelProvider(requireActivity())[HomeViewModel::class.java]
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // the lambda does not write to a view that is gone.
        homeViewModel.fileCounts.observe(viewLifecycleOwner) { labels ->
            view.findViewById<TextView>(R.id.tvAllCount).text = labels.all
            view.findViewById<TextView>(R.id.tvPdfCount).text = labels.pdf
            view.findViewById<TextView>(R.id.tvWordCount).text = labels.word
            view.findViewById<TextView>(R.id.tvExcelCount).text = labels.excel
            view.findViewById<TextView>(R.id.tvPptCount).text = labels.ppt
            view.findViewById<TextView>(R.id.tvTextCount).text = labels.text
            view.findViewById<TextView>(R.id.tvScreenshotCount).text = labels.screenshots
        }
        // Re-applies the last state passed to showAds, including a call made before this view
        // existed.
        showAds(adsVisible)
    }

    fun showAds(show: Boolean) {
        // The flag is stored before the view check, so a call that finds no view is still applied
        // by the next onViewCreated.
        adsVisible = show
        val ad = view?.findViewById<ViewGroup>(R.id.homeAd) ?: return
        if (show) {
            ad.visible()
            // The container is made visible before loading starts. The c override of the listener
            // below, which receives a list of strings, hides it again.
            v4.u(context = requireContext(), adName = "home_native_v2", lifecycle = viewLifecycleOwner.lifecycle,
                parentView = ad, nativeAdLoadListener = object : vr2() {
                    override fun c(errors: List<String>) {
                        ad.gone()
                    }
                })
        } else {
            ad.gone()
        }
    }
}
