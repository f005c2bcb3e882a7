/*
 * Shows a subscription paywall as a bottom sheet: a horizontal list of packages, a feature list
 * and a horizontal review list, plus buy, restore, redeem-code and skip controls. initListeners
 * subscribes to the SubscriptionViewModel's LiveData streams, and initViews wires the adapters and
 * click handlers and then asks for the first package load. Promo codes move from the saved branch
 * code or the redeem sheet, through validation or eligibility checks, into the session promo code,
 * which reloads packages. The package observer then shows the code in a footer and asks for
 * validation again. Purchases and upgrades run through RevenueCat's Purchases.sharedInstance, and
 * each result is handed back to the view model. The only state shared between observers is
 * promoCodeText, written by the session-code observer and read by the package observer.
 */
package app.fragments

import android.content.DialogInterface
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.adapters.AppFeatureAdapter
import app.ui.adapters.AppFeatureRatingAdapter
import app.ui.adapters.SubscriptionPackageAdapter
import app.ui.binding.DetailScreenBinding
import app.ui.helpers.AnalyticsLogger
import app.ui.helpers.getStoreName
import app.callbacks.DismissCallback
import app.ui.listeners.OnItemClickListener

import com.galnenix.R
import com.galnenix.repository.models.AppFeatureModel
import com.galnenix.repository.models.PaywallContentData
import com.galnenix.repository.models.PromoDetails
import com.galnenix.repository.models.ModelSubscriptionPackage
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.utils.AuthManager
import com.galnenix.viewmodels.SubscriptionViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.purchaseWith

/**
 * When autoApplySavedPromo is true, a saved branch promo code is fully validated as soon as the
 * view model reports one. When it is false, the saved code only gets an eligibility check before
 * it becomes the session code. The fragment also receives package clicks from packageAdapter
 * through OnItemClickListener.
 */
class SubscriptionFragment(
    private val autoApplySavedPromo: Boolean = false
) : BaseBottomSheetFragment<SubscriptionViewModel, DetailScreenBinding>(), OnItemClickListener<Int> {
    // Notified before the fragment dismisses itself after a subscription
    private var dismissCallback: DismissCallback? = null
    /**
     * The three adapters are lazy because they need requireContext() or requireActivity(), so they
     * must not be touched before the fragment is attached. initViews is where they are first used.
     */
    private val featureAdapter by lazy { AppFeatureAdapter(requireContext(), arrayListOf()) }
    private val reviewAdapter by lazy { AppFeatureRatingAdapter(requireContext(), arrayListOf()) }
    /**
     * Passing this as the listener routes package taps to onItemClick.
     */
    private val packageAdapter by lazy { SubscriptionPackageAdapter(requireActivity(), this) }
    /**
     * Last session promo code received from the view model. It stays null until the first
     * emission, and the package observer shows the footer only when it is non-empty.
     */
    private var promoCodeText: String? = null

    /**
     * Passing null removes the callback, so a later post-subscription dismissal notifies nobody.
     */
    fun setDismissCallback(callback: DismissCallback?) {
        dismissCallback = callback
    }

    /**
     * Reacts only when the view model reports true. With autoApplySavedPromo set and a non-empty
     * saved branch code, the code goes through full validation. Without the flag, the same code
     * only gets an eligibility check. With no saved code, nothing happens.
     */
    private fun getValidatePromoCode() {
        viewModel.getValidatePromoCode().observe(viewLifecycleOwner, Observer { hasSavedPromo: Boolean ->
            if (hasSavedPromo) {
                // validate promocode
                if (autoApplySavedPromo && viewModel.getPrefsManager().getBranchPromoCode()?.isNotEmpty() == true) {
                    // The non-null assertion depends on the non-empty check in the same condition.
                    viewModel.validatePromoCode(viewModel.getPrefsManager().getBranchPromoCode()!!)
                } else if (viewModel.getPrefsManager().getBranchPromoCode()?.isNotEmpty() == true) {
                    // check eligibility of the stored branch promo code
                    viewModel.checkEligibility(viewModel.getPrefsManager().getBranchPromoCode().toString()) { eligible: Boolean ->
                        if (eligible) {
                            // Eligible codes become the session promo code, and the session
                            // observer then reloads packages with it.
                            viewModel.setSessionPromoCode(viewModel.getPrefsManager().getBranchPromoCode().toString())
                        } else {
                            // Ineligible codes are wiped from both stored slots so they are not
                            // offered again. Packages are then reloaded without a promo before the
                            // retry dialog is shown.
                            viewModel.getPrefsManager().setBranchPromoCode("")
                            viewModel.getPrefsManager().setNotiBranchPromoCode("")
                            viewModel.getAvailablePackages()
                            AppUtils.showTitledDialog(
                                requireActivity(),
                                getString(R.string.retry_title),
                                getString(R.string.retry_message)
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * Current target Y position of the auto-scroll. It grows on each tick and is reset to 0 when
     * the countdown ends.
     */
    var scrollOffset: Long = 0
    /**
     * Counts down 10 seconds with a tick every 25 ms, which is about 400 ticks. Each tick advances
     * by one four-hundredth of the content height, so the content is covered in roughly the
     * countdown's length. For example, 2000 px of content moves 5 px per tick and reaches 2000
     * after 400 ticks.
     */
    private val scrollTimer: CountDownTimer = object : CountDownTimer(10000, 25) {
        override fun onTick(millisUntilFinished: Long) {
            // CountDownTimer keeps calling back until it is cancelled, so view access is skipped
            // once onDestroy has set the flag.
            if (isDismissed) {
                return;
            }

            if (binding.nestedScrollView.childCount != 0) {
                // Integer division: content shorter than 400 px gives a step of 0, so the view
                // does not move during ticks.
                scrollOffset += binding.nestedScrollView.getChildAt(0).height / 400

                binding.nestedScrollView.smoothScrollTo(0, scrollOffset.toInt())
            }
        }

        // When the countdown ends, the offset is cleared for a later run and the view jumps to the
        // end of the content.
        override fun onFinish() {
            if (isDismissed) {
                return;
            }

            scrollOffset = 0
            if (binding.nestedScrollView.childCount != 0) {
                binding.nestedScrollView.smoothScrollTo(0, binding.nestedScrollView.getChildAt(0).height)
            }
        }
    }
    /**
     * Two-second countdown with one-second ticks whose callbacks are empty.
     */
    private val delayTimer = DelayTimer()

    // Set once the fragment is destroyed, so the scroll timer stops touching the views
    private val isDismissed: Boolean
        get() = _isDismissed;

    /**
     * Written only in onDestroy. It is read through isDismissed by the scroll timer.
     */
    private var _isDismissed = false

    /**
     * Hides captionText, which opens the redeem-code sheet, for premium users. A null value counts
     * as non-premium and keeps it visible.
     */
    private fun getIsPremiumUser() {
        viewModel.isPremiumUser().observe(viewLifecycleOwner, Observer { isPremiumUser: Boolean? ->
            if (isPremiumUser == true) {
                binding.captionText.visibility = View.GONE
            } else {
                binding.captionText.visibility = View.VISIBLE
            }
        })
    }

    private fun getSubscriptionTitle() {
        viewModel.getSubscriptionTitle().observe(viewLifecycleOwner,
            Observer {}
        )
    }

    /**
     * A null index is ignored. Otherwise the adapter highlights the package at that position.
     */
    private fun getSelectedPackageIndex() {
        viewModel.getSelectedPackageIndex().observe(viewLifecycleOwner,
            Observer { index: Int? ->
                index?.let { packageAdapter.setSelectedPosition(it) }
            }
        )
    }

    /**
     * The pair's first element becomes the buy button's label (headerText is the view whose click
     * starts a purchase). The second becomes the package name.
     */
    private fun getSelectedPackageLabel() {
        viewModel.getSelectedPackageLabel().observe(viewLifecycleOwner,
            Observer { titleToName: Pair<String, String>? ->
                titleToName?.let {
                    binding.headerText.text = it.first
                    binding.nameText.text = it.second
                }
            }
        )
    }

    /**
     * Each non-null package pushed by the view model launches the store purchase flow.
     */
    private fun getPurchasePackageEvent() {
        viewModel.getPurchasePackageEvent().observe(viewLifecycleOwner,
            Observer { packageToPurchase: Package? ->
                packageToPurchase?.let { startPurchase(it) }
            })
    }

    /**
     * The pair holds the new package and the product id being replaced, which startUpgradePurchase
     * passes on as the old product.
     */
    private fun getUpgradePackageEvent() {
        viewModel.getUpgradePackageEvent().observe(viewLifecycleOwner,
            Observer { packageAndId: Pair<Package, String>? ->
                packageAndId?.let { startUpgradePurchase(it.first, it.second) }
            }
        )
    }

    private fun getDismissAfterSubscriptionEvent() {
        viewModel.getDismissAfterSubscriptionEvent().observe(viewLifecycleOwner,
            Observer { shouldDismissAfterSubscription: Boolean? ->
                if (shouldDismissAfterSubscription == true) {
                    // The callback runs before dismiss(), so the listener is notified while the
                    // fragment is still attached.
                    dismissCallback?.onDismiss()
                    dismiss()
                }
            }
        )
    }

    /**
     * Shows a dialog with the pair as title and message, which can send the user to the store's
     * subscriptions page.
     */
    private fun getPackageActiveEvent() {
        viewModel.getPackageActiveEvent().observe(viewLifecycleOwner,
            Observer { titleToName: Pair<String, String>? ->
                titleToName?.let { showPromoDialog(it.first, it.second) }
            }
        )
    }

    private fun getPackageOtherStoreEvent() {
        viewModel.getPackageOtherStoreEvent().observe(viewLifecycleOwner,
            Observer { otherStore: Store? ->
                otherStore?.let { showOtherStoreDialog(it) }
            }
        )
    }

    /**
     * Only the second element is used, as the skip button's text.
     */
    private fun getTitleSkipLabels() {
        viewModel.getTitleSkipLabels().observe(viewLifecycleOwner,
            Observer { titleToName: Pair<String, String>? ->
                titleToName?.let { showSkipLabel(it.first, it.second) }
            }
        )
    }

    private fun getConsumableFailedEvent() {
        viewModel.getConsumableFailedEvent().observe(viewLifecycleOwner,
            Observer { consumableFailed: Boolean? ->
                if (consumableFailed == true) {
                    // The retry dialog cannot be cancelled by tapping outside, so the user must
                    // choose retry or cancel.
                    showRetryConsumableDialog()
                }
            }
        )
    }

    /**
     * Non-null data shows section four, hides the included panel and fills both lists. The
     * server's lists are used when present, otherwise built-in defaults. For null data only titles
     * and default lists are set, and section visibility is left as it was.
     */
    private fun getPaywallContentData() {
        viewModel.getPaywallContentData().observe(viewLifecycleOwner,
            Observer { data: PaywallContentData? ->
                if (data != null) {
                    binding.sectionFour.visibility = View.VISIBLE
                    binding.includedPanel.container.visibility = View.GONE

                    // Each title falls back to its string resource independently, so content with
                    // only a review title still gets the default feature title.
                    binding.actionText.text = data.featureTitle ?: resources.getString(R.string.included_features_title)
                    binding.submitText.text = data.reviewTitle ?: resources.getString(R.string.reviews)

                    // A null or empty feature list is replaced by five built-in entries made from
                    // string resources. The same defaults are also built in the null branch below
                    // and in getPaywallContentError, so all three must be kept in step.
                    if (data.featureList.isNullOrEmpty()) {
                        val listFeatures = mutableListOf<AppFeatureModel>()
                        listFeatures.add(
                            AppFeatureModel(
                                imageResource = R.drawable.icon_start,
                                name = requireContext().getString(R.string.login_title_first),
                                description = requireContext().getString(R.string.login_desc_first)
                            )
                        )

                        listFeatures.add(
                            AppFeatureModel(
                                imageResource = R.drawable.icon_compass,
                                name = requireContext().getString(R.string.login_title_second),
                                description = requireContext().getString(R.string.login_desc_second)
                            )
                        )

                        listFeatures.add(
                            AppFeatureModel(
                                imageResource = R.drawable.icon_feature_third,
                                name = requireContext().getString(R.string.login_title_third),
                                description = requireContext().getString(R.string.login_desc_third)
                            )
                        )

                        listFeatures.add(
                            AppFeatureModel(
                                imageResource = R.drawable.ic_bait,
                                name = requireContext().getString(R.string.login_title_fourth),
                                description = requireContext().getString(R.string.login_desc_fourth)
                            )
                        )

                        listFeatures.add(
                            AppFeatureModel(
                                imageResource = R.drawable.ic_hook,
                                name = requireContext().getString(R.string.login_title_fifth),
                                description = requireContext().getString(R.string.login_desc_fifth)
                            )
                        )
                        featureAdapter.setItems(listFeatures)
                    } else {
                        // The isNullOrEmpty check above smart-casts the list to non-null here.
                        data.featureList.let { featureAdapter.setItems(it) }
                    }

                    // A null or empty review list is replaced by three built-in five-star reviews,
                    // with text from string resources.
                    if (data.usersReviewList.isNullOrEmpty()) {
                        val listReview = mutableListOf<AppFeatureModel>()
                        listReview.add(
                            AppFeatureModel(
                                imageResource = R.drawable.ic_user_dummy,
                                name = "Sam T.",
                                description = requireContext().getString(R.string.review_first),
                                rating = 5.0f
                            )
                        )

                        listReview.add(
                            AppFeatureModel(
                                imageResource = R.drawable.ic_user_dummy,
                                name = "Grandma",
                                description = requireContext().getString(R.string.review_second),
                                rating = 5.0f
                            )
                        )

                        listReview.add(
                            AppFeatureModel(
                                imageResource = R.drawable.ic_user_dummy,
                                name = "Novice Lady Angler",
                                description = requireContext().getString(R.string.review_third),
                                rating = 5.0f
                            )
                        )
                        reviewAdapter.setItems(listReview)
                    } else {
                        data.usersReviewList.let { reviewAdapter.setItems(it) }
                    }
                } else {
                    // No paywall content: fall back to the default titles, features and reviews
                    binding.actionText.text = requireContext().getString(R.string.included_features_title)
                    binding.submitText.text = requireContext().getString(R.string.reviews)
                    // Same five default features as the empty-list branch above.
                    val listFeatures = mutableListOf<AppFeatureModel>()
                    listFeatures.add(
                        AppFeatureModel(
                            imageResource = R.drawable.icon_start,
                            name = requireContext().getString(R.string.login_title_first),
                            description = requireContext().getString(R.string.login_desc_first)
                        )
                    )
                    listFeatures.add(
                        AppFeatureModel(
                            imageResource = R.drawable.icon_compass,
                            name = requireContext().getString(R.string.login_title_second),
                            description = requireContext().getString(R.string.login_desc_second)
                        )
                    )
                    listFeatures.add(
                        AppFeatureModel(
                            imageResource = R.drawable.icon_feature_third,
                            name = requireContext().getString(R.string.login_title_third),
                            description = requireContext().getString(R.string.login_desc_third)
                        )
                    )
                    listFeatures.add(
                        AppFeatureModel(
                            imageResource = R.drawable.ic_bait,
                            name = requireContext().getString(R.string.login_title_fourth),
                            description = requireContext().getString(R.string.login_desc_fourth)
                        )
                    )
                    listFeatures.add(
                        AppFeatureModel(
                            imageResource = R.drawable.ic_hook,
                            name = requireContext().getString(R.string.login_title_fifth),
                            description = requireContext().getString(R.string.login_desc_fifth)
                        )
                    )
                    featureAdapter.setItems(listFeatures)
                    // Same three default reviews as the empty-list branch above.
                    val listReview = mutableListOf<AppFeatureModel>()
                    listReview.add(
                        AppFeatureModel(
                            imageResource = R.drawable.ic_user_dummy,
                            name = "Sam T.",
                            description = requireContext().getString(R.string.review_first),
                            rating = 5.0f
                        )
                    )
                    listReview.add(
                        AppFeatureModel(
                            imageResource = R.drawable.ic_user_dummy,
                            name = "Grandma",
                            description = requireContext().getString(R.string.review_second),
                            rating = 5.0f
                        )
                    )
                    listReview.add(
                        AppFeatureModel(
                            imageResource = R.drawable.ic_user_dummy,
                            name = "Novice Lady Angler",
                            description = requireContext().getString(R.string.review_third),
                            rating = 5.0f
                        )
                    )
                    reviewAdapter.setItems(listReview)
                }
            }
        )
    }

    /**
     * On an error flag this shows section four and fills the same default titles, features and
     * reviews as the fallback in getPaywallContentData. A false or null flag changes nothing.
     */
    private fun getPaywallContentError() {
        viewModel.getPaywallContentError().observe(viewLifecycleOwner,
            Observer { isError: Boolean? ->
                if (isError == true) {
                    binding.sectionFour.visibility = View.VISIBLE
                    binding.includedPanel.container.visibility = View.GONE

                    binding.actionText.text = requireContext().getString(R.string.included_features_title)
                    binding.submitText.text = requireContext().getString(R.string.reviews)

                    val listFeatures = mutableListOf<AppFeatureModel>()
                    listFeatures.add(
                        AppFeatureModel(
                            imageResource = R.drawable.icon_start,
                            name = requireContext().getString(R.string.login_title_first),
                            description = requireContext().getString(R.string.login_desc_first)
                        )
                    )

                    listFeatures.add(
                        AppFeatureModel(
                            imageResource = R.drawable.icon_compass,
                            name = requireContext().getString(R.string.login_title_second),
                            description = requireContext().getString(R.string.login_desc_second)
                        )
                    )

                    listFeatures.add(
                        AppFeatureModel(
                            imageResource = R.drawable.icon_feature_third,
                            name = requireContext().getString(R.string.login_title_third),
                            description = requireContext().getString(R.string.login_desc_third)
                        )
                    )

                    listFeatures.add(
                        AppFeatureModel(
                            imageResource = R.drawable.ic_bait,
                            name = requireContext().getString(R.string.login_title_fourth),
                            description = requireContext().getString(R.string.login_desc_fourth)
                        )
                    )

                    listFeatures.add(
                        AppFeatureModel(
                            imageResource = R.drawable.ic_hook,
                            name = requireContext().getString(R.string.login_title_fifth),
                            description = requireContext().getString(R.string.login_desc_fifth)
                        )
                    )
                    featureAdapter.setItems(listFeatures)

                    val listReview = mutableListOf<AppFeatureModel>()
                    listReview.add(
                        AppFeatureModel(
                            imageResource = R.drawable.ic_user_dummy,
                            name = "Sam T.",
                            description = requireContext().getString(R.string.review_first),
                            rating = 5.0f
                        )
                    )

                    listReview.add(
                        AppFeatureModel(
                            imageResource = R.drawable.ic_user_dummy,
                            name = "Grandma",
                            description = requireContext().getString(R.string.review_second),
                            rating = 5.0f
                        )
                    )

                    listReview.add(
                        AppFeatureModel(
                            imageResource = R.drawable.ic_user_dummy,
                            name = "Novice Lady Angler",
                            description = requireContext().getString(R.string.review_third),
                            rating = 5.0f
                        )
                    )
                    reviewAdapter.setItems(listReview)
                }
            }
        )
    }

    /**
     * Every emission, including an empty code when a promo is cleared, is stored and followed by a
     * package reload. That way the next package list shows or hides the promo footer to match.
     */
    private fun getSessionPromoCode() {
        viewModel.getSessionPromoCode().observe(viewLifecycleOwner,
            Observer { promoCode: String? ->
                promoCodeText = promoCode
                viewModel.getAvailablePackages()
            }
        )
    }

    /**
     * An invalid code is removed from the session and from both stored slots, and then packages
     * are reloaded at normal prices.
     */
    private fun getIsPromoNotValid() {
        viewModel.isPromoNotValid().observe(viewLifecycleOwner,
            Observer { isPromoNotValid: Boolean ->
                if (isPromoNotValid) {
                    viewModel.setSessionPromoCode("")
                    viewModel.getPrefsManager().setBranchPromoCode("")
                    viewModel.getPrefsManager().setNotiBranchPromoCode("")
                    viewModel.getAvailablePackages()
                }
            }
        )
    }

    /**
     * Only ACTIVE promos are acted on, and any other status wipes the stored codes. A full 100
     * percent discount with a code is redeemed directly. Any other discount, or a missing code,
     * first needs an eligibility check. For example, a 20 percent code is checked and becomes the
     * session code, while a 100 percent code goes to redeemPromoCode.
     */
    private fun getIsPromoValid() {
        viewModel.isPromoValid().observe(viewLifecycleOwner,
            Observer { promoDetails: PromoDetails? ->
                // check if promo code is free or discounted
                promoDetails?.let {
                    if (promoDetails.promoStatus == "ACTIVE") {
                        if (promoDetails.discPercent != 100 || promoDetails.promoCode == null) {
                            viewModel.checkEligibility(promoDetails.promoCode.toString()) { eligible: Boolean ->
                                if (eligible) {
                                    viewModel.setSessionPromoCode(promoDetails.promoCode)
                                } else {
                                    // Ineligible codes are wiped from both stored slots before
                                    // packages are reloaded and the retry dialog is shown.
                                    viewModel.getPrefsManager().setBranchPromoCode("")
                                    viewModel.getPrefsManager().setNotiBranchPromoCode("")
                                    viewModel.getAvailablePackages()
                                    // failed retry message
                                    AppUtils.showTitledDialog(
                                        requireActivity(),
                                        getString(R.string.retry_title),
                                        getString(R.string.retry_message)
                                    )
                                }
                            }
                        } else {
                            // redeem promo code
                            viewModel.redeemPromoCode(promoDetails.promoCode)
                        }
                    } else {
                        viewModel.getPrefsManager().setBranchPromoCode("")
                        viewModel.getPrefsManager().setNotiBranchPromoCode("")
                    }
                }
            }
        )
    }

    /**
     * A successful redemption reloads packages so they reflect the redeemed code. A false or null
     * value is ignored.
     */
    private fun getIsPromoCodeRedeemed() {
        viewModel.isPromoCodeRedeemed().observe(viewLifecycleOwner,
            Observer { ispromoCodeRedeemed: Boolean? ->
                ispromoCodeRedeemed?.let {
                    if (it) {
                        viewModel.getAvailablePackages()
                    }
                }
            }
        )
    }

    /**
     * Unlike the other observers, this one is tied to the fragment's own lifecycle rather than its
     * view's. The message includes the code from the view model's current promo details.
     */
    private fun getIsPromoApplied() {
        viewModel.isPromoApplied().observe(this,
            Observer { promoCodeAppplied: Boolean ->
                if (promoCodeAppplied) {
                    // tell the user which promo code was applied
                    AppUtils.showMessageDialog(
                        requireContext(), getString(
                            R.string.promo_applied_message,
                            viewModel.getPromoDetails()?.promoCode.toString()
                        )
                    )
                }
            }
        )
    }

    /**
     * For each package list, the footer with the session promo code is shown only when that code
     * is non-empty. A null list is shown as empty. Validation is then requested again, and its
     * result arrives through the validation observer in getValidatePromoCode.
     */
    private fun getPackages() {
        viewModel.getPackages().observe(viewLifecycleOwner,
            Observer { packages: List<ModelSubscriptionPackage>? ->
                if (promoCodeText != null && promoCodeText?.isNotEmpty() == true) {
                    binding.sectionFive.visibility = View.VISIBLE
                    binding.footerText.text = promoCodeText
                    // Called only on the promo branch. The no-promo branch hides section five and
                    // does not call the adapter's footer method.
                    packageAdapter.showFooter()
                } else {
                    binding.sectionFive.visibility = View.GONE
                }
                packageAdapter.setItems(packages ?: emptyList())
                viewModel.validatePromoCode()
            }
        )
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        DetailScreenBinding.inflate(inflater, container, false)

    /**
     * Packages and reviews scroll horizontally. The feature list keeps whatever layout manager the
     * layout gives it.
     */
    override fun initViews() {
        binding.gridView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.gridView.adapter = packageAdapter

        binding.listView.adapter = featureAdapter

        binding.historyList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.historyList.adapter = reviewAdapter

        // emptyText is the skip button whose label comes from getTitleSkipLabels. It simply closes
        // the sheet.
        binding.emptyText.setOnClickListener { dismiss() }
        // Buy action. If the view model reports a promo already applied in preferences, the user
        // is warned first, with the remaining days (0 when no promo details are loaded). Only
        // confirming logs the click and starts the purchase. Without a stored promo, the click is
        // logged and the purchase starts at once.
        binding.headerText.setOnClickListener {
            if (viewModel.isPromoAppliedInPrefs()) {
                MaterialAlertDialogBuilder(requireContext())
                    .setMessage(
                        requireContext().getString(
                            R.string.promo_applied_warn,
                            viewModel.getPromoDetails()?.remainingDays ?: 0
                        )
                    )
                    .setPositiveButton(requireContext().getString(R.string.buy_title)) { dialog, which ->
                        dialog.dismiss()
                        AnalyticsLogger.getInstance(requireActivity().application).logCustomEvent(
                            "subscription_click",
                            AuthManager.getInstance().getUserInfo().username
                        )
                        viewModel.onBuyClicked()
                    }
                    .setNegativeButton(requireContext().getString(R.string.cancel_title)) { dialog, which ->
                        dialog.dismiss()
                    }.create().show()
            } else {
                AnalyticsLogger.getInstance(requireActivity().application)
                    .logCustomEvent("subscription_click", AuthManager.getInstance().getUserInfo().username)
                viewModel.onBuyClicked()
            }
        }

        // Logs an analytics event and asks the view model to restore purchases.
        binding.subheaderText.setOnClickListener {
            AnalyticsLogger.getInstance(requireActivity().application).logCustomEvent(
                "subscription_started",
                AuthManager.getInstance().getUserInfo().username
            )
            viewModel.onRestoreClicked()
        }

        // Logs the redeem event and opens the promo-code entry sheet.
        binding.captionText.setOnClickListener {
            AnalyticsLogger.getInstance(requireActivity().application).logCustomEvent(
                "redeem_code",
                AuthManager.getInstance().getUserInfo().username
            )
            showPromoCodeSheet()
        }

        // pass the stored ad and campaign attribution to RevenueCat
        if (AppPreferences.getInstance(requireActivity().application).adRevenueCat!!.isNotEmpty()) {
            // Attribution is sent only when the stored value is non-empty. The dollar sign is
            // escaped because in Kotlin it starts a string template, while RevenueCat's reserved
            // attribute keys begin with a literal dollar.
            Purchases.sharedInstance.setAttributes(
                hashMapOf("\$ad" to AppPreferences.getInstance(requireActivity().application).adRevenueCat!!)
            )
        }

        if (AppPreferences.getInstance(requireActivity().application).campaignRevenueCat!!.isNotEmpty()) {
            Purchases.sharedInstance.setAttributes(
                hashMapOf("\$campaign" to AppPreferences.getInstance(requireActivity().application).campaignRevenueCat!!)
            )
        }

        // hide the promo drop down once it is touched
        binding.sectionTwo.setOnTouchListener { _, _ ->
            binding.sectionTwo.visibility = View.GONE
            // Returning false leaves the touch unconsumed, so it still reaches the views below
            // after the drop-down is hidden.
            false
        }

        // Drops any promo: clears the session code and both stored codes, then reloads full-price
        // packages.
        binding.logoImage.setOnClickListener {
            viewModel.setSessionPromoCode("");
            viewModel.getPrefsManager().setBranchPromoCode("")
            viewModel.getPrefsManager().setNotiBranchPromoCode("")
            viewModel.getAvailablePackages()
        }

        // Initial package load. Its result reaches the UI through the observer registered in
        // getPackages.
        viewModel.getAvailablePackages()
    }

    override fun createRootView() = binding.contentLayout

    /**
     * The view model is scoped to this fragment, not shared with the host activity.
     */
    override fun createViewModel() = ViewModelProvider(this)[SubscriptionViewModel::class.java]

    /**
     * Registers every view-model observer. Each one reacts to the current value when it becomes
     * active, as well as to later changes.
     */
    override fun initListeners() {
        getValidatePromoCode()
        getSessionPromoCode()
        getIsPromoNotValid()
        getIsPromoValid()
        getIsPromoCodeRedeemed()
        getIsPromoApplied()
        getPackages()
        getSubscriptionTitle()
        getSelectedPackageIndex()
        getIsPremiumUser()
        getSelectedPackageLabel()
        getPurchasePackageEvent()
        getUpgradePackageEvent()
        getDismissAfterSubscriptionEvent()
        getPackageActiveEvent()
        getPackageOtherStoreEvent()
        getTitleSkipLabels()
        getConsumableFailedEvent()
        getPaywallContentData()
        getPaywallContentError()
    }

    override fun onDestroy() {
        // The flag is set before the base teardown runs, so timer callbacks arriving from then on
        // leave the binding alone.
        _isDismissed = true
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        targetFragment?.let {

        }
        super.onDismiss(dialog)
    }

    /**
     * The retry button asks the view model to retry the consumable update. Cancel just closes the
     * dialog.
     */
    private fun showRetryConsumableDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.retry_tag_title)
            .setMessage(R.string.retry_consumable_message)
            .setPositiveButton(getString(R.string.retry)) { dialog, which ->
                viewModel.onRetryConsumableUpdate()
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.cancel_title)) { dialog, which ->
                dialog.dismiss()
            }.create().show()
    }

    /**
     * Tells the user the subscription belongs to another store, using that store's display name
     * from getStoreName.
     */
    private fun showOtherStoreDialog(store: Store) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.different_store_title)
            .setMessage(getString(R.string.different_store_details, store.getStoreName()))
            .setNegativeButton(getString(R.string.close)) { dialog, which ->
                dialog.dismiss()
            }.create().show()
    }

    /**
     * The second parameter is the dialog message. Confirming opens the store's subscriptions page
     * before closing the dialog.
     */
    private fun showPromoDialog(title: String, titleToName: String) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setMessage(titleToName)
            .setPositiveButton(getString(R.string.confirm_title)) { dialog, which ->
                AppUtils.openSubscriptionsPage(requireContext())
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.close)) { dialog, which ->
                dialog.dismiss()
            }.create().show()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onPageResume()
    }

    private fun showPromoCodeSheet() {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        // Inflated without a parent because the bottom-sheet dialog supplies its own container.
        val sheetView = layoutInflater.inflate(R.layout.layout_promo_code_dialog, null)
        bottomSheetDialog.setContentView(sheetView)

        val editText = sheetView.findViewById<EditText>(R.id.etPromoCode)
        val btnConfirm = sheetView.findViewById<TextView>(R.id.btnConfirm)

        btnConfirm.setOnClickListener {
            // Blank or whitespace-only input shows a toast and leaves the sheet open.
            if (editText.text.toString().trim().isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.retry_eligibility_promo_message), Toast.LENGTH_SHORT)
                    .show()
            } else {
                // Re-entering the code already held in the view model's promo details is rejected,
                // and the early return keeps the sheet open.
                if (viewModel.getPromoDetails() != null && viewModel.getPromoDetails()?.promoCode.toString() == editText.text.toString()
                        .trim().toString()
                ) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.retry_eligibility_promo_message_exist),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return@setOnClickListener
                }
                // The trimmed code is sent for validation and the sheet closes right away, without
                // waiting for the result.
                viewModel.validatePromoCode(editText.text.trim().toString())
                bottomSheetDialog.dismiss()
            }
        }

        bottomSheetDialog.show()

        // Resize mode makes the sheet shrink above the keyboard instead of being covered by it.
        bottomSheetDialog.window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    private fun showSkipLabel(title: String, titleToName: String) {
        binding.emptyText.text = titleToName
    }

    /**
     * Only the adapter position is forwarded. The data value is ignored.
     */
    override fun onItemClick(position: Int, data: Int) {
        viewModel.onPackageSelected(position)
    }

    /**
     * The activity is needed for the store's purchase screen. The user-cancelled flag on error and
     * the transaction on success are ignored. Success hands back both the customer info and the
     * package that was bought.
     */
    private fun startPurchase(packageToPurchase: Package) {
        val params = PurchaseParams.Builder(requireActivity(), packageToPurchase).build()
        Purchases.sharedInstance.purchaseWith(
            params,
            onError = { error, _ ->
                viewModel.onPurchaseError(error)
            },
            onSuccess = { _, purchaserInfo ->
                viewModel.onPurchaseSuccess(purchaserInfo, packageToPurchase)
            }
        )
    }

    // starts a purchase that replaces the given old product
    private fun startUpgradePurchase(packageToPurchase: Package, oldProductSkuId: String) {
        // oldProductId makes the store treat this as a replacement of the current subscription
        // rather than a second one. The view model gets the customer info on success, or the
        // error.
        val params = PurchaseParams.Builder(requireActivity(), packageToPurchase).oldProductId(oldProductSkuId).build()
        Purchases.sharedInstance.purchaseWith(
            params,
            onError = { error, _ ->
                viewModel.onUpgradeError(error)
            },
            onSuccess = { _, purchaserInfo ->
                viewModel.onUpgradeSuccess(purchaserInfo)
            }
        )
    }

    /**
     * Two-second countdown ticking once a second, with empty callbacks.
     */
    class DelayTimer : CountDownTimer(2000, 1000) {
        override fun onFinish() {

        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }
}
