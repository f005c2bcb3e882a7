/*
 * Holds one catch under edit as a mutable model in LiveData, filled by setData and then changed in
 * place by setters that the pickers call back into. Click handlers publish current field values
 * through one-shot events so the view can open the matching editor, but live catches refuse date
 * and location edits with a snackbar. updateCatch and onDeleteClick call the repository on an IO
 * coroutine, then switch to Main to hide the loader, report errors, or on success refresh local
 * data and signal the screen. Setters change the held object without reassigning modelEditCatch,
 * so observers are not notified by them, and all setters do nothing until setData has run.
 */
package com.galnenix.viewmodels

import com.galnenix.repository.local.entities.EntitySpecies
import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.mapper.CatchDetailsMapper
import app.ui.helpers.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.galnenix.R
import com.galnenix.repository.CatchRepository
import com.galnenix.repository.FishRepository
import com.galnenix.repository.models.ModelEditCatch
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.models.measurement.ModelMeasurement
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.pojo.PojoBaitLure
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import com.galnenix.repository.remote.pojo.PojoFishingMethod
import com.galnenix.repository.remote.pojo.ResponseSuccess

class EditCatchViewModel(application: Application) : BaseViewModel(application) {

    private val speciesRepository by lazy {
        FishRepository.getInstance(application)
    }

    /**
     * catchOptions below reads this property during construction, so despite lazy this repository
     * is created together with the view model.
     */
    private val catchLogRepository by lazy {
        CatchRepository.getInstance(application)
    }

    val catchOptions = catchLogRepository.catchOptionsLiveData

    val modelEditCatch = MutableLiveData<ModelEditCatch?>()

    /**
     * Each read of this property calls observeAll again instead of caching the result.
     */
    val speciesList
        get() = speciesRepository.observeAll()

    val dateEditEvent = SingleLiveEvent<Any>()

    val lengthEditEvent = SingleLiveEvent<Any?>()

    val weightEditEvent = SingleLiveEvent<Any?>()

    val methodEditEvent = SingleLiveEvent<Any?>()

    val updateBaitLure = SingleLiveEvent<Any>()

    val speciesCancelEvent = SingleLiveEvent<Any>()

    val locationClickEvent = SingleLiveEvent<Any>()

    val deleteEvent = SingleLiveEvent<Any>()

    /**
     * Assigning a new value here notifies observers, unlike the in-place setters that follow.
     */
    fun setData(pojoCatchDetails: PojoCatchDetails) {
        modelEditCatch.value = CatchDetailsMapper.toEditCatch(pojoCatchDetails)
    }

    fun setSpecies(item: EntitySpecies) {
        modelEditCatch.value?.apply {
            speciesName = item.name
            speciesId = item.id
        }

    }

    fun setDate(time: Long) {
        modelEditCatch.value?.date = time

    }


    fun setMethod(method: PojoFishingMethod) {
        modelEditCatch.value?.fishingMethodUsed = method

    }

    /**
     * The model and the event each get their own list built from the set, and the event fires only
     * when a model exists.
     */
    fun setBaitAndLure(set: Set<PojoBaitLure>) {
        modelEditCatch.value?.apply {
            baitAndLuresUsed = set.toMutableList()
            updateBaitLure.value = set.toMutableList()
        }

    }

    fun setLength(length: ModelMeasurement) {
        modelEditCatch.value?.length = length
    }

    fun setWeight(weight: ModelMeasurement) {
        modelEditCatch.value?.weight = weight
    }

    fun updateNotes(value: String) {
        modelEditCatch.value?.notes = value
    }

    fun updateTag(value: String) {
        modelEditCatch.value?.tagId = value
    }

    fun setCatchRelease(value: Boolean) {
        modelEditCatch.value?.catchAndRelease = value
    }

    fun setPrivateActivity(value: Boolean) {
        modelEditCatch.value?.isPrivateActivity = value
    }

    fun setLocation(modelLocation: ModelLocation) {
        modelEditCatch.value?.location = modelLocation

    }

    /**
     * Only publishes the current species name for the view; the model's species fields are left
     * unchanged here.
     */
    fun onSpeciesUnselected() {
        modelEditCatch.value?.run {
            speciesCancelEvent.value = speciesName
        }

    }

    fun onMethodClicked() {
        // The event may carry null when no method is set, so the editor must handle an empty
        // selection.
        methodEditEvent.value = modelEditCatch.value?.fishingMethodUsed
    }

    fun onDateClicked() {
        modelEditCatch.value?.run {
            // Live catches cannot have their date changed
            if (catchType == "LIVE") {
                snackbarResId.value = R.string.cant_edit
            } else {
                dateEditEvent.value = date
            }

        }
    }

    fun onLocationClicked() {
        modelEditCatch.value?.run {
            // Live catches cannot have their location changed
            if (catchType == "LIVE") {
                snackbarResId.value = R.string.cant_edit
            } else {
                locationClickEvent.value = location
            }

        }
    }

    fun onLengthClicked() {
        // Carries the current length, possibly null, so the length editor can start from it.
        lengthEditEvent.value = modelEditCatch.value?.length
    }

    fun onWeightClicked() {
        weightEditEvent.value = modelEditCatch.value?.weight
    }

    fun updateCatch() {
        modelEditCatch.value?.run {

            isShowLoader.value = true

            // Send the catch in the background, then report the outcome on the main thread
            CoroutineScope(Dispatchers.IO).launch {

                val result = catchLogRepository.editCatch(this@run)
                withContext(Dispatchers.Main) {
                    isShowLoader.value = false
                    when (result) {
                        is ApiResult.NetworkError -> {
                            showNetworkError()
                        }

                        is ApiResult.GenericError -> {
                            showGenericError(result.code, result.error)
                        }

                        is ApiResult.Success -> {
                            // If the body is null or its data is not present, nothing else
                            // happens: the loader is already hidden, but no toast or back action
                            // follows.
                            val successResponse = (result.value.body() as ResponseSuccess<*>?)

                            (successResponse?.body?.data as PojoCatchDetails?)?.run {
                                // The local copy is replaced with the server's returned details,
                                // not with the edited model.
                                catchLogRepository.updateCatch(this)
                                toastResId.value = R.string.catch_updated
                                backAction.value = true
                            }
                        }
                    }
                }
            }
        }

    }

    fun onDeleteClick() {
        modelEditCatch.value?.run {

            isShowLoader.value = true
            // The id is read into a local before launching, so the coroutine deletes the catch
            // selected at click time even if modelEditCatch changes meanwhile.
            val catchId = this.catchId

            // Delete the catch in the background, then report the outcome on the main thread
            CoroutineScope(Dispatchers.IO).launch {

                val result = catchLogRepository.deleteCatch(catchId)
                withContext(Dispatchers.Main) {
                    isShowLoader.value = false
                    when (result) {
                        is ApiResult.NetworkError -> {
                            showNetworkError()
                        }

                        is ApiResult.GenericError -> {
                            showGenericError(result.code, result.error)
                        }

                        is ApiResult.Success -> {
                            // The local record is removed only after the server confirms the
                            // delete, and deleteEvent then tells the view to leave.
                            catchLogRepository.removeCatch(catchId)
                            toastResId.value = R.string.catch_deleted
                            deleteEvent.value = true
                        }
                    }
                }
            }
        }
    }
}
