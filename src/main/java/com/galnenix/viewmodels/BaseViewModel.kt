package com.galnenix.viewmodels

import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.ui.helpers.SingleLiveEvent
import com.galnenix.R
import com.galnenix.repository.remote.pojo.ErrorResponse

/**
 * Parent of the screens' view-models: the loader flag and the one-shot messages and back action
 * that BaseFragment, BaseBottomSheetFragment and BindingActivity show.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val isShowLoader = MutableLiveData<Boolean>()
    val snackbarMessage = SingleLiveEvent<String>()
    val toastMessage = SingleLiveEvent<String>()
    val snackbarResId = SingleLiveEvent<Int>()
    val toastResId = SingleLiveEvent<Int>()
    val backAction = SingleLiveEvent<Boolean>()

    protected val context: Context get() = getApplication()
    protected val resources: Resources get() = context.resources

    @JvmName("loaderEvent") fun isShowLoader() = isShowLoader
    @JvmName("snackbarResIdEvent") fun getSnackbarResId() = snackbarResId
    @JvmName("toastResIdEvent") fun getToastResId() = toastResId

    fun goBack() {
        backAction.value = true
    }

    fun showNetworkError() {
        snackbarResId.value = R.string.connect_internet
    }

    /** The server's first error message when it sent one, else a generic text. */
    fun showGenericError(code: Int?, error: ErrorResponse?) {
        val message = error?.errorMessage
        if (message != null) snackbarMessage.value = message else snackbarResId.value = R.string.default_error
    }
}
