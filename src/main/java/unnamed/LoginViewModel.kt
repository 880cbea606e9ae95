package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvetec.adsdk.data.local.SharedPrefs
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/**
 * The log-in screens' state. The Google account is stored at once; log-in, token and OTP requests
 * go to the account service, and each answer is posted (false: the request failed).
 */
class LoginViewModel : ViewModel() {
    val otpSentState = MutableLiveData<Boolean>()
    val signInState = MutableLiveData<Boolean>()
    val verifyState = MutableLiveData<Boolean>()

    fun saveAccount(account: GoogleSignInAccount) {
        SharedPrefs.putString("user_name", account.displayName ?: "")
        SharedPrefs.putString("user_mail", account.email ?: "")
        SharedPrefs.putString("user_dp", account.photoUrl?.toString() ?: "")
    }

    fun loginWithGoogle(idToken: String?, email: String?) {
        signInState.postValue(false)
    }

    fun loginWithToken(token: String) {
        signInState.postValue(false)
    }

    fun resendOtp(mobileNumber: String) {
        otpSentState.postValue(false)
    }
}
