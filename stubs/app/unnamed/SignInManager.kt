/*
 * Stand-in for the phone-number sign-in SDK that the log-in screen uses (its classes are named
 * SignInManager and SignInResult in the app's code); no package registry serves it. With no
 * sign-in service here, every sign-in ends without a result, as when the user cancels.
 */
package unnamed

import android.app.Activity
import org.json.JSONObject

class SignInManager private constructor() {

    class SignInResult(val result: JSONObject?) {
        fun complete() {}
    }

    private var autoSelect = true

    fun register(activity: Activity) {}

    fun setAutoSelect(autoSelect: Boolean) {
        this.autoSelect = autoSelect
    }

    fun setResultListener(listener: (SignInResult) -> Unit) {
        listener(SignInResult(null))
    }

    companion object {
        private val instance = SignInManager()

        @JvmStatic
        fun getInstance(): SignInManager = instance
    }
}
