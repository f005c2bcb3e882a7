package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ui.helpers.SingleLiveEvent
import com.galnenix.repository.LicenseRepository
import com.galnenix.repository.models.ModelLicense
import com.galnenix.utils.PreferenceStore
import com.galnenix.utils.ScanCountManager

class WalletViewModel(application: Application) : BaseViewModel(application) {

    val recyclerScrollState = MutableLiveData<Any>()
    val toggleId = MutableLiveData<Any>()
    val openLicenseDetails: SingleLiveEvent<Any> = SingleLiveEvent()

    // Repository instance
    private val walletRepository by lazy { LicenseRepository.getOrCreate(application) }
    val mySubscriptionManager by lazy { ScanCountManager.getOrCreate(application) }
    val prefsManager by lazy { PreferenceStore.getInstance(application) }
    // Retrieve all licenses
    val licensesData: LiveData<LicenseRepository.LicenseState> get() = walletRepository.licenses

    /**
     * Licenses are requested as soon as the ViewModel is created, before any explicit refresh.
     */
    init {
        walletRepository.refresh()
    }

    fun itemClicked(item: ModelLicense) {
        // Only the license's rawData is sent to the details screen, not the ModelLicense itself.
        openLicenseDetails.value = item.rawData
    }

    /**
     * onRefresh and retry both just ask the repository to refresh again.
     */
    fun onRefresh() {
        walletRepository.refresh()
    }

    fun retry() {
        walletRepository.refresh()
    }


}
