/*
 * Shows the OTP screen for the number passed in under the "mobileNumber" extra and spaces out
 * resends with a 30-second countdown. onCreate starts the countdown, and when it ends the resend
 * button takes the place of the timer text. A resend goes to LoginViewModel, whose otpSentState
 * restarts the countdown on success. Its verifyState either marks the app as logged in and closes
 * the screen or shows the error text.
 */
package com.task.ui.component.login

import android.os.Bundle
import android.os.CountDownTimer
import androidx.activity.viewModels
import dagger.hilt.android.AndroidEntryPoint
import documents.excel.word.office.R
import javax.inject.Inject
import unnamed.ActivityOtpBinding
import unnamed.AppState
import unnamed.LoginViewModel
import unnamed.NetworkConnectivity
import unnamed.ToastHelper
import unnamed.StatusBarHelper
import unnamed.hide
import unnamed.show

@AndroidEntryPoint
class OtpActivity : Hilt_OtpActivity() {

    private val viewModel: LoginViewModel by viewModels()
    private var mobileNumber = ""
    private var otpCode = ""

    @Inject
    lateinit var networkConnectivity: NetworkConnectivity

    private var resendTimer: CountDownTimer? = null
    /**
     * Length of the countdown; it ticks every 1000 ms.
     */
    private val resendIntervalMillis = 30_000L

    override fun inflateBinding(): ActivityOtpBinding = ActivityOtpBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarHelper.setStatusBarColor(R.color.white, binding.root, this)
        intent?.extras?.let {
            // The key matches the one LogInActivity sets in navigateToOtp.
            mobileNumber = it.getString("mobileNumber").toString()
            binding.otpMessage.text = resources.getString(R.string.otp_message, mobileNumber)
        }

        binding.ctaVerify.isEnabled = false

        createTimer()
    }

    private fun setClickListeners() {
        binding.ctaResend.setOnClickListener {
            if (networkConnectivity.isConnected()) {
                // The button is swapped for a progress bar, so no second resend can start until
                // otpSentState answers.
                binding.ctaResend.hide()
                binding.progressOtpResend.show()
                viewModel.resendOtp(mobileNumber)
            } else {
                ToastHelper.show(this, resources.getString(R.string.no_internet_connection))
            }
        }
        binding.backButton.setOnClickListener {
            finish()
        }
    }

    private fun createTimer() {
        resendTimer = object : CountDownTimer(resendIntervalMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, truncated: 29400 ms gives 29 and the text "Resend in 00:29".
                // Minutes stay fixed at 0, which holds because the 30-second interval never leaves
                // more than 59 seconds.
                val seconds = millisUntilFinished / 1000
                binding.tvOtpTimer.text = String.format("Resend in %02d:%02d", 0, seconds)
            }

            // The resend button only becomes visible here, once the countdown has run out.
            override fun onFinish() {
                binding.tvOtpTimer.hide()
                binding.ctaResend.show()
            }
        }
        startTimer()
    }

    private fun startTimer() {
        resendTimer?.start()
    }

    private fun cancelTimer() {
        resendTimer?.cancel()
    }

    override fun setupViews() {
        setClickListeners()

        viewModel.verifyState.observe(this) { verifyJob ->
            if (verifyJob) {
                ToastHelper.show(this, "Login Successful")
                AppState.store.value = true
                finish()
            } else {
                // A failed check puts the verify button back in place of its progress bar and
                // shows the error text.
                binding.ctaVerify.show()
                binding.progressVerify.hide()
                binding.otpError.show()
            }
        }

        viewModel.otpSentState.observe(this) { resendJob ->
            if (resendJob) {
                binding.tvOtpTimer.show()
                binding.ctaResend.hide()
                binding.progressOtpResend.hide()
                // Calling start() again on the same CountDownTimer runs it from the full 30
                // seconds.
                startTimer()
                ToastHelper.show(this, "OTP sent successfully!")
            } else {
                binding.progressOtpResend.hide()
                binding.ctaResend.show()
                ToastHelper.showError(this, "Some error occurred. Please try again!")
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from writing to the views after the activity is
        // destroyed.
        cancelTimer()
    }
}
