package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ui.helpers.SingleLiveEvent
import com.galnenix.repository.CatchRepository
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import com.galnenix.utils.ApplicationGlobal
import com.galnenix.utils.AppPreferences

/**
 * ViewModel for the Catch Log list screen with repository-backed support.
 * This ViewModel delegates loading to CatchRepository.
 */
class CatchLogViewModel(application: Application) : BaseViewModel(application) {
    val recyclerScrollState = MutableLiveData<Any>()
    val openCatchDetails = SingleLiveEvent<PojoCatchDetails>()
    val showRateBanner = MutableLiveData(false)
    val toggleId = MutableLiveData<String>()

    private val catchLogRepository: CatchRepository by lazy {
        CatchRepository.getInstance(application)
    }

    val catchLogsData: LiveData<CatchRepository.CatchLogsState>
        get() = catchLogRepository.catchLogsLiveData

    /**
     * Runs once per ViewModel instance, so a recreated view reuses the loaded list instead of
     * refreshing again.
     */
    init {
        // Load the initial data
        catchLogRepository.refresh()
    }

    fun onRefresh() {
        catchLogRepository.refresh()
    }

    fun loadMore() {
        catchLogRepository.loadMore()
    }

    fun retry() {
        catchLogRepository.refresh()
    }

    fun itemClicked(id: String) {
        // Ids that are not in the current list, for example after a refresh, open nothing.
        catchLogsData.value?.catchLogs?.find { it.catchId == id }?.let {
            openCatchDetails.value = it
        }
    }

    fun onAttaching() {
        if (canShowReview()) {
            showRateBanner.value = true
        }
    }

    fun onRatingAction() {
        showRateBanner.value = false
        // Once recorded, canShowReview stays false, so the banner does not return.
        AppPreferences.getInstance(getApplication()).markReviewShown()
    }

    private fun canShowReview(): Boolean {
        val preferences = AppPreferences.getInstance(getApplication())
        // With a page limit of 10, the banner is offered from the tenth scan on. This holds only
        // while the cache is enabled and no review was recorded.
        return ApplicationGlobal.cacheEnabled &&
                !preferences.isReviewShown &&
                preferences.scanCount >= ApplicationGlobal.pageLimit
    }
}
