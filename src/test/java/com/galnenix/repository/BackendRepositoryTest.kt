package com.galnenix.repository

import android.app.Application
import android.graphics.Bitmap
import android.graphics.RectF
import androidx.test.core.app.ApplicationProvider
import app.scan.SearchingObject
import backend.TestBackend.await
import com.galnenix.repository.local.AppDatabase
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelEditLicense
import com.galnenix.repository.models.ModelLicenseType
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.remote.ApiResult
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.MyLocationManager
import com.galnenix.viewmodels.PhotoDetectionViewModel
import com.galnenix.viewmodels.SearchViewModel
import com.google.firebase.auth.FirebaseAuth
import detector.ObjectDetector
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app's repositories (and the scan view-model) against the backend stand-in, as a newly signed-in user. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a real JPEG for the photo upload
class BackendRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    init {
        // Sign-in starts when each test instance is built, before any repository call; the
        // returned task is not awaited.
        FirebaseAuth.getInstance().signInAnonymously()
    }

    @Test
    fun speciesRefreshFillsTheRoomCache() {
        val dao = AppDatabase.getInstance(app).appDao
        // join waits until the table is empty, before the view-model exists.
        thread { dao.clearSpecies() }.join()
        AppPreferences.getInstance(app).clearAll() // no refresh time: the species are due
        val vm = SearchViewModel(app)
        // takeIf keeps an empty first value from ending the wait early.
        await { vm.getSpeciesData().value?.takeIf { it.isNotEmpty() } }
        var count = 0
        thread { count = dao.getSpeciesCount() }.join()
        assertEquals(8, count)
    }

    @Test
    fun aPhotoUploadComesBackWithMatchesAndJoinsTheCatchList() {
        val location = MyLocationManager.getInstance(app)
        location.setManualLocation(ModelLocation(27.9, -82.5)) // Tampa Bay, on the Gulf Coast
        // Waits until the manual location state holds a region before the scan starts.
        await { (location.stateLiveData.value as? LocationState.LocationManualMap)?.region }
        val photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFB4AF8C.toInt()) } // snook-coloured
        val vm = PhotoDetectionViewModel(app)
        vm.onFishDetected(SearchingObject(ObjectDetector.Recognition("0", "fish", 0.9f, RectF(0f, 0f, 64f, 48f), true), photo))
        // The result holds the local matches and the new catch's id.
        val result = await { vm.searchObject.value }.result
        assertEquals("Common Snook", result.local.first().name)

        val catches = CatchRepository.getInstance(app)
        catches.refresh()
        // Reads the list only once it reaches the Exhausted state; the new scan must be its only
        // entry, with the same catch id.
        await { catches.catchLogsLiveData.value as? CatchRepository.CatchLogsState.Exhausted }
        assertEquals(listOf(result.catchId to "Common Snook"), catches.catchLogsLiveData.value!!.catchLogs.map { it.catchId to it.speciesName })
    }

    @Test
    fun aLicenceIsCreatedListedAndDeletedAndASecondDeleteIsAnError() {
        val licences = LicenseRepository.getOrCreate(app)
        // Refreshes, waits for the Updated state and returns the licence type names.
        fun listed(): List<String> {
            licences.refresh()
            return await { licences.licenses.value as? LicenseRepository.LicenseState.Updated }.licenses.map { it.licenseType!!.name }
        }
        // Thirty days ahead: 86,400,000 ms per day times 30.
        val expiry = System.currentTimeMillis() + 86_400_000L * 30
        val saved = runBlocking {
            licences.saveLicense(ModelEditLicense(null, ModelLicenseType("salt", "Saltwater Fishing"), null, null, null, null, expiry, null, "boat", null))
        }
        assertTrue(saved is ApiResult.Success)
        assertEquals(listOf("Saltwater Fishing"), listed())

        // single fails the test unless exactly one licence is listed.
        val id = licences.licenses.value!!.licenses.single().id
        assertTrue(runBlocking { licences.deleteLicense(id) } is ApiResult.Success)
        assertEquals(emptyList<String>(), listed())
        val again = runBlocking { licences.deleteLicense(id) } as ApiResult.GenericError
        assertEquals(404 to "Licence not found", again.code to again.error?.errorMessage)
    }
}
