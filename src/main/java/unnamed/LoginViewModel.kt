/*
 * Handles sign-in and OTP requests off the main thread and reports each outcome through a Boolean
 * LiveData. Both login paths build a RequestLogin from the shared defaults in request, differing
 * only in loginMethod and in email or token. Both go through login, which posts to auth/login via
 * AccountApi. Only when the answer holds both a token and a user does it store the token and
 * account flags in SharedPrefs. AccountApi.post sends a JSON POST to a base URL read from
 * preferences. It returns null for a non-2xx status and on IO or JSON data errors, which callers
 * read as failure.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvetec.adsdk.data.local.SharedPrefs
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.squareup.moshi.Moshi
import com.task.data.dto.RequestLogin
import com.task.data.dto.RequestOtp
import com.task.data.dto.ResponseLogin
import com.task.data.dto.ResponseOtp
import documents.excel.word.office.R
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The log-in screens' state. The Google account is stored at once; log-in, token and OTP requests
 * go to the account service, and each answer is posted (false: the request failed).
 */
class LoginViewModel(application: Application) : AndroidViewModel(application) {
    val otpSentState = MutableLiveData<Boolean>()
    val signInState = MutableLiveData<Boolean>()
    val verifyState = MutableLiveData<Boolean>()

    fun saveAccount(account: GoogleSignInAccount) {
        // Null account fields become empty strings, so each of the three keys holds a string after
        // the call.
        SharedPrefs.putString("user_name", account.displayName ?: "")
        SharedPrefs.putString("user_mail", account.email ?: "")
        SharedPrefs.putString("user_dp", account.photoUrl?.toString() ?: "")
    }

    fun loginWithGoogle(idToken: String?, email: String?) {
        // The Google ID token travels as the bearer header, not in the body.
        login(request("google").copy(email = email), idToken, signInState)
    }

    fun loginWithToken(token: String) {
        // The token goes in the body's waToken field, and no Authorization header is sent.
        login(request("token").copy(waToken = token), null, signInState)
    }

    fun resendOtp(mobileNumber: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val answer = AccountApi.post(getApplication(), "auth/otp", RequestOtp(mobileNumber),
                RequestOtp::class.java, ResponseOtp::class.java, null)
            // Any non-null answer counts as sent; the contents of ResponseOtp are not inspected.
            otpSentState.postValue(answer != null)
        }
    }

    /**
     * Common body for both login paths; the callers' copy sets the one field that differs and
     * keeps the rest of these defaults.
     */
    private fun request(method: String) = RequestLogin(
        device = RequestLogin.Device(getApplication<Application>().packageName),
        flavor = "default", loginMethod = method, platform = "android"
    )

    /** A log-in that the service answers stores the account that the drawer shows. */
    private fun login(request: RequestLogin, bearer: String?, state: MutableLiveData<Boolean>) {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on Dispatchers.IO because AccountApi.post blocks on the network. For the same
            // reason, state is updated with postValue rather than setValue.
            val answer = AccountApi.post(getApplication(), "auth/login", request,
                RequestLogin::class.java, ResponseLogin::class.java, bearer)
            val user = answer?.user
            // Nothing is written unless both the token and the user are present, so a partial
            // answer leaves earlier preferences untouched.
            if (answer?.accessToken != null && user != null) {
                SharedPrefs.putString("access_token", answer.accessToken)
                SharedPrefs.putBoolean("is_google_login", request.loginMethod == "google")
                // Google logins keep the name that saveAccount stores. Other methods take the name
                // and mobile number from the answer's user, with null becoming an empty string.
                if (request.loginMethod != "google") {
                    SharedPrefs.putString("user_name", user.name ?: "")
                    SharedPrefs.putString("user_mobile", user.mobileNumber ?: "")
                }
                SharedPrefs.putBoolean("is_user_logged_in", true)
            }
            // Uses the same test as the storing branch, so true is posted exactly when the account
            // was stored.
            state.postValue(answer?.accessToken != null && user != null)
        }
    }
}

/**
 * The account service: JSON over HTTP at the address that the "account_url" setting holds
 * (default R.string.login_account_url). Null when it can't be reached or refuses the request.
 */
internal object AccountApi {
    /**
     * One Moshi instance is reused by every call; an adapter for each class is requested per call.
     */
    private val moshi = Moshi.Builder().build()

    fun <Q, A> post(app: Application, path: String, body: Q, requestType: Class<Q>,
                    answerType: Class<A>, bearer: String?): A? = try {
        // path is appended with no separator, so the stored or default base must end with a slash
        // for auth/login to form a proper path.
        val base = SharedPrefs.getString("account_url", app.getString(R.string.login_account_url))
        val connection = URL(base + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        bearer?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        // Writing the body sends the request. Kotlin's toByteArray encodes as UTF-8, and use
        // closes the stream even if writing fails.
        connection.outputStream.use { it.write(moshi.adapter(requestType).toJson(body).toByteArray()) }
        // Integer division keeps the status class. Codes 200 to 299 give 2 and the body is parsed,
        // while 401, for example, gives 4 and the call returns null without reading the body.
        if (connection.responseCode / 100 != 2) null
        else connection.inputStream.use { moshi.adapter(answerType).fromJson(String(it.readBytes())) }
    } catch (e: java.io.IOException) {
        // Connection, malformed URL and malformed JSON failures are IOExceptions, and a JSON shape
        // mismatch is a JsonDataException. Both are printed and become null.
        e.printStackTrace()
        null
    } catch (e: com.squareup.moshi.JsonDataException) {
        e.printStackTrace()
        null
    }
}
