/*
 * Holds one catch's details for a details screen and keeps them in step with the shared catch log
 * in CatchRepository. setData must run first: it records the catch id, publishes the type and
 * registers an observer on the repository's log. Each log update then replaces catchDetails with
 * the matching entry, or sets backAction when that entry is gone. Deletion calls the repository on
 * an IO coroutine, then on the main thread hides the loader and either reports the error or
 * removes the catch locally, shows a toast and goes back. onCleared detaches the observer.
 */
package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.ui.helpers.SingleLiveEvent
import com.galnenix.R
import com.galnenix.repository.CatchRepository
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for displaying details of a single catch.
 * It observes CatchRepository so the shown details follow the current catch log.
 */
class CatchDetailsViewModel(application: Application) : BaseViewModel(application) {
    val catchDetails = MutableLiveData<PojoCatchDetails>()
    private var catchId: String? = null
    val type = MutableLiveData<String>()
    val navigateToSpeciesDetails = SingleLiveEvent<String>()

    private val catchLogRepository: CatchRepository by lazy {
        CatchRepository.getInstance(application)
    }

    /**
     * One lazily created instance is shared by setData and onCleared, because removeObserver only
     * detaches the exact object that was registered.
     */
    private val catchObserver: Observer<CatchRepository.CatchLogsState> by lazy {
        Observer<CatchRepository.CatchLogsState> { state ->
            val updated = state.catchLogs.find { it.catchId == catchId }
            if (updated != null) {
                catchDetails.value = updated
            } else {
                // Catch is no longer in the log
                backAction.value = true
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        catchLogRepository.catchLogsLiveData.removeObserver(catchObserver)
    }

    fun onDeleteClick() {
        catchId?.let { id ->
            isShowLoader.value = true
            CoroutineScope(Dispatchers.IO).launch {
                val deleteResponse = catchLogRepository.deleteCatch(id)
                // LiveData values and the loader must be set on the main thread, so the result is
                // handled only after switching back from IO.
                withContext(Dispatchers.Main) {
                    isShowLoader.value = false
                    when (deleteResponse) {
                        is ApiResult.NetworkError -> showNetworkError()
                        is ApiResult.GenericError -> showGenericError(deleteResponse.code, deleteResponse.error)
                        is ApiResult.Success -> {
                            catchLogRepository.removeCatch(id)
                            toastResId.value = R.string.success_message
                            backAction.value = true
                        }
                    }
                }
            }
        }
    }

    fun setData(pojoCatchDetails: PojoCatchDetails) {
        catchId = pojoCatchDetails.catchId
        type.value = pojoCatchDetails.type
        // observeForever has no lifecycle owner, so this registration lasts until onCleared
        // removes it. If the log already holds a state, the observer receives it at once.
        catchLogRepository.catchLogsLiveData.observeForever(catchObserver)
    }

    fun viewRegulations() {
        // Does nothing until the observer has filled catchDetails, or when the catch has no
        // species id.
        catchDetails.value?.speciesId?.let {
            navigateToSpeciesDetails.value = it
        }
    }
}
