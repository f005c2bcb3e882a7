/*
 * Prepares an image for the crop screen and passes the chosen result on. An image arrives through
 * setData from a picked uri or through the camera path. On that path, onCameraClick creates a file
 * and publishes it via openCamera, and onCameraResult later reads the same file back; a missing
 * file or uri shows a no-data toast and goes back. setData decodes the bitmap and, on an IO
 * coroutine, optionally squares it, writes it to a cache file and publishes that file's uri,
 * falling back to the source uri. onNextClick sends the final uri through usePhotoEvent,
 * compressing a bitmap first.
 */
package com.galnenix.viewmodels

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.camera.detection.ImageFileLoader
import app.ui.helpers.SingleLiveEvent
import app.ui.helpers.fillSquare
import app.ui.helpers.toUri
import com.galnenix.R
import com.galnenix.utils.ApplicationGlobal
import com.galnenix.utils.AppUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CropImageViewModel(application: Application) : BaseViewModel(application) {

    val imageUri = MutableLiveData<Uri>()
    val usePhotoEvent = SingleLiveEvent<Uri?>()
    val openCamera=SingleLiveEvent<File>()


    fun onNextClick(bitmap: Bitmap) {
        isShowLoader.value = true
        CoroutineScope(Dispatchers.IO).launch {
            val file = AppUtils.compressBitmapToCacheFile(context, bitmap)
            val uri = file?.toUri(context)
            withContext(Dispatchers.Main) {
                isShowLoader.value = false
                // The uri is null when compression or uri conversion fails, and that null is still
                // delivered.
                usePhotoEvent.value = uri
            }

        }
    }

    fun onNextClick(uri: Uri) {
        usePhotoEvent.value = uri
    }

    fun noDataFound() {
        toastResId.value = R.string.no_data_found
        goBack()
    }

    fun onCameraClick(){
        openCamera.value= AppUtils.run { getApplication<Application>().createImageFile() }
    }

    fun onCameraResult(){
        // Reads back the file stored by onCameraClick; the value is null when no file was set.
        val cameraFile = openCamera.value
        if (cameraFile == null) noDataFound()
        else
        {
            setCameraData(cameraFile)
        }
    }

    fun setCameraData(cameraFile:File){
        val uri = cameraFile.toUri(context)
        if (uri == null) noDataFound()
        else setData(uri, fromCamera = true)
    }


    fun setData(uri: Uri, fromCamera: Boolean = false) {
        val bitmap = if (fromCamera) {
            ImageFileLoader.loadBitmap(context, uri)
        } else {
            AppUtils.decodeBitmap(getApplication(), uri)
        }
        // When decoding fails, the source uri is shown unchanged and no cache copy is made.
        if (bitmap == null) {
            imageUri.value = uri
        }
        else {
            CoroutineScope(Dispatchers.IO).launch {
                val app = getApplication<Application>()
                var processed = bitmap
                if (ApplicationGlobal.verified) {
                    processed = bitmap.fillSquare()
                }
                val tempFile = AppUtils.compressBitmapToCacheFile(app, processed)

                val tempUri = tempFile?.toUri(app) ?: uri

                withContext(Dispatchers.Main) {
                    imageUri.value = tempUri
                }
            }
        }
    }


}
