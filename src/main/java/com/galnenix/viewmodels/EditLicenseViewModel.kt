/*
 * Backs a screen for adding or editing one license. setData maps a ModelLicense together with the
 * currently loaded license types into a mutable ModelEditLicense, and the setters and handlers
 * change that object in place without posting modelEditLicense again. Adding a photo is a chain of
 * one-shot events: a front or back click sets isFront and asks for a permission, the granted
 * callback opens the camera (with a new file) or the gallery, and the result goes to a cropper.
 * The cropped Uri is then compressed off the main thread and stored on the side that isFront
 * chose. updateLicense and onDeleteClick show the loader, call walletRepository on IO, handle the
 * ApiResult back on Main, apply the change through walletRepository and leave the screen on
 * success.
 */
package com.galnenix.viewmodels

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.galnenix.R
import com.galnenix.repository.FishRepository
import com.galnenix.repository.LicenseRepository
import com.galnenix.repository.models.ModelEditLicense
import com.galnenix.repository.models.ModelLicense
import com.galnenix.repository.models.ModelLicenseType
import com.galnenix.repository.models.ModelReminder
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.pojo.PojoLicense
import com.galnenix.repository.remote.pojo.ResponseSuccess
import com.galnenix.utils.AppUtils
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.ScanCountManager
import app.ui.helpers.AnalyticsLogger
import app.ui.helpers.SingleLiveEvent
import app.mapper.EditLicenseMapper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class EditLicenseViewModel(application: Application) : BaseViewModel(application) {
    private val speciesRepository by lazy { FishRepository.getInstance(application) }
    internal val walletRepository by lazy { LicenseRepository.getOrCreate(application) }

    private val modelLicenseToModelEditLicense by lazy { EditLicenseMapper(application.resources) }

    val modelEditLicense = MutableLiveData<ModelEditLicense>()
    val expiryDateEditEvent = SingleLiveEvent<Long>()
    val typeEditEvent = SingleLiveEvent<ModelLicenseType?>()
    val reminderEditEvent = SingleLiveEvent<ModelReminder?>()
    val frontFileChange = SingleLiveEvent<File?>()
    val backFileChange = SingleLiveEvent<File?>()

    val cameraPermissionEvent = SingleLiveEvent<Boolean>()
    val galleryPermissionEvent = SingleLiveEvent<Boolean>()

    val openCamera = SingleLiveEvent<File>()
    val openGallery = SingleLiveEvent<Boolean>()

    val zoomImageUrl = SingleLiveEvent<String?>()
    val zoomImageFile = SingleLiveEvent<File?>()


    val openGalleryCropper = SingleLiveEvent<Uri>()
    val openCameraCropper = SingleLiveEvent<File>()


    val mySubscriptionManager by lazy {
        ScanCountManager.getOrCreate(application)
    }

    val prefsManager by lazy {
        AppPreferences.getInstance(application)
    }

    /**
     * setData reads licenseTypes.value at the moment it is called, so if this LiveData has no
     * value yet the mapper gets null types.
     */
    val licenseTypes = walletRepository.getLicenseTypes()
    val reminderTypes = MutableLiveData(ModelReminder.getReminderTypes(application.resources))

    // Whether the next picked image belongs to the front side of the license
    private var isFront = true;

    /**
     * The side comes from the last front or back click, and isFront starts as true. If
     * modelEditLicense is null, the model write does nothing but the change event still fires.
     */
    internal fun updateLicenseFile(file: File) {
        if (isFront) {
            modelEditLicense.value?.licenseFile = file
            frontFileChange.value = file
        } else {
            modelEditLicense.value?.licenseFileBack = file
            backFileChange.value = file
        }

    }

    /**
     * The camera path hands the captured file to the cropper. A null file shows the failed-image
     * message instead.
     */
    fun sendToCropper(file: File?) {
        if (file == null) {
            showImageFailedError()
            return
        }


        openCameraCropper.value = file
    }

    /**
     * The gallery path hands the picked Uri to the cropper. A null Uri shows the same failed-image
     * message.
     */
    fun sendToCropper(uri: Uri?) {
        if (uri == null) {
            showImageFailedError()
            return
        }


        openGalleryCropper.value = uri
    }

    private fun showImageFailedError() {
        snackbarResId.value = R.string.failed_image
    }

    fun cameraPermissionGranted() {
        // Each grant creates a new image file and keeps it in openCamera. onCameraResult later
        // reads it back from there.
        openCamera.value = AppUtils.run { getApplication<Application>().createImageFile() }
    }

    fun galleryPermissionGranted() {
        openGallery.value = true
    }

    fun onBackCameraClick() {
        isFront = false
        cameraPermissionEvent.value = true
    }

    fun onBackGalleryClick() {
        isFront = false
        galleryPermissionEvent.value = true
    }


    fun onCameraResult() {
        // Uses the file last set by cameraPermissionGranted. If none was ever set, the null branch
        // of sendToCropper shows the failed-image error.
        sendToCropper(openCamera.value)
    }

    fun onCropperResult(uri: Uri?) {
        if (uri == null) {
            showImageFailedError()
            return
        }
        isShowLoader.value = true

        // Compression runs on the IO dispatcher with 50 passed as its setting. Setting LiveData
        // values needs the main thread, so the result is handled in withContext(Main).
        CoroutineScope(Dispatchers.IO).launch {
            val compressedLicense = AppUtils.loadAndCompressImage(
                getApplication(), uri, 50
            )

            withContext(Dispatchers.Main) {
                isShowLoader.value = false
                // A null result or a file that is not on disk leaves the model unchanged and shows
                // the compress-failure message.
                if (compressedLicense != null && compressedLicense.exists()) {
                    updateLicenseFile(compressedLicense)
                } else {
                    snackbarResId.value = R.string.failed_compress_image
                }
            }
        }
    }

    fun onDeleteClick() {
        // With no model or no id, the method returns before the loader is shown, so no request is
        // made.
        val licenseId = modelEditLicense.value?.id ?: return
        isShowLoader.value = true

        CoroutineScope(Dispatchers.IO).launch {
            val response = walletRepository.deleteLicense(licenseId)
            withContext(Dispatchers.Main) {
                isShowLoader.value = false
                when (response) {
                    is ApiResult.Success -> {
                        // The license is removed through the repository only after the server
                        // reports success. On an error it stays in place.
                        walletRepository.removeLicense(licenseId)
                        toastResId.value = R.string.msg_delete_success
                        goBack()
                    }
                    is ApiResult.GenericError -> {
                        showGenericError(response.code, response.error)
                    }
                    is ApiResult.NetworkError -> {
                        showNetworkError()
                    }

                }
            }

        }
    }

    fun onExpiryClicked() {
        modelEditLicense.value?.let {
            // A missing expiry date opens the picker with 0L.
            expiryDateEditEvent.value = it.expiryDate ?: 0L
        }
    }

    fun onFrontCameraClick() {
        isFront = true
        cameraPermissionEvent.value = true
    }

    fun onFrontGalleryClick() {
        isFront = true
        galleryPermissionEvent.value = true
    }

    fun onGalleryResult(uri: Uri?) {
        sendToCropper(uri)
    }

    fun onImageFailed() {
        showImageFailedError()
    }

    fun onOtherNameChange(name: String) {
        modelEditLicense.value?.licenseOtherName = name
    }

    fun onReminderClicked() {
        reminderEditEvent.value = modelEditLicense.value?.reminder
    }

    fun onTypeClicked() {
        typeEditEvent.value = modelEditLicense.value?.licenseType
    }

    fun onZoomBackClicked() {

        // A newly picked local file takes priority over the stored URL. If both are null, no zoom
        // event is sent.
        modelEditLicense.value?.let {
            if (it.licenseFileBack != null) {
                zoomImageFile.value = it.licenseFileBack
            } else if (it.licensePhotoUrlBack != null) {
                zoomImageUrl.value = it.licensePhotoUrlBack
            }
        }

    }

    fun onZoomFrontClicked() {
        modelEditLicense.value?.let {
            if (it.licenseFile != null) {
                zoomImageFile.value = it.licenseFile
            } else if (it.licensePhotoUrl != null) {
                zoomImageUrl.value = it.licensePhotoUrl
            }
        }
    }

    fun setData(modelLicense: ModelLicense?) {
        // The mapper gets the license, which may be null, paired with the types, which may also be
        // null.
        modelEditLicense.value = modelLicenseToModelEditLicense.toEditLicense(
            Pair(modelLicense, licenseTypes.value)
        )
    }

    fun setExpiryDate(date: Long) {
        modelEditLicense.value?.expiryDate = date
    }

    /**
     * Only sets the front file and sends no frontFileChange event, unlike updateLicenseFile.
     */
    fun setPhotoFile(file: File) {
        modelEditLicense.value?.licenseFile = file
    }


    fun setReminder(reminder: ModelReminder) {
        modelEditLicense.value?.reminder = reminder
    }

    fun setType(type: ModelLicenseType) {
        modelEditLicense.value?.licenseType = type
    }

    fun updateLicense() {

        modelEditLicense.value?.let {
            // Checks run in order: type, then expiry, then the other-license name. The first one
            // that fails shows its message and stops the save, so at most one message appears.
            if (it.licenseType == null) {
                snackbarResId.value = R.string.msg_missing_type
                return
            }

            if (it.expiryDate == null) {
                snackbarResId.value = R.string.msg_missing_expiry
                return
            }

            // licenseType cannot be null here because the first check returned on null. A name is
            // required only for the other-license type.
            if (it.licenseType!!.isOtherLicense && it.licenseOtherName.isNullOrBlank()) {
                snackbarResId.value = R.string.msg_missing_license_name
                return
            }



            isShowLoader.value = true

            CoroutineScope(Dispatchers.IO).launch {
                // The whole edited model is sent, including any photo files set by
                // updateLicenseFile.
                val response = walletRepository.saveLicense(it)
                withContext(Dispatchers.Main) {
                    isShowLoader.value = false
                    when (response) {
                        is ApiResult.Success -> {
                            // The success value is cast to a Response, and the license is read
                            // from body().body.data. If any part is null, license is null, and
                            // then no toast appears and the screen stays open even though the
                            // loader is hidden.
                            val licenseResponse = response.value as Response<ResponseSuccess<*>?>
                            val licenseBody = licenseResponse.body()
                            val license = licenseBody?.body?.data as PojoLicense?

                            if (license != null) {

                                // isNewLicense decides between add and update. Only the add path
                                // logs the "add_license" analytics event.
                                if (it.isNewLicense) {
                                    //add
                                    AnalyticsLogger.getInstance(getApplication())
                                        .logEvent("add_license")
                                    walletRepository.addLicense(license)
                                    toastResId.value = R.string.msg_add_success
                                } else {

                                    //update
                                    walletRepository.updateLicense(license)
                                    toastResId.value = R.string.msg_update_success
                                }

                                // The screen is left only after the license has been applied
                                // through walletRepository.
                                backAction.value = true

                            }
                        }
                        is ApiResult.GenericError -> {
                            showGenericError(response.code, response.error)
                        }
                        is ApiResult.NetworkError -> {
                            showNetworkError()
                        }

                    }
                }

            }
        }
    }

    /**
     * Notes are stored as given, with no trimming or length check.
     */
    fun updateNotes(value: String) {
        modelEditLicense.value?.notes = value
    }


}
