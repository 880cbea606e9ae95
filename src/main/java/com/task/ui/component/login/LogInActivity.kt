/*
 * Runs the login screen with two sign-in routes: a Google account picker started through an
 * activity-result launcher, and a token flow whose result arrives through a listener set on
 * SignInManager. Both routes hand their credentials to LoginViewModel, and the screen reacts to
 * its otpSentState and signInState LiveData. A sign-in click that passes the connectivity check
 * disables all three buttons and swaps the pressed button for its progress bar. Failure paths
 * restore them with enableButtons and showSignInButtons, and a successful login sets
 * AppState.store to true and closes the screen.
 */
package com.task.ui.component.login

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import dagger.hilt.android.AndroidEntryPoint
import documents.excel.word.office.R
import javax.inject.Inject
import unnamed.ActivityLogInBinding
import unnamed.AppState
import unnamed.LoginViewModel
import unnamed.NetworkConnectivity
import unnamed.SignInManager
import unnamed.StatusBarHelper
import unnamed.ToastHelper
import unnamed.hide
import unnamed.show

@AndroidEntryPoint
class LogInActivity : Hilt_LogInActivity() {

    private var signedInAccount: GoogleSignInAccount? = null
    private lateinit var googleSignInOptions: GoogleSignInOptions
    private lateinit var googleSignInClient: GoogleSignInClient
    private val viewModel: LoginViewModel by viewModels()
    private var mobileNumber = ""

    /**
     * Wires the click handlers and the two observers; in each observer a false value returns the
     * screen to its idle form, with both buttons visible and enabled, plus a toast.
     */
    override fun setupViews() {
        setClickListeners()
        // True means an OTP went out, so the screen hands over to OtpActivity.
        viewModel.otpSentState.observe(this) { job ->
            if (job) {
                navigateToOtp()
            } else {
                enableButtons()
                showSignInButtons()
                ToastHelper.showError(this, "Some error occurred. Please try again!")
            }
        }

        viewModel.signInState.observe(this) { isLoggedIn ->
            if (isLoggedIn) {
                // The logged-in flag goes into AppState.store before the screen closes.
                AppState.store.value = true
                ToastHelper.show(this, "Login Successful")
                finish()
            } else {
                showSignInButtons()
                enableButtons()
                ToastHelper.show(this, "Some error occurred. Please try again!")
            }
        }
    }

    @Inject
    lateinit var networkConnectivity: NetworkConnectivity

    override fun inflateBinding(): ActivityLogInBinding = ActivityLogInBinding.inflate(layoutInflater)

    /**
     * Registered in a property initializer so that the launcher exists before the activity starts,
     * as the Activity Result API requires.
     */
    private val signInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.data == null || result.resultCode == RESULT_CANCELED) {
            // A missing intent or a cancelled result undoes the progress state set by the Google
            // click.
            showSignInButtons()
            enableButtons()
            // A failure (not the user's cancel) is told, e.g. with no Google account service.
            val failure = GoogleSignIn.getSignedInAccountFromIntent(result.data).exception as? ApiException
            if (failure != null && failure.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                ToastHelper.show(this, "Google sign-in failed: " + GoogleSignInStatusCodes.getStatusCodeString(failure.statusCode))
            }
            return@registerForActivityResult
        }
        // The intent is parsed again; only a successful task reaches getResult, which then returns
        // the account rather than throwing.
        val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        if (task.isSuccessful) {
            val account = task.getResult(ApiException::class.java)
            // The account is kept by the view model, and its ID token and email go to the Google
            // login call.
            viewModel.saveAccount(account)
            viewModel.loginWithGoogle(account.idToken, account.email)
        } else {
            // An unsuccessful task restores the buttons with no toast.
            showSignInButtons()
            enableButtons()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarColor(R.color.white, binding.root, this)
        // The activity is registered with SignInManager and auto-select is turned off in onCreate,
        // before the sign-in button can set a result listener.
        SignInManager.getInstance().register(this)
        SignInManager.getInstance().setAutoSelect(false)

        // The options request an ID token and the email, which are the two values loginWithGoogle
        // receives.
        googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)
        // A cached account here still lets the Google button launch sign-in again.
        signedInAccount = GoogleSignIn.getLastSignedInAccount(this)
        // LinkMovementMethod makes links inside the terms text clickable.
        binding.termsText.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setClickListeners() {
        binding.backButton.setOnClickListener {
            finish()
        }
        binding.ctaGoogle.setOnClickListener {
            // When offline, only a toast is shown and the buttons stay enabled.
            if (networkConnectivity.isConnected()) {
                if (signedInAccount == null) {
                    disableButtons()
                    showGoogleProgress()
                    val signInIntent: Intent = googleSignInClient.signInIntent
                    signInLauncher.launch(signInIntent)
                    return@setOnClickListener
                } else {
                    disableButtons()
                    showGoogleProgress()
                    signInLauncher.launch(googleSignInClient.signInIntent)
                }
            } else {
                ToastHelper.show(this, resources.getString(R.string.no_internet_connection))
            }
        }
        // This click does not call the view model itself; it sets a result listener on
        // SignInManager and waits for a result to arrive.
        binding.ctaSignIn.setOnClickListener {
            if (networkConnectivity.isConnected()) {
                showSignInProgress()
                disableButtons()
                SignInManager.getInstance()
                    .setResultListener { signInResult ->
                        val jsonData = signInResult.result
                        // A null result counts as a cancel: the screen is reset and complete() is
                        // called on the result before returning.
                        if (jsonData == null) {
                            enableButtons()
                            showSignInButtons()
                            ToastHelper.show(this, "Login cancelled")
                            signInResult.complete()
                            return@setResultListener
                        }
                        val token = jsonData.optString("token")
                        // An empty token takes the error path instead of calling the view model.
                        if (token.isNotEmpty()) {
                            viewModel.loginWithToken(token)
                        } else {
                            enableButtons()
                            showSignInButtons()
                            ToastHelper.show(this, "Some error occurred. Please try again!")
                        }
                    }
            } else {
                ToastHelper.show(this, resources.getString(R.string.no_internet_connection))
            }
        }
    }

    private fun showSignInProgress() {
        binding.ctaSignIn.hide()
        binding.progressBarSignIn.show()
    }

    private fun showGoogleProgress() {
        binding.ctaGoogle.hide()
        binding.progressBarGoogle.show()
    }

    /**
     * Hides both progress bars and shows both buttons, undoing either showSignInProgress or
     * showGoogleProgress.
     */
    private fun showSignInButtons() {
        binding.progressBarGoogle.hide()
        binding.progressBarSignIn.hide()
        binding.ctaGoogle.show()
        binding.ctaSignIn.show()
    }

    private fun navigateToOtp() {
        val intent = Intent(this, OtpActivity::class.java).apply {
            putExtra("mobileNumber", mobileNumber)
        }
        startActivity(intent)
        // Finishing after startActivity takes the login screen off the back stack, so going back
        // from OtpActivity does not return here.
        finish()
    }

    private fun enableButtons() {
        binding.ctaGoogle.isEnabled = true
        binding.ctaSignIn.isEnabled = true
        binding.backButton.isEnabled = true
    }

    /**
     * The back button is disabled too, so the screen cannot be left while a request is pending;
     * the failure paths call enableButtons to reverse this.
     */
    private fun disableButtons() {
        binding.ctaGoogle.isEnabled = false
        binding.ctaSignIn.isEnabled = false
        binding.backButton.isEnabled = false
    }
}
