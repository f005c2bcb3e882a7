/*
 * Builds the start screen, clears one stored promo code, starts a Branch session and then puts the
 * first fragment into the container. The Branch callback copies referral data (link suffix,
 * campaign, promo code, deep link) into the AppPreferences singleton and sends ad and campaign
 * values to RevenueCat as subscriber attributes. onNewIntent replaces the activity intent,
 * restarts the Branch session for intents that carry data, and reruns the same fragment choice.
 * branchListener must be assigned before any session call, because both onCreate and onNewIntent
 * hand it to the session builder.
 */
package com.galnenix.views.activities

import android.content.Intent
import android.os.Bundle
import com.galnenix.R
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.PermanentPrefs
import com.revenuecat.purchases.Purchases
import app.ui.binding.SlidingFrameBinding
import io.branch.referral.Branch
import app.fragments.LoadingFragment
import app.fragments.SplashFragment

class MainActivity : BaseActivity() {

    lateinit var binding: SlidingFrameBinding

    private lateinit var branchListener: Branch.BranchReferralInitListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SlidingFrameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Reset a stored promo code before handling deep links
        if (AppPreferences.getInstance(this.application).getNotiBranchPromoCode() != null && AppPreferences.getInstance(this.application).getNotiBranchPromoCode()!!.isNotEmpty()) {
            // When the notification promo code holds text, that code is blanked. Only when it is
            // null or empty is the Branch promo code blanked instead, so each creation clears
            // exactly one of the two.
            AppPreferences.getInstance(this.application).setNotiBranchPromoCode("")
        } else {
            AppPreferences.getInstance(this.application).setBranchPromoCode("")
        }

        // Runs only when Branch reports no error and returns parameters. Stored ad and campaign
        // values are sent first. Values found in this link are then saved and sent again, so they
        // replace the earlier attributes.
        branchListener = Branch.BranchReferralInitListener { referringParams, error ->
            if (error == null && referringParams != null) {
                // Forward stored attribution to RevenueCat
                if (AppPreferences.getInstance(application).adRevenueCat!!.isNotEmpty()) {
                    // The escaped literal makes the attribute key the text $ad. The same value is
                    // re-sent on every successful session.
                    Purchases.sharedInstance.setAttributes(hashMapOf(Pair<String, String>("\$ad", AppPreferences.getInstance(application).adRevenueCat!!)))

                }
                if (AppPreferences.getInstance(application).campaignRevenueCat!!.isNotEmpty()) {
                    Purchases.sharedInstance.setAttributes(hashMapOf(Pair<String, String>("\$campaign", AppPreferences.getInstance(application).campaignRevenueCat!!)))
                }

                if (referringParams.has("~referring_link") && referringParams.getString("~referring_link")
                        .isNotEmpty()
                ) {
                    // Only the part after the last slash is kept: "a/b/summer" becomes "summer". A
                    // link with no slash is kept whole.
                    AppPreferences.getInstance(application).setAdRevenueCat(
                        referringParams.getString("~referring_link")
                            .substringAfterLast('/'))

                    Purchases.sharedInstance.setAttributes(hashMapOf(Pair<String, String>("\$ad", referringParams.getString("~referring_link")
                        .substringAfterLast('/'))))

                }

                if (referringParams.has("~campaign") && referringParams.getString("~campaign")
                        .isNotEmpty()
                ) {
                    AppPreferences.getInstance(application).setCampaignRevenueCat(
                        referringParams.getString("~campaign"))

                    Purchases.sharedInstance.setAttributes(hashMapOf(Pair<String, String>("\$campaign", referringParams.getString("~campaign"))))

                }

                // Main promotions
                if (referringParams.has("~promo_code") && referringParams.getString("~promo_code")
                        .isNotEmpty()
                ) {
                    // Stored only when the link carries a non-empty code. Otherwise the value
                    // blanked at the top of onCreate stays.
                    AppPreferences.getInstance(application).setBranchPromoCode(
                        referringParams.getString("~promo_code"))
                }

                // Store the deep link the app was opened from
                if (referringParams.has("~deep_link") && referringParams.getString("~deep_link")
                        .isNotEmpty()
                ) {
                    AppPreferences.getInstance(application).setBranchDynamicLink(
                        referringParams.getString("~deep_link"))
                }
            }
        }
        // The launch URI is passed as session data. handleIntent runs straight after init and does
        // not wait for the callback.
        Branch.sessionBuilder(this).withCallback(branchListener).withData(intent.data).init()
        handleIntent(intent)
    }

    /**
     * The new intent is stored with setIntent, and a new link restarts the deep link session,
     * so the link's data is processed before handleIntent sees the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Intents without data skip the session restart and only rerun the fragment choice.
        if (intent.data != null) {
            // The extra is added to the intent already stored with setIntent, before reInit is
            // called.
            intent.putExtra("branch_force_new_session", true)
            Branch.sessionBuilder(this).withCallback(branchListener).reInit()
        }
        handleIntent(intent)
    }

    /**
     * A null intent, or one whose IS_FROM_LOGIN_DIALOG extra is true, gets SplashFragment. Every
     * other intent gets LoadingFragment. Both branches replace the container content without
     * adding to the back stack.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent != null && !intent.getBooleanExtra("IS_FROM_LOGIN_DIALOG", false)) {
            // The skip-animation and from-logout flags default to false when the extras are
            // missing. slowLoader follows PermanentPrefs.isFirstRun.
            doFragmentTransaction(
                containerId = R.id.container,
                fragment = LoadingFragment.create(
                    skipAnimation = intent.getBooleanExtra(
                        "extra_skip_animation",
                        false
                    ),
                    slowLoader = PermanentPrefs.getInstance(application).isFirstRun,
                    fromLogout = intent.getBooleanExtra(
                        "extra_from_logout",
                        false
                    ),
                ),
                add = false,
                addToBackStack = false,
                allowStateLoss = false,
            )
        } else {
            doFragmentTransaction(
                containerId = R.id.container,
                fragment = SplashFragment(),
                enterAnim = 2130837553,
                add = false,
                addToBackStack = false,
                allowStateLoss = false,
            )
        }
    }
}
