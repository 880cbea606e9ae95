package unnamed

import com.calvetec.adsdk.data.enums.UpdateType

/**
 * Told when the store offers an update of the app.
 */
abstract class UpdateListener {
    open fun onUpdate(updateType: UpdateType) {}
}
