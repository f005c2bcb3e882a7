/*
 * Shows the details of one catch and keeps them current from the repository's catch log list, and
 * turns a rendered bitmap into a shareable Uri. setData must run first: it records the catch id
 * and registers a forever observer, which onCleared removes.
 */
package com.galnenix.viewmodels

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import app.ui.helpers.SingleLiveEvent
import app.ui.helpers.toUri
import com.galnenix.repository.CatchRepository
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import com.galnenix.utils.AppUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareCatchViewModel(application: Application) : BaseViewModel(application) {

    // variables
    private val catchLogRepository by lazy { CatchRepository.getInstance(application) }
    /**
     * One lazily built instance is both registered and removed, so removeObserver matches what
     * observeForever added. Each update copies the first log with the stored id; if none matches,
     * catchDetails keeps its old value.
     */
    private val catchObserver by lazy {
        Observer<CatchRepository.CatchLogsState> {
            for (details in it.catchLogs) {
                if (details.catchId == catchId) {
                    catchDetails.setValue(details)
                    break
                }
            }
        }
    }

    private var catchId: String? = null

    // observable stuff
    val catchDetails = MutableLiveData<PojoCatchDetails>()
    val shareEvent = SingleLiveEvent<Uri?>()

    /**
     * Compression runs on the Default dispatcher, then the loader is hidden and the Uri is emitted
     * on Main. A null file gives a null Uri in shareEvent.
     */
    fun onShareClick(bitmap: Bitmap) {
        // start the loader
        isShowLoader.setValue(true)
        CoroutineScope(Dispatchers.Default).launch {
            val file: File? = AppUtils.compressBitmapToCacheFile(context, bitmap)
            val uri = file?.toUri(context)

            withContext(Dispatchers.Main) {
                isShowLoader.setValue(false)
                shareEvent.setValue(uri)
            }
        }
    }

    fun setData(pojoCatchDetails: PojoCatchDetails) {
        catchId = pojoCatchDetails.catchId

        // observe catch details
        catchLogRepository.catchLogsLiveData.observeForever(catchObserver)
    }

    override fun onCleared() {
        super.onCleared()

        // clear observers
        catchLogRepository.catchLogsLiveData.removeObserver(catchObserver)
    }
}
