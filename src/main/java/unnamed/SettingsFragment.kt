package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.work.WorkManager
import documents.excel.word.office.R

/**
 * The settings tab: the new-file notification switch.
 */
class SettingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val switch = view.findViewById<SwitchCompat>(R.id.switchNotifications)
        switch.isChecked = NotificationSettings.isEnabled()
        // Switched off, the periodic check that MainActivity scheduled stops; switched on, the next
        // scan schedules it again.
        switch.setOnCheckedChangeListener { _, checked ->
            NotificationSettings.setEnabled(checked)
            if (!checked) WorkManager.getInstance(requireContext()).cancelUniqueWork("notification_worker")
        }
    }

    fun hideAds() {
        view?.findViewById<View>(R.id.settingsAd)?.gone()
    }
}
