/*
 * Shows the premium paywall. For non-premium users it loads the annual and monthly RevenueCat
 * packages into the shared PremiumState, fills two plan cards with prices, trial and discount
 * text, and buys the selected package. For premium users it shows the subscription status and
 * expiry instead. The purchase, restore, coupon and status-refresh paths all write the same
 * PremiumState fields and the IS_PREMIUM_USER and subscribed_sku preferences, then turn premium on
 * through AdsController, FeatureFlags and PremiumSignal. Buying, restoring and coupons need the
 * is_user_logged_in preference and otherwise open LogInActivity.
 */
package com.task.ui.component.billing

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.icu.text.DecimalFormat
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible

import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith
import com.safedk.android.utils.Logger
import com.task.ui.component.login.LogInActivity

import dagger.hilt.android.AndroidEntryPoint

import documents.excel.word.office.R

import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject

import unnamed.AdsController
import unnamed.Analytics
import unnamed.CouponDialogs
import unnamed.DismissListener
import unnamed.FeatureFlags
import unnamed.FeatureGate
import unnamed.GetPremiumBinding
import unnamed.NetworkConnectivity
import unnamed.PremiumDialogs
import unnamed.PremiumSignal
import unnamed.PremiumState
import unnamed.PremiumViewModel
import com.calvetec.adsdk.data.local.SharedPrefs
import unnamed.StatusBarHelper
import unnamed.ToastHelper
import unnamed.hide
import unnamed.show

/**
 * Hilt activity that holds the paywall screen. Its layout comes from createBinding, and nearly all
 * wiring is done in onCreate, since setupViews is empty.
 */
@AndroidEntryPoint
class GetPremiumActivity : Hilt_GetPremiumActivity() {
    private var purchaseInProgress = false
    private val viewModel: PremiumViewModel by viewModels()
    /**
     * Read from PremiumState when the activity is constructed, so it is null if no offerings have
     * been loaded yet. selectPackage replaces it, and purchasePackage refuses to buy while it is
     * still null.
     */
    private var selectedPackage: Package? = PremiumState.annualPackage
    /**
     * Set only by bindPackagePrices, when the annual product has a free trial. It decides whether
     * closing the screen as a non-premium user shows the trial pitch first.
     */
    private var trialAvailable = false
    @Inject
    lateinit var networkConnectivity: NetworkConnectivity
    /**
     * Without an annual package there is nothing to pitch, so the screen just closes. Otherwise a
     * full-width dialog on a transparent background offers the annual trial. Close dismisses it
     * and finishes the activity, while the trial button selects the annual package and runs the
     * normal purchase gate.
     */
    private fun showPitchDialog() {
        if (PremiumState.annualPackage == null) {
            finish()
        } else {
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.dialog_pitch_trial)
            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            val ivClose = dialog.findViewById<View>(R.id.ivClose)
            val btnStartTrial = dialog.findViewById<View>(R.id.tvPurchaseTrial)
            val tvSubscriptionDetails = dialog.findViewById<TextView>(R.id.tvSubscriptionDetails)
            val product = PremiumState.annualPackage!!.product
            // Long integer division truncates twice. For example, 59_990_000 micros gives 59 whole
            // units, and 59 / 12 gives 4.
            val price = product.price.amountMicros / 1_000_000 / 12
            tvSubscriptionDetails.text =
                "Then " + java.util.Currency.getInstance(product.price.currencyCode).symbol + "${price.toInt()}/month, billed annually at ${product.price.formatted}"
            ivClose.setOnClickListener {
                dialog.dismiss()
                finish()
            }
            btnStartTrial.setOnClickListener {
                dialog.dismiss()
                // Reads the shared package again at click time, so nothing happens if it has
                // become null since the dialog opened.
                PremiumState.annualPackage?.let {
                    selectPackage(it)
                    Analytics.logEvent("TrialSubscriptionClick")
                    startPurchaseFlow()
                }
            }
            dialog.show()
        }
    }

    /**
     * Sets the selection and restyles both cards. The selected card gets the highlight stroke and
     * check icon, and the other card and its offer badge are greyed out. The button text is
     * decided in steps: trial text or premium_cta first, then "Subscribed" (disabled) if this
     * product matches the current SKU, or "Upgrade" if any other SKU is held. A package that is
     * neither the annual nor the monthly one only updates selectedPackage.
     */
    private fun selectPackage(pkg: Package) {
        selectedPackage = pkg
        binding.apply {
            if (pkg == PremiumState.annualPackage) {
                cardPlan1.strokeColor = ContextCompat.getColor(
                    this@GetPremiumActivity,
                    R.color.premium_stroke
                )
                ivPlan1Check.setImageResource(R.drawable.ic_default_check)
                cardPlan2.strokeColor = ContextCompat.getColor(
                    this@GetPremiumActivity,
                    R.color.premium_stroke_unselected
                )
                ivPlan2Check.setImageResource(R.drawable.ic_unchecked)

                tvPlan2Offer.setTextColor(Color.parseColor("#858585"))
                tvPlan2Offer.backgroundTintList = ContextCompat.getColorStateList(
                    this@GetPremiumActivity,
                    R.color.premium_stroke_unselected
                )
                val taril = pkg.product.subscriptionOptions!!.freeTrial
                // The badge is hidden by bindPackagePrices when there is no trial, so both checks
                // must pass to show trial wording.
                if (tvPlan1Offer.isVisible && taril != null) {
                    tvPlan1Offer.setTextColor(Color.parseColor("#FFFFFF"))
                    tvPlan1Offer.backgroundTintList = ContextCompat.getColorStateList(
                        this@GetPremiumActivity,
                        R.color.premium_stroke
                    )
                    // The trial phase's billing-period value is printed as the day count. For
                    // example, a value of 7 gives "Try Free for 7 Days".
                    this.btnSubscribe.text = "Try Free for ${taril.freePhase!!.billingPeriod.value} Days"
                } else {
                    this.btnSubscribe.text = getString(R.string.premium_cta)
                }
                // This is a substring test, so a stored plan identifier matches any product id
                // that contains it.
                if (!PremiumState.currentSku.isNullOrBlank() && pkg.product.id.contains(PremiumState.currentSku!!)) {
                    this.btnSubscribe.text = "Subscribed"
                    this.btnSubscribe.setEnabled(false)
                } else {
                    // The brace-less if guards only the text change. The button is re-enabled
                    // whether or not a SKU is held, and with no SKU it keeps the trial or CTA text
                    // set above.
                    if(!PremiumState.currentSku.isNullOrBlank())
                    this.btnSubscribe.text = "Upgrade"
                    this.btnSubscribe.setEnabled(true)
                }
            } else if (pkg == PremiumState.monthlyPackage) {
                cardPlan1.strokeColor = ContextCompat.getColor(
                    this@GetPremiumActivity,
                    R.color.premium_stroke_unselected
                )
                ivPlan1Check.setImageResource(R.drawable.ic_unchecked)
                cardPlan2.strokeColor = ContextCompat.getColor(
                    this@GetPremiumActivity,
                    R.color.premium_stroke
                )
                ivPlan2Check.setImageResource(R.drawable.ic_default_check)

                tvPlan1Offer.setTextColor(Color.parseColor("#858585"))
                tvPlan1Offer.backgroundTintList = ContextCompat.getColorStateList(
                    this@GetPremiumActivity,
                    R.color.premium_stroke_unselected

                )

                val trial = pkg.product.subscriptionOptions!!.freeTrial
                if (tvPlan2Offer.isVisible && trial != null) {
                    tvPlan2Offer.setTextColor(Color.parseColor("#FFFFFF"))
                    tvPlan2Offer.backgroundTintList = ContextCompat.getColorStateList(
                        this@GetPremiumActivity,
                        R.color.premium_stroke
                    )
                    this.btnSubscribe.text = "Try Free for ${trial.freePhase!!.billingPeriod.value} Days"
                } else {
                    this.btnSubscribe.text = getString(R.string.premium_cta)
                }
                if (!PremiumState.currentSku.isNullOrBlank() && pkg.product.id.contains(PremiumState.currentSku!!)) {
                    this.btnSubscribe.text = "Subscribed"
                    this.btnSubscribe.setEnabled(false)
                } else {
                    // Same outcome as the annual branch: the text becomes "Upgrade" only when some
                    // SKU is held, and the button is enabled in both cases.
                    if(PremiumState.currentSku.isNullOrBlank()) {

                    } else {
                        this.btnSubscribe.text = "Upgrade"
                    }
                    this.btnSubscribe.setEnabled(true)
                }

            }
        }
    }

    /**
     * Fills whichever plan cards have a package, wires their click listeners, and then, only when
     * both packages exist, computes the discount and selects annual as the default. If only one
     * package exists, nothing is preselected here and selectedPackage keeps its earlier value.
     */
    private fun bindPackagePrices() {
        binding.apply {
            // Keeps at most one decimal place. For example, 4.999 becomes "5" and 9.99 becomes
            // "10".
            val numberFormat = DecimalFormat("#.#")
            if (PremiumState.annualPackage != null) {
                val product = PremiumState.annualPackage!!.product
                val symbol = java.util.Currency.getInstance(product.price.currencyCode).symbol
                val price = product.price.amountMicros / 1_000_000.0
                // The annual price is shown per month using floating-point division. For example,
                // 59.99 / 12 = 4.999 shows "5", while the billed line truncates the year to 59.
                tvPlan1Price.text = "$symbol${numberFormat.format(price / 12)}"
                tvPlan1Billed.text = "Billed at $symbol${price.toInt()}/year"
                if (product.subscriptionOptions!!.freeTrial != null) {
                    // Only the annual product's trial sets this flag, so a monthly-only trial
                    // never triggers the pitch dialog.
                    trialAvailable = true
                    tvPlan1Offer.text =
                        "${product.subscriptionOptions!!.freeTrial!!.freePhase!!.billingPeriod.value} Days Free Trial"
                } else {
                    tvPlan1Offer.hide()
                }
                cardPlan1.setOnClickListener {
                    // The listener reads PremiumState when clicked rather than capturing the
                    // package at bind time.
                    val pkg = PremiumState.annualPackage!!
                    selectPackage(pkg)
                }
            }
            if (PremiumState.monthlyPackage != null) {
                val product = PremiumState.monthlyPackage!!.product
                val symbol = java.util.Currency.getInstance(product.price.currencyCode).symbol
                val price = product.price.amountMicros / 1_000_000.0
                tvPlan2Price.text = "$symbol${numberFormat.format(price)}"
                tvPlan2Billed.text = "Billed at $symbol${price.toInt()}/month"
                if (product.subscriptionOptions!!.freeTrial != null) {
                    tvPlan2Offer.text =
                        "${product.subscriptionOptions!!.freeTrial!!.freePhase!!.billingPeriod.value} Days Free Trial"
                } else {
                    tvPlan2Offer.hide()
                }
                cardPlan2.setOnClickListener {
                    val pkg = PremiumState.monthlyPackage!!
                    selectPackage(pkg)
                }
            }
            // Compares twelve monthly payments with one annual payment. For example, monthly 9.99
            // gives 119.88 a year, and with annual at 59.99 the result is (119.88 - 59.99) /
            // 119.88 * 100 = 49.96, which is truncated to "49% Off".
            if (PremiumState.annualPackage != null && PremiumState.monthlyPackage != null) {
                val product = PremiumState.monthlyPackage!!.product
                val productAnnual = PremiumState.annualPackage!!.product
                val symbol = java.util.Currency.getInstance(product.price.currencyCode).symbol
                val monthprice = product.price.amountMicros / 1_000_000.0
                val price = productAnnual.price.amountMicros / 1_000_000.0
                val yearprice = monthprice * 12
                val discount = (yearprice - price) / yearprice * 100
                tvDiscount.text = "${discount.toInt()}% Off"
                tvOriginalPrice.paintFlags =
                    tvOriginalPrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
                // The struck-through reference price is the raw monthly Double, for example
                // "9.99", and no number format is applied.
                tvOriginalPrice.text = "$symbol$monthprice"
                selectPackage(PremiumState.annualPackage!!)
            }
        }
    }

    /**
     * Wires the paywall from the current PremiumState. The status refresh below runs
     * asynchronously, so the premium and non-premium layout choice made later in this method uses
     * the state as it was before that refresh returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarColor(R.color.white, binding.root, this)
        Analytics.logEvent("PaywallClick")

        // When annotation is gated off, the third feature row gets fixed replacement text.
        if (!FeatureGate.isAnnotationEnabled()) {
            val redeemTextView = findViewById<TextView>(R.id.tvFeature3)
            redeemTextView.text = "Annotate PDFs"
        }
        // Re-checks entitlements only for logged-in users. Its result updates shared state and
        // preferences but does not rebuild this screen.
        if (SharedPrefs.getBoolean("is_user_logged_in", false)) {
            refreshSubscriptionStatus()
        }
        binding.btnSubscribe.setOnClickListener {
            Analytics.logEvent("SubscriptionClick")
            startPurchaseFlow()
        }
        // The close button and the system back callback below apply the same rule: non-premium
        // users with a trial on offer see the pitch dialog, and everyone else just leaves.
        binding.ivClose.setOnClickListener {
            if (!PremiumState.isPremiumUser) {
                if (trialAvailable) {
                    showPitchDialog()
                } else {
                    finish()
                }
            } else {
                finish()
            }
        }
        // Long press copies the RevenueCat app user id to the clipboard
        binding.ivClose.setOnLongClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setText(Purchases.sharedInstance.appUserID)
            true
        }
        onBackPressedDispatcher.addCallback(this, object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!PremiumState.isPremiumUser) {
                    if (trialAvailable) {
                        showPitchDialog()
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            }
        })

        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.cancelSubscription.setOnClickListener {
            openUrl("https://play.google.com/store/account/subscriptions")
        }
        // Premium users get the status layout. The plan cards, restore and coupon rows are hidden,
        // and no offerings are loaded.
        if (PremiumState.isPremiumUser) {
            binding.headerLayout.findViewById<TextView>(R.id.tvHeading)?.text = "Enjoy all Privileges"
            binding.containerPremium.show()
            binding.containerNonPremium.hide()
            binding.containerRestoreCoupon.hide()
            // A cancelled subscription hides the cancel-subscription link and the footer.
            if (PremiumState.isCancelled) {
                binding.cancelSubscription.hide()
                binding.tvFooter.hide()
            }
            try {
                // The expiry can be null, for example after a coupon redemption clears it. In that
                // case the validity line is hidden instead of formatted.
                if (PremiumState.expirationDate == null) {
                    binding.tvDescription.hide()
                } else {
                    binding.tvDescription.text = resources.getString(
                        R.string.premium_validity,
                        SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(PremiumState.expirationDate!!)
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            binding.tvTerms.movementMethod = LinkMovementMethod.getInstance()
            // The inclusive range 400..1000 is redrawn each time onCreate runs.
            val randNumber = (400..1000).random()
            binding.tvProCount.text = "$randNumber people went PRO this week"
            // Packages cached in PremiumState by an earlier fetchOfferings are reused, so the
            // network fetch happens only when either one is missing.
            if (PremiumState.annualPackage != null && PremiumState.monthlyPackage != null) {
                bindPackagePrices()
            } else {
                fetchOfferings()
            }
        }

        // Restore needs a connection and a login. While RevenueCat restores, the subscribe button
        // is disabled and progress is shown.
        binding.tvRestore.setOnClickListener {
            if (networkConnectivity.isConnected()) {
                if (SharedPrefs.getBoolean("is_user_logged_in", false)) {
                    binding.btnSubscribe.isEnabled = false
                    binding.progress.show()
                    Purchases.sharedInstance.restorePurchasesWith(
                        onSuccess = { customerInfo ->
                            SharedPrefs.putLong(
                                "last_restore_timestamp",
                                System.currentTimeMillis()
                            )
                            if (customerInfo.entitlements["pro_entitlement"]?.isActive == true) {
                                PremiumState.isPremium = true
                                PremiumState.expirationDate =
                                    customerInfo.entitlements["pro_entitlement"]?.expirationDate
                            } else if (customerInfo.entitlements["promotional_entitlement"]?.isActive == true) {
                                // A promotional entitlement has no purchasable SKU, so the
                                // in-memory and stored SKU are blanked. This stops selectPackage
                                // from showing "Subscribed" or "Upgrade".
                                PremiumState.currentSku = ""
                                SharedPrefs.putString("subscribed_sku", PremiumState.currentSku!!)
                                PremiumState.isPremium = true
                                PremiumState.isPromotional = true
                                PremiumState.expirationDate =
                                    customerInfo.entitlements["promotional_entitlement"]?.expirationDate
                            } else {
                                PremiumState.currentSku = ""
                                SharedPrefs.putString("subscribed_sku", PremiumState.currentSku!!)
                                PremiumState.isPromotional = false
                                PremiumState.isPremium = false
                            }
                            SharedPrefs.putBoolean("IS_PREMIUM_USER", PremiumState.isPremiumUser)

                            if (PremiumState.isPremiumUser) {
                                // The SKU is replaced by the pro plan identifier. For a
                                // promotional-only user this is null, so the preference keeps the
                                // blank value written above.
                                PremiumState.currentSku =
                                    customerInfo.entitlements["pro_entitlement"]?.productPlanIdentifier
                                if (PremiumState.currentSku != null) {
                                    SharedPrefs.putString("subscribed_sku", PremiumState.currentSku!!)
                                }

                                ToastHelper.show(this, "Subscription restored! Enjoy the Ad-free experience")
                                AdsController.instance.setAdFree(true)
                                FeatureFlags.instance.setPremium(true)
                                try {
                                    PremiumSignal.get().post(true)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // A successful restore closes the paywall. When nothing is found,
                                // the button and progress are reset so the user can try again.
                                finish()
                            } else {
                                binding.btnSubscribe.isEnabled = true
                                binding.progress.hide()
                                ToastHelper.show(this, "No Subscription found!")
                            }
                        },
                    )

                } else {
                    ToastHelper.show(this, "Please Login to restore subscription!")
                    openLogin()
                }

            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.no_internet_connection),
                    Toast.LENGTH_LONG
                ).show()
            }
        }


        // Coupon redemption also needs a login. Otherwise the user is told why and sent to
        // LogInActivity.
        binding.tvCoupon.setOnClickListener {

            if (SharedPrefs.getBoolean("is_user_logged_in", false)) {
                showCouponDialog()
            } else {
                ToastHelper.show(this, "Please Login to apply coupon!")
                openLogin()
            }

        }
    }

    /**
     * When the coupon dialog calls onDismiss, the user is made promotional premium with no expiry,
     * the preference is persisted and ads are switched off. A success dialog then opens, and the
     * paywall finishes when that dialog is dismissed. The true argument is passed through to
     * PremiumDialogs.create.
     */
    private fun showCouponDialog() {
        CouponDialogs.instance.create(object : DismissListener {
            override fun onDismiss() {
                PremiumState.expirationDate = null;
                Analytics.logEvent("CouponRedeemOpened")
                PremiumState.isPromotional = true
                PremiumState.isPremium = true;
                SharedPrefs.putBoolean("IS_PREMIUM_USER", true)
                AdsController.instance.setAdFree(true)
                FeatureFlags.instance.setPremium(true)
                try {
                    PremiumSignal.get().post(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val dialog = PremiumDialogs.instance.create(object : DismissListener {
                    override fun onDismiss() {
                        finish()
                    }
                }, true)
                dialog.show(supportFragmentManager, "couponSuccessFulDialog")

            }
        },
        ).show(supportFragmentManager, "applyCoupon")
    }


    /**
     * Single gate for every purchase entry point (the subscribe button and the trial pitch). It
     * checks connectivity first, then login, and only then calls purchasePackage.
     */
    private fun startPurchaseFlow() {
        if (networkConnectivity.isConnected()) {
            if (SharedPrefs.getBoolean("is_user_logged_in", false)) {
                purchasePackage()
            } else {
                ToastHelper.show(this, "Please Login to buy subscription!")
                openLogin()
            }
        } else {
            Toast.makeText(
                this,
                resources.getString(R.string.no_internet_connection),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Applies the same entitlement rules as restore but shows no toast and does not finish. On
     * error it only hides the progress indicator.
     */
    private fun refreshSubscriptionStatus() {
        binding.progress.show()
        Purchases.sharedInstance.getCustomerInfoWith(onSuccess = { customerInfo ->
            binding.progress.hide()

            if (customerInfo.entitlements["pro_entitlement"]?.isActive == true) {
                PremiumState.isPremium = true
                PremiumState.expirationDate =
                    customerInfo.entitlements["pro_entitlement"]?.expirationDate
            } else if (customerInfo.entitlements["promotional_entitlement"]?.isActive == true) {
                PremiumState.currentSku = ""
                SharedPrefs.putString("subscribed_sku", PremiumState.currentSku!!)
                PremiumState.isPremium = true
                PremiumState.isPromotional = true
                PremiumState.expirationDate =
                    customerInfo.entitlements["promotional_entitlement"]?.expirationDate
            } else {
                PremiumState.currentSku = ""
                SharedPrefs.putString("subscribed_sku", PremiumState.currentSku!!)
                PremiumState.isPremium = false
                PremiumState.isPromotional = false
            }
            SharedPrefs.putBoolean("IS_PREMIUM_USER", PremiumState.isPremiumUser)

            if (PremiumState.isPremiumUser) {
                // As in restore, a promotional-only user ends up with a null plan identifier here,
                // so the stored SKU stays blank.
                PremiumState.currentSku =
                    customerInfo.entitlements["pro_entitlement"]?.productPlanIdentifier
                if (PremiumState.currentSku != null) {
                    SharedPrefs.putString("subscribed_sku", PremiumState.currentSku!!)
                }
                AdsController.instance.setAdFree(true)
                FeatureFlags.instance.setPremium(true)
                try {
                    PremiumSignal.get().post(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, onError = {
            binding.progress.hide()
        })
    }

    override fun createBinding(): GetPremiumBinding {
        return GetPremiumBinding.inflate(layoutInflater)
    }

    /**
     * Asks RevenueCat for offerings and caches the annual and monthly packages of the current
     * offering in PremiumState. If there is no current offering, it returns silently and the plan
     * cards stay unfilled. Either package can still be null, which bindPackagePrices handles card
     * by card.
     */
    private fun fetchOfferings() {
        Purchases.sharedInstance.getOfferingsWith(onError = {
            ToastHelper.show(this, it.message ?: "Error fetching offerings")
        }, onSuccess = { offerings ->
            val current = offerings.current ?: return@getOfferingsWith
            PremiumState.annualPackage = current.annual
            PremiumState.monthlyPackage = current.monthly
            bindPackagePrices()
        })
    }

    override fun setupViews() {

    }

    /**
     * Buys selectedPackage. While the purchase runs, the button is disabled and progress is shown,
     * and both are reset in the error callback. The initiated, userCancelled or paymentFailed, and
     * paymentSuccessful states are logged under one analytics event.
     */
    private fun purchasePackage() {
        if (selectedPackage == null) {
            Toast.makeText(this, "Please select a plan", Toast.LENGTH_LONG).show()
            return
        }
        binding.btnSubscribe.isEnabled = false
        binding.progress.show()
        purchaseInProgress = true
        Analytics.logEventWithParams(
            "premiumPurchase",
            bundleOf(
                "state" to "initiated"
            )
        )
        val params = PurchaseParams.Builder(this, selectedPackage!!)
        // When a SKU is already held, it is passed as the old product so the store treats this
        // purchase as a change to the existing subscription.
        if (!PremiumState.currentSku.isNullOrBlank()) {
            params.oldProductId(PremiumState.currentSku!!)
        }
        Purchases.sharedInstance.purchaseWith(
            purchaseParams = params.build(),
            onError = { error, isUserCancelled ->
                Analytics.logEventWithParams(
                    "premiumPurchase",
                    bundleOf(
                        "state" to if (isUserCancelled) "userCancelled" else "paymentFailed"
                    )
                )
                Analytics.logEvent("SubscriptionFailure")
                binding.btnSubscribe.isEnabled = true
                binding.progress.hide()
            },
            onSuccess = { storeTransaction, customerInfo ->
                val subscriptionPeriod = selectedPackage!!.product.period
                if (subscriptionPeriod?.unit == com.revenuecat.purchases.models.Period.Unit.MONTH) {
                    Analytics.logEvent("Sub_one_month")
                } else {
                    Analytics.logEvent("Sub_one_year")
                }
                if (customerInfo.entitlements["pro_entitlement"]?.isActive == true) {
                    PremiumState.isPremium = true
                    PremiumState.isPromotional = false
                    SharedPrefs.putBoolean("IS_PREMIUM_USER", true)
                    AdsController.instance.setAdFree(true)
                    FeatureFlags.instance.setPremium(true)
                    PremiumState.expirationDate =
                        customerInfo.entitlements["pro_entitlement"]?.expirationDate
                    Analytics.logEventWithParams(
                        "premiumPurchase",
                        bundleOf("state" to "paymentSuccessful")
                    )
                    try {
                        PremiumSignal.get().post(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val dialog = PremiumDialogs.instance.create(object : DismissListener {
                        override fun onDismiss() {
                            finish()
                        }
                    })
                    // If the activity is already finishing, or the fragment is already showing or
                    // added, a toast and finish are used instead of showing the dialog. Otherwise
                    // the paywall closes when the dialog is dismissed.
                    if (isFinishing || dialog.isVisible || dialog.isAdded) {
                        ToastHelper.show(this, "Payment successful")
                        finish()
                    } else {
                        dialog.show(this.supportFragmentManager, "premiumDialog")
                    }
                    viewModel.markPurchased(true)
                }
            })
    }

    /**
     * Opens LogInActivity on top of the paywall, which stays in the back stack.
     */
    private fun openLogin() {
        Intent(this, LogInActivity::class.java).also {
            startActivitySafely(this, it)
        }
    }
    /**
     * A null URI is ignored, and any exception from parsing or starting the view intent is caught
     * and printed.
     */
    private fun openUrl(skuUri: String?) {
        if (skuUri == null) return
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(skuUri))
            startActivitySafely(this, intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
