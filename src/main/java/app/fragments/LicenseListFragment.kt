/*
 * Shows the user's licenses from a view model shared with the host activity, as one column or two
 * depending on a radio toggle. Each license state that the view model emits fills the adapter,
 * updates a count of expired or soon-to-expire licenses, and decides whether the loading, empty,
 * error or list view is visible. The layout choice and scroll position are written to the view
 * model when the view is destroyed. Observers re-apply them when the view is created again. The
 * add button first fetches purchase customer info, then opens either the edit screen or the
 * subscription page.
 */
package app.fragments

import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.adapters.LicenseAdapter
import app.ui.binding.LicenseListBinding
import app.ui.helpers.GridSpacingDecoration
import app.ui.helpers.getColorStateListFromRes
import app.ui.helpers.isPremiumActive
import app.ui.listeners.ItemClickListener
import com.galnenix.R
import com.galnenix.repository.LicenseRepository
import com.galnenix.repository.models.LicenseStatus
import com.galnenix.repository.models.ModelLicense
import com.galnenix.utils.PermanentPrefs
import com.galnenix.viewmodels.WalletViewModel
import com.galnenix.views.activities.EditLicenseActivity
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getCustomerInfoWith

/**
 * Displays the user's licenses as a list or a grid.
 */
class LicenseListFragment : BaseFragment<WalletViewModel, LicenseListBinding>(),
    ItemClickListener<LicenseAdapter.LicenseHolder, ModelLicense> {

    /**
     * Assigned in setupViews; handleLicensesUpdate reads it, so any license update that arrives
     * before setupViews runs would throw on access.
     */
    private lateinit var adapter: LicenseAdapter
    /**
     * The same instance is used on every toggle, so removeItemDecoration in onLayoutModeChanged
     * can find and remove the copy added earlier. Being lazy, it reads resources only on first
     * use.
     */
    private val spacingDecoration by lazy { createSpacingDecoration() }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): LicenseListBinding {
        return LicenseListBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): WalletViewModel {
        // Scoped to the activity, so toggleId and recyclerScrollState stored there outlive this
        // fragment's view and are replayed to the next view's observers.
        return ViewModelProvider(requireActivity())[WalletViewModel::class.java]
    }

    override fun setupViews() {
        setTitle(getString(R.string.txt_licenses))
        setNavigationVisible(true)

        binding.recyclerView.setHasFixedSize(true)
        // Starts in list mode with one span. onLayoutModeChanged changes the span count on this
        // same manager rather than replacing it.
        binding.recyclerView.layoutManager = GridLayoutManager(context, 1)
        val layoutManager = binding.recyclerView.layoutManager as GridLayoutManager

        adapter = LicenseAdapter(layoutManager).apply {
            setOnLicenseClickListener(this@LicenseListFragment)
        }
        binding.recyclerView.adapter = adapter

        binding.swipeRefresh.setOnRefreshListener { refreshLicenses() }

        binding.layoutToggle.setOnCheckedChangeListener(::onLayoutModeChanged)

        setupUpgradeButton()
    }

    override fun observeViewModel() {
        viewModel.licensesData.observe(viewLifecycleOwner, ::handleLicensesUpdate)
        viewModel.toggleId.observe(viewLifecycleOwner, ::restoreToggleSelection)
        viewModel.recyclerScrollState.observe(viewLifecycleOwner, ::restoreScrollState)
    }

    override fun onDestroyView() {
        // Saved before super while the binding is still usable. restoreToggleSelection and
        // restoreScrollState apply these values when a new view observes them.
        viewModel.toggleId.value = binding.layoutToggle.checkedRadioButtonId
        viewModel.recyclerScrollState.value = binding.recyclerView.layoutManager?.onSaveInstanceState()
        super.onDestroyView()
    }

    override fun onItemClick(position: Int, viewHolder: LicenseAdapter.LicenseHolder, item: ModelLicense) {
        // The view model is told first, then the license goes to the edit screen as an extra. This
        // requires ModelLicense to be Parcelable or Serializable for putExtra to accept it.
        viewModel.itemClicked(item)
        startActivity(Intent(activity, EditLicenseActivity::class.java)
            .putExtra("bundle_extra_license_item", item))
    }

    private fun createSpacingDecoration(): GridSpacingDecoration {
        val space = resources.getDimensionPixelSize(R.dimen.margin_small)
        val spacing = resources.getDimensionPixelSize(R.dimen.margin_very_small)
        // The last argument, 2, matches the span count that grid mode sets.
        return GridSpacingDecoration(space, spacing, 2)
    }

    private fun onHeaderActionClicked(view: View) = navigateUp()

    private fun onLayoutModeChanged(group: RadioGroup, checkedId: Int) {
        // Removing the decoration first keeps repeated grid selections from stacking it, and
        // leaves list mode without it.
        binding.recyclerView.removeItemDecoration(spacingDecoration)

        when (checkedId) {
            R.id.btnGrid -> {
                (binding.recyclerView.layoutManager as? GridLayoutManager)?.spanCount = 2
                binding.recyclerView.addItemDecoration(spacingDecoration)
            }
            R.id.btnList -> {
                (binding.recyclerView.layoutManager as? GridLayoutManager)?.spanCount = 1
            }
        }

        // Rebinds every item so each one picks up the new span. A null adapter gives a range of 0.
        binding.recyclerView.adapter?.notifyItemRangeChanged(
            0,
            binding.recyclerView.adapter?.itemCount ?: 0
        )
    }

    /**
     * When show is true, the empty panel appears. With showAction true it is a failure panel with
     * a Retry action; with false it is a no-data panel whose action button ends up hidden although
     * it is wired to add. When show is false, the panel is hidden and message is only toasted if
     * showToast is set. The upgrade button is made visible in every case.
     */
    private fun showEmptyState(show: Boolean, message: String, showAction: Boolean,
                               iconRes: Int, showToast: Boolean) {
        hideLoadingState()
        binding.upgradeButton.visibility = View.VISIBLE
        if (show) {
            binding.emptyState.root.visibility = View.VISIBLE
            binding.emptyState.actionButton.visibility = View.VISIBLE
            binding.emptyState.subtitleText.text = message

            when (showAction) {
                true -> {
                    binding.emptyState.icon.setImageResource(iconRes)
                    binding.emptyState.titleText.text = getString(R.string.txt_data_loading_failure)
                    binding.emptyState.actionButton.text = getString(R.string.txt_retry)
                    binding.emptyState.actionButton.setOnClickListener { v -> retryLoad(v) }
                }

                false -> {
                    binding.emptyState.icon.setImageResource(iconRes)
                    binding.emptyState.titleText.text = ""
                    binding.emptyState.actionButton.visibility = View.GONE
                    binding.emptyState.actionButton.text = getString(R.string.txt_add)
                    binding.emptyState.actionButton.setOnClickListener { v -> onAddLicenseClicked(v) }
                }
            }
        } else {
            binding.emptyState.root.visibility = View.GONE
            if (showToast) {
                showToastMessage(message)
            }
        }
    }

    private fun retryLoad(view: View) {
        viewModel.retry()
    }

    private fun onAddLicenseClicked(view: View) {
        openEditLicenseScreen()
    }

    private fun onUpgradeClicked(view: View) {
        // The fetch is asynchronous. The first callback handles failure and the second handles
        // success.
        Purchases.sharedInstance.getCustomerInfoWith(::onCustomerInfoError, ::onCustomerInfoReceived)
    }

    /**
     * Because nothing happens here, a failed fetch leaves the button tap with no visible result.
     */
    private fun onCustomerInfoError(error: PurchasesError) {
        // Failures to fetch customer info are ignored
    }

    private fun onCustomerInfoReceived(customerInfo: CustomerInfo) {
        // Any one of these four conditions opens the edit screen. Only when none holds does the
        // subscription page open, and nothing opens if hostActivity is null.
        if (customerInfo.isPremiumActive() ||
            viewModel.mySubscriptionManager.hasSubscriptionHistory() ||
            viewModel.mySubscriptionManager.isSubscriptionExpired() ||
            PermanentPrefs.getInstance(requireActivity().application).isFirstRun) {
            openEditLicenseScreen()
        }
        else {
            hostActivity?.openSubscriptionPage()
        }
    }

    private fun showLicenses() {
        hideLoadingState()
        binding.swipeRefresh.isRefreshing = false
        binding.emptyState.root.visibility = View.GONE
        binding.upgradeButton.visibility = View.VISIBLE
    }

    private fun openEditLicenseScreen() {
        startActivity(Intent(activity, EditLicenseActivity::class.java))
    }

    private fun hideLoadingState() {
        binding.loadingState.loadingIndicator.visibility = View.GONE
        binding.swipeRefresh.isRefreshing = false
    }

    /**
     * Used while refreshing. If the swipe indicator is already spinning, the central indicator
     * stays hidden. Otherwise the central indicator shows only when there are no licenses, and the
     * upgrade button is hidden meanwhile.
     */
    private fun updateEmptyState(show: Boolean) {
        binding.emptyState.root.visibility = View.GONE
        if (binding.swipeRefresh.isRefreshing) {
            binding.loadingState.loadingIndicator.visibility = View.GONE
        }
        else {
            if (show) {
                binding.loadingState.loadingIndicator.visibility = View.VISIBLE
                binding.upgradeButton.visibility = View.GONE
            }
            else {
                binding.loadingState.loadingIndicator.visibility = View.GONE
            }
        }
    }

    private fun handleLicensesUpdate(licenseState: LicenseRepository.LicenseState?) {
        // A null state is ignored.
        licenseState ?: return

        // The adapter is updated for every state, including Failed and Refreshing, so licenses
        // carried in those states stay listed.
        adapter.setLicenses(licenseState.licenses)

        // Count licenses that are expired or about to expire
        val expiredOrAboutToExpireCount = licenseState.licenses.count {
            it.licenseStatus == LicenseStatus.EXPIRED || it.licenseStatus == LicenseStatus.ABOUT_TO_EXPIRE
        }

        // For example, three licenses, one EXPIRED and one ABOUT_TO_EXPIRE, give a count of 2,
        // which is used both to pick the plural form and to fill it. A count of 0 hides the text.
        binding.licenseCountText.text = resources.getQuantityString(
            R.plurals.txt_licenses_expired_format,
            expiredOrAboutToExpireCount,
            expiredOrAboutToExpireCount
        )
        binding.licenseCountText.visibility = if (expiredOrAboutToExpireCount == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }

        when (licenseState)
        {
            is LicenseRepository.LicenseState.Refreshing -> {
                updateEmptyState(licenseState.licenses.isEmpty())
            }

            is LicenseRepository.LicenseState.Failed -> {
                // The panel appears only when there are no licenses. Otherwise a toast is shown,
                // but only if the swipe indicator was spinning; that value is read before
                // showEmptyState calls hideLoadingState and clears it. A null error picks
                // txt_invalid_error and the filled icon, and any other error picks the loading
                // error and the hollow icon.
                val shouldShowEmptyState = licenseState.licenses.isEmpty()
                val message = getString(if (licenseState.error == null) R.string.txt_invalid_error
                                        else R.string.txt_error_loading_data)
                showEmptyState(shouldShowEmptyState, message, true,
                    if (licenseState.error == null) R.drawable.ic_warning_filled
                    else R.drawable.ic_warning_hollow,
                    binding.swipeRefresh.isRefreshing)
            }

            else -> {
                // Any other state with no licenses shows the no-data panel without a toast. With
                // licenses, the list is revealed.
                if (licenseState.licenses.isEmpty()) {
                    showEmptyState(true, getString(R.string.txt_no_license_data),
                        false, R.drawable.ic_warning_filled, false)
                }
                else {
                    showLicenses()
                }
            }
        }
    }

    private fun refreshLicenses() {
        viewModel.onRefresh()
    }

    private fun restoreToggleSelection(id: Int?) {
        // RadioGroup.check fires onLayoutModeChanged when the selection changes, which re-applies
        // the span count and decoration.
        id ?: return
        binding.layoutToggle.check(id)
    }

    private fun restoreScrollState(state: Parcelable?) {
        state ?: return
        binding.recyclerView.layoutManager?.onRestoreInstanceState(state)
    }

    fun setTitle(title: String) {
        binding.header.titleText.text = title
    }

    /**
     * When shown, the header button calls navigateUp through onHeaderActionClicked. Hiding it also
     * clears its listener.
     */
    fun setNavigationVisible(show: Boolean) {
        when (show) {
            true -> {
                binding.header.addButton.visibility = View.VISIBLE
                binding.header.addButton.setOnClickListener(::onHeaderActionClicked)
            }

            false -> {
                binding.header.addButton.visibility = View.GONE
                binding.header.addButton.setOnClickListener(null)
            }
        }
    }

    private fun setupUpgradeButton() {
            // The button is labelled as add, but its click goes through the subscription check in
            // onUpgradeClicked.
            binding.upgradeButton.setText(R.string.txt_add)
            binding.upgradeButton.backgroundTintList =
                requireContext().getColorStateListFromRes(R.color.darkorange)

            binding.upgradeButton.setOnClickListener(::onUpgradeClicked)
    }
}
