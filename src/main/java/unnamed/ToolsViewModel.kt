package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Whether the tools screen is converting.
 */
class ToolsViewModel : ViewModel() {
    private val processing = MutableLiveData(false)

    fun processingState(): MutableLiveData<Boolean> = processing
}
