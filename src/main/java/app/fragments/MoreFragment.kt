/*
 * Shows a list of action rows in a RecyclerView and turns each tap into a navigation step. A tap
 * goes from the adapter to onItemClick, then to performAction and on to the view model's onAction.
 * The view model answers through LiveData fields, which observeViewModel maps to host activity
 * screens or AppUtils helpers. Observers are bound to viewLifecycleOwner, so they stop when the
 * view is destroyed even though the fragment remains.
 */
package app.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapters.SettingsAdapter
import app.ui.binding.SimpleListBinding
import app.ui.listeners.OnItemClickListener
import com.galnenix.repository.models.ModelFeedback
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.viewmodels.MoreViewModel

/**
 * The fragment is its own click listener, and the Int payload of each click is an action code for
 * the view model.
 */
class MoreFragment : BaseFragment<MoreViewModel, SimpleListBinding>(), OnItemClickListener<Int> {

    override fun createViewModel(): MoreViewModel = ViewModelProvider(this).get(MoreViewModel::class.java)

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SimpleListBinding {
        return SimpleListBinding.inflate(inflater, container, false)
    }

    /**
     * The adapter is lazy and lives on the fragment instance, so it is built on first use in
     * setupViews and reused if the view is recreated.
     */
    private val adapter: SettingsAdapter by lazy {
        SettingsAdapter(this@MoreFragment)
    }

    override fun setupViews() {
        binding.itemList.setLayoutManager(LinearLayoutManager(requireContext()))
        binding.itemList.setAdapter(adapter)
    }

    override fun observeViewModel() {
        // A null list is ignored, so the adapter keeps whatever items it already shows.
        viewModel.settingsList.observe(viewLifecycleOwner) { list ->
            list?.let {
                adapter.setItems(list)
            }
        }
        // The emitted value is used as an adapter position, so only that row is rebound.
        viewModel.updateSettingsItemEvent.observe(viewLifecycleOwner) { item ->
            adapter.notifyItemChanged(item)
        }
        // Each Boolean event acts only on true, and a false emission does nothing. The safe call
        // on hostActivity skips navigation when no host is set.
        viewModel.locationSettings.observe(viewLifecycleOwner) { isRequired ->
            if (isRequired) {
                hostActivity?.openPickLocation(null)
            }
        }
        viewModel.subscriptionSettings.observe(viewLifecycleOwner) { isRequired ->
            if (isRequired) {
                hostActivity?.openSubscriptionPage()
            }
        }
        viewModel.openWallet.observe(viewLifecycleOwner) { isRequired ->
            if (isRequired) {
                hostActivity?.openWallet()
            }
        }
        viewModel.submitCatchForReview.observe(viewLifecycleOwner) { isRequired ->
            if (isRequired) {
                // The premium check is bypassed when the stored free-access flag is set. Otherwise
                // the expert feedback screen opens only from the onPremium callback.
                hostActivity?.checkPremium(retry = true, checkPremiumActive = true, checkPaidPlan = true, skipCheck = AppPreferences.getInstance(requireActivity().application).isFreeAccessAllowed, onPremium = {
                    askExpert()
                }, onNotPremium = {

                })
            }
        }
        viewModel.openBlog.observe(viewLifecycleOwner) { isRequired ->
            if (isRequired) {
                hostActivity?.openBlog(true)
            }
        }
        viewModel.openHelpCenter.observe(viewLifecycleOwner) { isRequired ->
            if (isRequired) {
                hostActivity?.openHelpCenter(true)
            }
        }
        viewModel.openWeather.observe(viewLifecycleOwner) { isRequired ->
            if (isRequired) {
                // Weather opens only after the premium check authorizes the action.
                hostActivity?.checkPremium(retry = true, checkPremiumActive = true, checkPaidPlan = true, skipCheck = AppPreferences.getInstance(requireActivity().application).isFreeAccessAllowed, onPremium = {
                    hostActivity?.openWeather(true)
                }, onNotPremium = {

                })
            }
        }
        viewModel.signOut.observe(viewLifecycleOwner) { isRequired ->
            if (isRequired) {
                AppUtils.logoutAndRestart(requireActivity())
            }
        }
        viewModel.signIn.observe(viewLifecycleOwner) { isRequired ->
            if (isRequired) {
                AppUtils.startMainActivityFromLogin(requireActivity())
            }
        }
        // A sign-in request and a required sign-in lead to the same login-to-main transition.
        viewModel.signInRequired.observe(viewLifecycleOwner) { isRequired ->
            if (isRequired) {
                AppUtils.startMainActivityFromLogin(requireActivity())
            }
        }
        viewModel.openAppInPlayStore.observe(viewLifecycleOwner) { isRequired ->
            if (isRequired) {
                AppUtils.openPlayStoreListing(requireContext())
            }
        }
        // This observer ignores the emitted value, so every emission opens the page.
        viewModel.openFacebookPage.observe(viewLifecycleOwner) { isRequired ->
            AppUtils.openFacebookPage(requireContext())
        }
        // The emitted string is passed to AppUtils.openUrl unchanged.
        viewModel.openUrl.observe(viewLifecycleOwner) { url ->
            AppUtils.openUrl(requireContext(), url)
        }
    }


    override fun onItemClick(position: Int, item: Int) {
        performAction(position, item)
    }

    /**
     * Only the action code reaches the view model. Its effects return through the observers above.
     */
    fun performAction(position: Int, action: Int) {
        viewModel.onAction(action)
    }

    private fun askExpert() {
        // The feedback screen is opened with a model tagged ASK_EXPERT.
        hostActivity?.openFeedback(ModelFeedback("ASK_EXPERT"), true)
    }

}
