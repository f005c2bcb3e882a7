/*
 * Holds the state of one feedback form and submits it as a multipart request. setData seeds the
 * form from a ModelFeedback and publishes its category and image path. onImageSelected and
 * onFileError then change the path. sendFeedback writes the typed text and current path back into
 * that same model, validates it, and runs the request on the IO dispatcher. It returns to the main
 * thread to hide the loader and publish a toast, a success event or an error. setData must come
 * before sendFeedback, or nothing is sent.
 */
package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ui.helpers.AnalyticsLogger
import app.ui.helpers.SingleLiveEvent
import com.galnenix.R
import com.galnenix.repository.models.ModelFeedback
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedbackViewModel(application: Application) : BaseViewModel(application) {

    private val _feedbackType: MutableLiveData<String> = MutableLiveData()
    val feedbackType: LiveData<String> get() = _feedbackType

    private val _imageFilePath = MutableLiveData<String?>(null)
    val imageFilePath: LiveData<String?> get() = _imageFilePath

    /**
     * Set only after a Success response whose body is non-null; callers observe it through
     * feedbackSuccessEvent.
     */
    private val feedbackSuccess = SingleLiveEvent<Boolean>()
    val feedbackSuccessEvent: LiveData<Boolean>
        get() = feedbackSuccess
    /**
     * Stays null until setData runs; sendFeedback mutates this same instance in place rather than
     * a copy.
     */
    private var feedbackData: ModelFeedback? = null


    /**
     * Clearing the path means a later sendFeedback sends no image and can then fail the
     * image-required check.
     */
    fun onFileError() {
        _imageFilePath.value = null
    }

    fun onImageSelected(filePath: String) {
        _imageFilePath.value = filePath
    }


    fun sendFeedback(text: String) {

        // The stored model is updated before validation, so even a rejected attempt leaves the new
        // text and image in it.
        feedbackData?.feedback = text
        feedbackData?.image = imageFilePath.value

        // Without a prior setData this returns silently, with no message and no loader.
        val data = feedbackData ?: return

        if (data.feedback.isBlank()) {
            snackbarResId.value = R.string.feedback_empty
            return
        }

        // Runs after the blank check, so when both fail only the empty-feedback message is shown.
        if(data.isImageRequiredAndMissing()) {
            snackbarResId.value = R.string.feedback_image_missing
            return
        }

        // Raised before launching; the Main block below clears it on every result branch.
        isShowLoader.value = true

        CoroutineScope(Dispatchers.IO).launch {

            val networkResponse = ApiCallHelper.safeApiCall(Dispatchers.IO) {
                ApiClientProvider.getApiClient().sendFeedbackWithImages(data.convertToMultipart(),  data.getMultipartImage())
            }

            // LiveData values are set with .value, which must happen on the main thread, hence the
            // switch back.
            withContext(Dispatchers.Main) {

                isShowLoader.value = false

                when (networkResponse) {

                    is ApiResult.Success -> {
                        // A Success with a null body hides the loader but shows no toast and fires
                        // no event.
                        if(networkResponse.value.body()?.body != null) {
                            toastResId.value = R.string.feedback_submitted

                            // Analytics is logged only for the category "ASK_EXPERT"; other
                            // categories just get the toast and event.
                            if(data.category == "ASK_EXPERT")
                                AnalyticsLogger.getInstance(getApplication<Application>()).logEvent(
                                    "expert_review")

                            feedbackSuccess.value = true
                        }
                    }

                    is ApiResult.GenericError -> showGenericError(networkResponse.code, networkResponse.error)
                    is ApiResult.NetworkError -> showNetworkError()
                }
            }
        }
    }

    /**
     * Overwrites any earlier image selection with the model's own image, which may be null.
     */
    fun setData(data: ModelFeedback) {
        this.feedbackData = data
        _feedbackType.value = data.category
        _imageFilePath.value = data.image
    }

}
