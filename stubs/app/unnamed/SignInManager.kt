/*
 * Stand-in for the phone-number sign-in SDK that the log-in screen uses (its classes are named
 * SignInManager and SignInResult in the app's code); no package registry serves it. Its sign-in
 * page is not here: a sign-in is answered with what `answer` holds (the page's JSON, with the
 * "token" that the account service checks), and with no result (as when the user cancels) while
 * it is null.
 */
package unnamed

import android.app.Activity
import org.json.JSONObject

class SignInManager private constructor() {

    class SignInResult(val result: JSONObject?) {
        fun complete() {}
    }

    private var autoSelect = true

    /** What the sign-in page answers; none here. */
    var answer: JSONObject? = null

    fun register(activity: Activity) {}

    fun setAutoSelect(autoSelect: Boolean) {
        this.autoSelect = autoSelect
    }

    fun setResultListener(listener: (SignInResult) -> Unit) {
        listener(SignInResult(answer))
    }

    companion object {
        private val instance = SignInManager()

        @JvmStatic
        fun getInstance(): SignInManager = instance
    }
}
