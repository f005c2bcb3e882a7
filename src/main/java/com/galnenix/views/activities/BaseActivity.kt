/*
 * Gives every activity that extends it shared helpers for navigation, messages, dialogs and
 * premium gating. Most screens open as fragments through doFragmentTransaction into the
 * R.id.container view, and showBack picks the slide direction. Feedback, help center, dashboard
 * and location picking instead start other activities, passing extras keyed by the companion
 * constants. checkPremium reads customer info from the Purchases shared instance and, when retry
 * is set, shows the subscription sheet with a RetryPremiumCheck that runs the check once more
 * after the sheet closes.
 */
package com.galnenix.views.activities

import app.callbacks.BackPressHandler
import app.callbacks.DismissCallback
import app.dialog.LoadingDialog
import app.fragments.ArticleListFragment
import app.fragments.BlogFragment
import app.fragments.FeedbackFragment
import app.fragments.HelpCenterFragment
import app.fragments.LicenseListFragment
import app.fragments.SubscriptionFragment
import app.fragments.WeatherFragment
import app.fragments.WebViewFragment
import app.ui.helpers.AnalyticsLogger
import app.ui.helpers.isPremiumActive
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.galnenix.R
import com.galnenix.repository.models.ModelArticle
import com.galnenix.repository.models.ModelBlog
import com.galnenix.repository.models.ModelFeedback
import com.galnenix.repository.models.ModelLocation
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.utils.ScanCountManager
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManagerFactory
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * The helpers assume the subclass layout has a view with id R.id.container. The fragment helpers
 * use it as their target, and containerView looks it up for snackbars.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Looked up on first access and then cached, even when it finds nothing. If it is first read
     * before setContentView or in a layout without that id, it stays null for this activity's
     * lifetime, and default snackbars are skipped.
     */
    private val containerView: View? by lazy {
        findViewById(R.id.container)
    }

    /**
     * Built in onCreate and set to null in onDestroy, so showLoading and dismissLoading do nothing
     * outside that window.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Fetched on first use and given the application context, not this activity.
     */
    private val featureFlags by lazy {
        ScanCountManager.getOrCreate(application)
    }

    private val userSession by lazy {
        AppPreferences.getInstance(application)
    }

    /**
     * Acts only when the broadcast carries a promo_code extra. MainActivity ignores it, and every
     * other activity opens the full-screen subscription sheet, once it is started.
     */
    private val promoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 1. Cek apakah ada data nomor promo
            val number = intent.getStringExtra("promo_code")

            // Any non-null value triggers the check, even an empty string. The code never reads
            // the value itself.
            if (number != null) {
                // 2. Cek apakah kita BUKAN di MainActivity?
                // "is" adalah cara pengecekan Class di Kotlin
                // "!is" berarti Bukan Instance dari
                if (this@BaseActivity !is MainActivity) {

                    // Kita berada di activity lain, silakan buka halaman subscription
                    // (from the background: once this activity is started again, so the push is not lost)
                    lifecycleScope.launch { withStarted { openSubscriptionPage(fullScreen = true) } }
                }
                // Jika kita DI MainActivity, blok ini dilewati (tidak terjadi apa-apa di sini)
            }
        }
    }

    /**
     * Premium if any one of these holds: the local promo flag, the store entitlement,
     * checkPaidPlan with featureFlags.hasPaidPlanActive(), checkPremiumActive with
     * featureFlags.isPremiumActive(), or skipCheck. For example, with the defaults (checkPaidPlan
     * true, checkPremiumActive false), an inactive entitlement but an active paid plan still calls
     * onPremium.
     */
    fun checkPremium(
        retry: Boolean,
        checkPremiumActive: Boolean = false,
        checkPaidPlan: Boolean = true,
        skipCheck: Boolean = false,
        onPremium: () -> Unit,
        onNotPremium: (() -> Unit)?,
    ) {
        // The promo flag is checked first, so the store is never queried for users who already
        // applied a promo.
        if (userSession.isPromoApplied) {
            // User is premium
            onPremium()
        } else {
            // skipCheck is only read inside onSuccess, so it still needs a successful
            // customer-info fetch. Because onError is empty, a failed fetch calls neither
            // onPremium nor onNotPremium.
            Purchases.sharedInstance.getCustomerInfoWith(onError = {}, onSuccess = {
                if (it.isPremiumActive() || (checkPaidPlan && featureFlags.hasPaidPlanActive()) || (checkPremiumActive && featureFlags.isPremiumActive()) || skipCheck) {
                    // User is premium
                    onPremium()
                } else {
                    // User is not premium
                    onNotPremium?.invoke()

                    // onNotPremium has already run at this point. The retry callback passes
                    // retry=false, so the sheet opens at most once per call chain.
                    if (retry) {
                        openSubscriptionPage(
                            RetryPremiumCheck(
                                this,
                                checkPremiumActive,
                                checkPaidPlan,
                                skipCheck,
                                onPremium,
                            )
                        )
                    }
                }
            })
        }
    }

    /**
     * Every helper in this class keeps the defaults add=true and addToBackStack=true. The new
     * fragment is stacked over the current one, and back pops back to it. The helpers set only
     * enterAnim and popExitAnim, so exit and popEnter stay 0, which means no animation.
     */
    fun doFragmentTransaction(
        fragManager: FragmentManager = supportFragmentManager,
        containerId: Int,
        fragment: Fragment,
        tag: String = "",
        enterAnim: Int = 0,
        exitAnim: Int = 0,
        popEnterAnim: Int = 0,
        popExitAnim: Int = 0,
        add: Boolean = true,
        addToBackStack: Boolean = true,
        sharedElements: List<View>? = null,
        allowStateLoss: Boolean = false,
    ) {
        val transaction = fragManager.beginTransaction()

        // Apply animations if the duration scale is not zero
        if (AppUtils.getAnimatorDurationScale(this) != 0.0F) {
            // Skipped when the animator duration scale is 0, meaning animations are turned off on
            // the device, so no custom animations are applied then.
            transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
        }

        // Replace or add the new fragment
        if (add) {
            transaction.add(containerId, fragment, tag)
        } else {
            transaction.replace(containerId, fragment, tag)
        }

        // Optionally add the transaction to the back stack
        if (addToBackStack) {
            // A null name means these entries can only be popped in order, not by name.
            transaction.addToBackStack(null)
        }

        // Add shared elements if they are provided
        sharedElements?.forEach { view ->
            transaction.addSharedElement(view, view.transitionName)
        }

        // commit() throws if it runs after the state is saved. commitAllowingStateLoss avoids
        // that, but the transaction can be lost if the state is restored.
        if (allowStateLoss) transaction.commitAllowingStateLoss()
        else transaction.commit()
    }

    /**
     * Has no effect when no dialog exists, before onCreate or after onDestroy.
     */
    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Only the direct fragments of supportFragmentManager are asked, in its list order, and the
     * first one that returns true stops the search. Child fragments are not visited.
     */
    fun handleBackPress() {
        var isConsumed = false

        for (f in supportFragmentManager.fragments) {
            if (f is BackPressHandler && f.handleBackPress()) {
                isConsumed = true
                break
            }
        }

        // Handle back press by the activity
        if (!isConsumed) {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Opens contentUrl in a web view titled "Blog", logs the article, and then runs the optional
     * function. commit() is asynchronous, so the fragment may not be attached yet when the
     * function runs.
     */
    fun openArticle(
        article: ModelArticle,
        function: (() -> Unit)? = null,
    ) {
        openWebView(
            title = "Blog",
            showBack = true,
            url = article.contentUrl,
        )
        AnalyticsLogger.getInstance(application).logArticle(article)

        function?.let {
            it()
            return
        }
    }

    /**
     * Here and in the other showBack helpers, true slides the screen in from the left and out to
     * the right on pop. False does the mirror image.
     */
    fun openBlog(
        blog: ModelBlog,
        showBack: Boolean = false,
    ) {
        doFragmentTransaction(
            containerId = R.id.container,
            fragment = ArticleListFragment.newInstance(blog),
            enterAnim = if (showBack) R.anim.slide_in_from_left else R.anim.slide_in_from_right,
            popExitAnim = if (showBack) R.anim.slide_out_to_right else R.anim.slide_out_to_left,
        )
    }

    fun openBlog(showBack: Boolean = false) {
        doFragmentTransaction(
            containerId = R.id.container,
            fragment = BlogFragment(),
            enterAnim = if (showBack) R.anim.slide_in_from_left else R.anim.slide_in_from_right,
            popExitAnim = if (showBack) R.anim.slide_out_to_right else R.anim.slide_out_to_left,
        )
    }

    /**
     * With inFragment true, the user stays in this activity's container. Otherwise AnchorActivity
     * opens, with ACTION_FEEDBACK under EXTRA_ACTION and the data under EXTRA_DATA.
     */
    fun openFeedback(data: ModelFeedback, inFragment: Boolean = false) {
        if (inFragment) {
            doFragmentTransaction(
                containerId = R.id.container,
                fragment = FeedbackFragment.newInstance(
                    data,
                ),
                enterAnim = R.anim.slide_in_from_left,
                popExitAnim = R.anim.slide_out_to_right,
            )
            // Returning here keeps the fragment and the activity from both opening.
            return
        }

        startActivity(
            Intent(this, AnchorActivity::class.java)
                .putExtra(EXTRA_ACTION, ACTION_FEEDBACK)
                .putExtra(EXTRA_DATA, data)
        )
    }

    fun openHelpCenterActivity() {
        startActivity(
            Intent(this, AnchorActivity::class.java)
                .putExtra(EXTRA_ACTION, ACTION_HELP_CENTER)
        )
    }

    fun openHelpCenter(showBack: Boolean = false) {
        doFragmentTransaction(
            containerId = R.id.container,
            fragment = HelpCenterFragment(),
            enterAnim = if (showBack) R.anim.slide_in_from_left else R.anim.slide_in_from_right,
            popExitAnim = if (showBack) R.anim.slide_out_to_right else R.anim.slide_out_to_left,
        )
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity,
     * so back from the dashboard does not come back here.
     */
    fun openDashboard() {
        startActivity(
            Intent(this, DashboardActivity::class.java)
                .putExtra(EXTRA_FROM_SETTINGS, true)
        )
        finishAffinity()
    }

    /**
     * Coordinates are added only for a non-null location. For null, PickLocationActivity gets no
     * latitude or longitude extras.
     */
    fun openPickLocation(location: ModelLocation?) {
        val intent = Intent(this, PickLocationActivity::class.java)
        if (location != null) {
            intent.putExtra(EXTRA_LATITUDE, location.lat)
            intent.putExtra(EXTRA_LONGITUDE, location.lng)
        }
        startActivity(intent)
    }

    /**
     * show() commits without allowing state loss, so it must run before state is saved. This is
     * why the promo receiver waits for withStarted.
     */
    fun openSubscriptionPage(
        callback: DismissCallback? = null,
        fullScreen: Boolean = false,
    ) {
        val modalBottomSheet = SubscriptionFragment(fullScreen)
        modalBottomSheet.setDismissCallback(callback)
        modalBottomSheet.show(supportFragmentManager, getString(R.string.subscription))
    }

    fun openWallet(showBack: Boolean = false) {
        doFragmentTransaction(
            containerId = R.id.container,
            fragment = LicenseListFragment(),
            enterAnim = if (showBack) R.anim.slide_in_from_left else R.anim.slide_in_from_right,
            popExitAnim = if (showBack) R.anim.slide_out_to_right else R.anim.slide_out_to_left,
        )
    }

    fun openWeather(showBack: Boolean = false) {
        doFragmentTransaction(
            containerId = R.id.container,
            fragment = WeatherFragment(),
            enterAnim = if (showBack) R.anim.slide_in_from_left else R.anim.slide_in_from_right,
            popExitAnim = if (showBack) R.anim.slide_out_to_right else R.anim.slide_out_to_left,
        )
    }

    fun openWebView(
        title: String,
        url: String,
        showBack: Boolean = false,
    ) {
        doFragmentTransaction(
            containerId = R.id.container,
            fragment = WebViewFragment.newInstance(
                title,
                url,
            ),
            enterAnim = if (showBack) R.anim.slide_in_from_left else R.anim.slide_in_from_right,
            popExitAnim = if (showBack) R.anim.slide_out_to_right else R.anim.slide_out_to_left,
        )
    }

    fun showErrorDialog(
        title: String,
        message: String,
    ) {
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(getString(R.string.ok)) { di, _ ->
                di.dismiss()
            }.create()
            .show()
    }

    /**
     * The settings screen is started from the application context, which has no task of its own,
     * so FLAG_ACTIVITY_NEW_TASK is required.
     */
    fun showLocationDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(application.getString(R.string.location_services_disabled))
            .setMessage(application.getString(R.string.location_access_required))
            .setPositiveButton(resources.getString(R.string.settings)) { di, _ ->
                di.dismiss()

                application.startActivity(
                    Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { di, _ ->
                di.dismiss()
            }.create()
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created after super.onCreate, with this activity as its context.
        loadingDialog = LoadingDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog = null
        try {
            unregisterReceiver(promoReceiver)
        } catch (e: Exception) {
            // Ignore error jika receiver belum didaftarkan
        }
    }

    /**
     * The receiver is registered on each start. From TIRAMISU on, the call takes an explicit flag,
     * and RECEIVER_EXPORTED lets broadcasts from outside the app reach it.
     */
    override fun onStart() {
        super.onStart()
        // untuk handle promo notification di background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(promoReceiver, IntentFilter("onesignal_push_notification"), RECEIVER_EXPORTED)
        } else {
            registerReceiver(promoReceiver, IntentFilter("onesignal_push_notification"))
        }
    }

    fun showLoading() {
        loadingDialog?.show()
    }

    /**
     * The view defaults to containerView, and nothing is shown when it is null. isIndefinite wins
     * over isLong: with both true, the length is LENGTH_INDEFINITE.
     */
    fun showSnackbarMessage(
        message: String,
        isLong: Boolean = false,
        isIndefinite: Boolean = false,
        view: View? = containerView,
    ) {
        view?.let {
            val length = when {
                isIndefinite -> Snackbar.LENGTH_INDEFINITE
                isLong -> Snackbar.LENGTH_LONG
                else -> Snackbar.LENGTH_SHORT
            }
            Snackbar.make(it, message, length).show()
        }
    }

    fun showToastMessage(
        message: String,
        isLong: Boolean = false,
    ) {
        Toast.makeText(
            this,
            message,
            if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT,
        ).show()
    }

    /**
     * The loading dialog stays up from the request until the review flow finishes or the request
     * fails. Each path calls dismissLoading exactly once.
     */
    fun requestReview() {
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()

        showLoading()

        request.addOnCompleteListener { result ->
            if (result.isSuccessful) {
                // We got the ReviewInfo object
                manager.launchReviewFlow(this, result.result).addOnCompleteListener {
                    dismissLoading()
                }
            } else {
                // There was some problem, print the error
                result.exception?.message
                result.exception?.printStackTrace()

                dismissLoading()
            }
        }
    }

    /**
     * Holds the activity and onPremium until the subscription sheet is dismissed. It runs
     * checkPremium with retry=false and onNotPremium=null, so a second failure does nothing and
     * the sheet does not reopen.
     */
    class RetryPremiumCheck(
        private val activity: BaseActivity,
        private val checkPremiumActive: Boolean,
        private val checkPaidPlan: Boolean,
        private val skipCheck: Boolean,
        private val onPremium: () -> Unit,
    ) : DismissCallback {
        override fun onDismiss() {
            activity.checkPremium(
                false,
                checkPremiumActive = checkPremiumActive,
                checkPaidPlan = checkPaidPlan,
                onPremium = onPremium,
                skipCheck = skipCheck,
                onNotPremium = null,
            )
        }
    }

    /**
     * These keys are shared with the activities started here, which must read the same strings.
     */
    companion object {
        const val EXTRA_ACTION = "extra_action"
        const val EXTRA_DATA = "extra_data"
        const val EXTRA_FROM_SETTINGS = "extra_from_settings"
        const val EXTRA_LATITUDE = "extra_latitude"
        const val EXTRA_LONGITUDE = "extra_longitude"
        const val ACTION_FEEDBACK = "action_feedback"
        const val ACTION_HELP_CENTER = "action_help_center"
    }
}
