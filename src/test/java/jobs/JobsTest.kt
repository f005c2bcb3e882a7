/*
 * Runs whole user journeys through the app's activities and fragments under Robolectric with
 * native graphics: photo identification, the catch log, licences, the paywall and promo codes, the
 * blog and deep links, and offline background work. Each test signs a user in, drives the screens
 * by clicks and simulated touches, and waits on conditions with until. It then checks the outcome
 * through the API client, the app's preferences or its local database. The signed-in user and the
 * Purchases customer are reset after each test. Preferences, location and repository singletons
 * keep their state for as long as the JVM lives, so tests reset or overwrite what they change. The
 * private helpers find views by text, open wheels, and start the activity another one launched.
 */
package jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.dialog.LoadingDialog
import app.fragments.ArticleListFragment
import app.fragments.BlogFragment
import app.fragments.CatchDetailsFragment
import app.fragments.EditCatchFragment
import app.fragments.LicenseListFragment
import app.fragments.PhotoDetectionFragment
import app.fragments.ScanFragment
import app.fragments.SpeciesDetailsFragment
import app.fragments.SubscriptionFragment
import app.fragments.WebViewFragment
import app.mapper.SpeciesDetailMapper
import app.scan.SearchingObject
import backend.TestBackend
import com.canhub.cropper.CropImageView
import com.galnenix.R
import com.galnenix.repository.local.AppDatabase
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.models.RestrictionType
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import com.galnenix.repository.FishRepository
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.utils.ApplicationGlobal
import com.galnenix.utils.MyLocationManager
import com.galnenix.utils.TestApplicationGlobal
import com.galnenix.viewmodels.PhotoDetectionViewModel
import com.galnenix.views.activities.CropImageActivity
import com.galnenix.views.activities.DashboardActivity
import com.galnenix.views.activities.DeepLinkActivity
import com.galnenix.views.activities.EditCatchActivity
import com.galnenix.views.activities.EditLicenseActivity
import com.galnenix.views.activities.HomeActivity
import com.galnenix.views.activities.MainActivity
import com.galnenix.views.custom.singledatetimepicker.widget.AbstractWheelPicker
import com.google.firebase.auth.FirebaseAuth
import com.onesignal.notifications.activities.NotificationOpenedActivity
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.Store
import detector.ObjectDetector
import java.io.File
import java.time.Duration
import java.util.UUID
import jobs.SignedIn.clickable
import jobs.SignedIn.until
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JobsTest {
    /**
     * The application context, used for the app's singletons, the content resolver and the cache
     * directory.
     */
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Runs after each test so that the next one starts signed out and with a newly built
     * CustomerInfo in place of any paying customer a test set.
     */
    @After
    fun signOut() {
        FirebaseAuth.getInstance().signOut()
        Purchases.sharedInstance.customerInfo = CustomerInfo()
    }

    /**
     * The text of every TextView under v, in depth-first child order.
     */
    private fun texts(v: View) = textViews(v).map { it.text.toString() }

    /** A paying customer; only a test sets one (the billing stand-in answers unpaid). */
    private val paid = CustomerInfo(EntitlementInfos(mapOf("Pro" to EntitlementInfo("Pro", true, true, Store.PLAY_STORE, "pro"))))

    /**
     * Paints a 400 × 300 bitmap with one colour, writes it as a quality-95 JPEG to the same cache
     * file each time, and returns its file Uri; every call overwrites the previous photo.
     */
    private fun photo(color: Int): Uri {
        val file = File(app.cacheDir, "photo.jpg")
        file.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return Uri.fromFile(file)
    }

    /**
     * Decodes the image behind uri through the content resolver; use closes the stream afterwards.
     */
    private fun decode(uri: Uri) = app.contentResolver.openInputStream(uri).use { android.graphics.BitmapFactory.decodeStream(it) }

    /** Dashboard (which syncs the user's free scans) → "Scan a fish" card → HomeActivity. */
    private fun home(): HomeActivity {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // The dashboard has synced once free scans are above zero, so the card is tapped only
        // after that sync.
        until { AppPreferences.getInstance(app).freeScans > 0 }
        dashboard.findViewById<View>(R.id.boxTwo).performClick()
        return started(dashboard, HomeActivity::class.java)
    }

    @Test
    fun photoIdentificationMarksTheCatchSpecies() {
        // Each test in this class starts with SignedIn.user().
        SignedIn.user()
        // The place the user picked: Tampa Bay, where the server has local matches.
        MyLocationManager.getInstance(app).setManualLocation(ModelLocation(27.7, -82.6))
        val home = home()
        tapScan(home)
        // The helper answers the pending permission request; the assertion expects the list it
        // returns to be exactly the camera permission.
        assertEquals(listOf(Manifest.permission.CAMERA), SignedIn.answerPermissions(home, PackageManager.PERMISSION_GRANTED))
        until { home.supportFragmentManager.fragments.any { it is ScanFragment && it.isResumed } }
        val scan = home.supportFragmentManager.fragments.first { it is ScanFragment }
        // This control starts a picker activity for a result; the next line waits until that
        // request has been recorded.
        scan.requireView().findViewById<View>(R.id.imageThree).performClick()
        until { shadowOf(home).peekNextStartedActivityForResult() != null }
        val uri = photo(0xFFA0A080.toInt())
        // Reading nextStartedActivityForResult consumes the picker request, so the read on the
        // following line returns the crop request that this result triggers.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        val crop = shadowOf(home).nextStartedActivityForResult.intent
        // Comparing pairs checks in one assertion both that the crop screen is started and that it
        // is given the picked photo's Uri.
        assertEquals(CropImageActivity::class.java.name to uri, crop.component?.className to crop.data)
        // The crop screen shows the picked photo; "Use photo" returns the crop, which the app takes on.
        val cropScreen = Robolectric.buildActivity(CropImageActivity::class.java, crop).setup().get()
        val cropView = cropScreen.findViewById<CropImageView>(R.id.image)
        // The crop view has loaded the image once wholeImageRect is set; tapping earlier could
        // find nothing to crop.
        until { cropView.wholeImageRect != null }
        viewWithText(cropScreen.window.decorView, "Use photo").performClick()
        until { cropScreen.isFinishing }
        val cropped = shadowOf(cropScreen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).resultCode)
        // The crop screen's own result intent is delivered to home under the crop request it
        // answers.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, cropped)
        until { home.supportFragmentManager.fragments.any { it is PhotoDetectionFragment } }
        val detection = home.supportFragmentManager.fragments.first { it is PhotoDetectionFragment } as PhotoDetectionFragment
        // On-device detection (TensorFlow Lite natives, a hidden model) finds nothing here: hand on a find as the detector would.
        detection.viewModel.onFishDetected(SearchingObject(ObjectDetector.Recognition("1", "fish", 1f, RectF(0f, 0f, 400f, 300f), true), decode(cropped.data!!)))
        // Local matches play the shutter sound and list the species, best first.
        val list = detection.requireView().findViewById<View>(R.id.matches).findViewById<RecyclerView>(R.id.matches_list)
        // Waits until at least two matches are listed and the second one is bound; that second
        // row, not the best one, is tapped.
        until { (list.adapter?.itemCount ?: 0) >= 2 && list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        until { home.supportFragmentManager.fragments.any { it is SpeciesDetailsFragment && it.isResumed } }
        (home.supportFragmentManager.fragments.first { it is SpeciesDetailsFragment } as SpeciesDetailsFragment).dismiss()
        // Closing the details shows a confirmation dialog, and its positive button is what leads
        // to the catch being saved.
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var species: String? = null
        // Polls the server's catch list, keeping the first catch's species id. Because the
        // assignment sits inside the lambda, the value is still there for the assertion after the
        // wait ends.
        until { species = runBlocking { ApiClientProvider.getApiClient().getCatchList(null, 15).body()?.body?.data?.firstOrNull()?.speciesId }; species == "snook" }
        assertEquals("snook", species)
    }

    @Test
    fun catchLogListsOpensAndSavesAnEdit() {
        SignedIn.user()
        // photo() returns a file Uri, so its path is the cache file itself and can be uploaded.
        val image = File(photo(0xFFB26432.toInt()).path!!)
        runBlocking {
            // An imported photo's catch, whose date may be changed.
            ApiClientProvider.getApiClient().createCatch(mapOf("fishLocLat" to "27.0".toRequestBody(), "fishLocLong" to "-82.0".toRequestBody(),
                "imageType" to "IMPORTED".toRequestBody()), AppUtils.buildImagePart(image, "fishImage"))
        }
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        until { AppPreferences.getInstance(app).freeScans > 0 }
        dashboard.findViewById<View>(R.id.boxThree).performClick()
        val home = started(dashboard, HomeActivity::class.java)
        // Waits until the catch log has bound its first row before reading it.
        until { home.findViewById<RecyclerView>(R.id.review_list)?.findViewHolderForAdapterPosition(0) != null }
        val list = home.findViewById<RecyclerView>(R.id.review_list)
        // The first text in the list, which is the top row's first text, is the species name.
        assertEquals("Red Drum", texts(list).first())
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        until { home.supportFragmentManager.fragments.any { it is CatchDetailsFragment && it.isResumed } }
        val details = home.supportFragmentManager.fragments.first { it is CatchDetailsFragment }
        details.requireView().findViewById<View>(R.id.body_text).performClick()
        val edit = started(home, EditCatchActivity::class.java)
        // The species field is filled once the catch has loaded; the edits below must not begin
        // before that.
        until { edit.findViewById<TextView>(R.id.wing_eighteen).text.isNotEmpty() }
        val screen = edit.window.decorView
        // pick opens each row's wheel and taps it, so each of these four values moves away from
        // what was loaded.
        listOf("Date", "Length", "Weight", "Fishing method").forEach { pick(screen, it) }
        clickable(viewWithText(screen, "Bait & lures")).performClick()
        until { edit.supportFragmentManager.fragments.any { it is EditCatchFragment && it.isResumed } }
        val baits = edit.supportFragmentManager.fragments.first { it is EditCatchFragment }.requireView()
        // Selects the first bait in the list; Confirm then closes the chooser.
        baits.findViewById<RecyclerView>(R.id.slidingList).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        viewWithText(baits, "Confirm").performClick()
        // The species field suggests as it is typed; the suggestion is tapped in its drop-down.
        val species = edit.findViewById<AutoCompleteTextView>(R.id.wing_eighteen)
        // The field has focus before the text changes, so its drop-down can show.
        species.requestFocus()
        species.setText("Snoo")
        var suggestions: ListView? = null
        // The suggestions appear in a window of their own, so every window root is searched for a
        // ListView that already has rows.
        until { suggestions = WindowManagerGlobal.getInstance().windowViews.firstNotNullOfOrNull { listIn(it) }?.takeIf { it.childCount > 0 }; suggestions != null }
        suggestions!!.run { performItemClick(getChildAt(0), 0, 0) }
        edit.findViewById<TextView>(R.id.contents).text = "Caught at dawn"
        viewWithText(screen, "Save").performClick()
        var saved: PojoCatchDetails? = null
        // Polls until the newest catch has notes, which means the save has reached the server.
        until { saved = runBlocking { ApiClientProvider.getApiClient().getCatchList(null, 15).body()?.body?.data?.first() }; saved?.notes != null }
        saved!!.run {
            assertEquals(listOf("snook", "Caught at dawn"), listOf(speciesId, notes))
            // A catch date that differs from the creation date shows the date wheel changed it;
            // the rest shows that length, weight, method and baits were all sent.
            assertTrue(catchDate != createdDate && length!! > 0 && weight!! > 0 && fishingMethodUsed != null && baitAndLuresUsed!!.isNotEmpty())
        }
    }

    @Test
    fun licencesAddListAndDelete() {
        SignedIn.user()
        // Dashboard (its first run done) → Settings → Licenses.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Per the comment above, this card opens Settings in HomeActivity.
        dashboard.findViewById<View>(R.id.boxNine).performClick()
        val home = started(dashboard, HomeActivity::class.java)
        // Waits until the settings tab shows any text before searching it for the Licenses row.
        until { home.findViewById<View>(R.id.tab_content)?.let { texts(it).isNotEmpty() } == true }
        clickable(viewWithText(home.findViewById(R.id.tab_content), "Licenses")).performClick()
        until { home.supportFragmentManager.fragments.any { it is LicenseListFragment && it.isResumed } }
        val wallet = home.supportFragmentManager.fragments.first { it is LicenseListFragment }
        // Unpaid, Add opens the paywall and no editor.
        wallet.requireView().findViewById<View>(R.id.upgrade_button).performClick()
        until { home.supportFragmentManager.fragments.any { it is SubscriptionFragment && it.isResumed } }
        // Drains every activity start recorded so far, until null, and requires that none of them
        // is the licence editor.
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.none { it.component?.className == EditLicenseActivity::class.java.name })
        clickable(viewWithText(home.supportFragmentManager.fragments.first { it is SubscriptionFragment }.requireView(), "Skip")).performClick()
        // A paying customer adds licences.
        Purchases.sharedInstance.customerInfo = paid
        wallet.requireView().findViewById<View>(R.id.upgrade_button).performClick()
        var edit = started(home, EditLicenseActivity::class.java)
        // Each save names what is missing; the rows open the wheels that give it.
        val save = viewWithText(edit.findViewById(R.id.included_layout), "Save")
        save.performClick()
        // The message shows only after Save is pressed with no type chosen; the next save, with a
        // type, asks for the expiry date instead.
        until { texts(edit.window.decorView).contains("Pick a type") }
        pick(edit.window.decorView, "License type")
        save.performClick()
        until { texts(edit.window.decorView).contains("Add an expiry date") }
        pick(edit.window.decorView, "Expiry date")
        save.performClick()
        // The wallet fragment found before the editor opened is still the one listing licences, so
        // its list shows the saved licence.
        val list = wallet.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        until { list.findViewHolderForAdapterPosition(0) != null }
        // Tapping the saved licence reopens the editor, this time with its Delete control.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        edit = started(home, EditLicenseActivity::class.java)
        viewWithText(edit.window.decorView, "Delete license").performClick()
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var left: Int? = null
        // Polls the server's licence list until it is empty, which shows the confirmed delete went
        // through.
        until { left = runBlocking { ApiClientProvider.getApiClient().getUserLicenses().body()?.body?.data?.size }; left == 0 }
        assertEquals(0, left)
    }

    @Test
    fun paywallOpensFromMoreUnpaid() {
        SignedIn.user()
        FirebaseAuth.getInstance().currentUser!!.run { sendEmailVerification(); reload() } // the push handler acts for verified users
        // The controller is kept so that the activity can later be paused, stopped, restarted and
        // resumed. Extra tab 4 opens the screen on the tab that lists Subscription details.
        val screen = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java).putExtra("extra_tab", 4)).setup()
        val home = screen.get()
        until { home.findViewById<View>(R.id.tab_content)?.let { texts(it).contains("Subscription details") } == true }
        clickable(viewWithText(home.findViewById(R.id.tab_content), "Subscription details")).performClick()
        // Waits for the testimonial and plan texts as well, since the sheet may be resumed before
        // its content has loaded.
        until { home.supportFragmentManager.fragments.any { it is SubscriptionFragment && it.isResumed && texts(it.requireView()).containsAll(listOf("What anglers say", "Monthly")) } }
        var sheet = home.supportFragmentManager.fragments.first { it is SubscriptionFragment }.requireView()
        assertTrue(texts(sheet).containsAll(listOf("Everything you need on the water", "Yearly", "$59.99 / yr", "Monthly", "$9.99 / mo")))
        // The feature list lays out its rows.
        assertTrue(texts(sheet.findViewById<RecyclerView>(R.id.list_view).findViewHolderForAdapterPosition(0)!!.itemView).isNotEmpty())

        // The store's monthly plan, bought: the purchase fails as unpaid and the paywall stays, its loader gone.
        clickable(viewWithText(sheet.findViewById(R.id.grid_view), "Monthly")).performClick()
        sheet.findViewById<View>(R.id.header_text).performClick()
        // Waits for a loading dialog that was shown and is now hidden, which marks the end of the
        // purchase attempt.
        until { ShadowDialog.getShownDialogs().any { it is LoadingDialog && !it.isShowing } }
        assertTrue(ShadowDialog.getShownDialogs().none { it is LoadingDialog && it.isShowing } && texts(sheet).contains("Monthly"))
        // This control starts a restore, which is expected to fail with a toast.
        sheet.findViewById<View>(R.id.subheader_text).performClick()
        until { ShadowToast.getTextOfLatestToast() == "Restore failed" }
        assertEquals("Restore failed", ShadowToast.getTextOfLatestToast())
        redeem(sheet, "FREEMONTH") // no shipped code grants free access
        until { texts(sheet).contains("Invalid promo code") }
        assertTrue(texts(sheet).contains("Invalid promo code"))
        // Closing the sheet here leaves no paywall open before the notification arrives.
        clickable(viewWithText(sheet, "Skip")).performClick()

        // A promo arrives by push while the app is in the background; tapped, the paywall opens at the promo's prices once the app is back.
        screen.pause().stop()
        // The custom field carries its own JSON as a string: a new random id for each run, and the
        // promo code under a.
        val push = JSONObject().put("alert", "Half off Pro").put("custom", JSONObject().put("i", UUID.randomUUID().toString())
            .put("a", JSONObject().put("promo_code", "HALFOFF")).toString())
        // Opening the SDK's own notification activity with this payload acts like a tap on the
        // notification.
        Robolectric.buildActivity(NotificationOpenedActivity::class.java, Intent(app, NotificationOpenedActivity::class.java)
            .putExtra("onesignalData", push.toString()).putExtra("androidNotificationId", 1)).setup()
        until { AppPreferences.getInstance(app).getNotiBranchPromoCode() == "HALFOFF" } // the SDK hands the tap on in the background
        // One more second on the main looper lets the tap's handling finish before the app comes
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.restart().resume()
        // (Each earlier test's application left its click handler in the SDK: one sheet per handler, the first takes the code.)
        until { home.supportFragmentManager.fragments.any { it is SubscriptionFragment && it.isResumed && texts(it.requireView()).contains("HALFOFF") } }
        // Several sheets may be showing, so the one chosen is the resumed sheet whose texts
        // include the promo code.
        sheet = home.supportFragmentManager.fragments.first { it is SubscriptionFragment && it.isResumed && texts(it.requireView()).contains("HALFOFF") }.requireView()
        // Half of $59.99 is $29.99 and half of $9.99 is $4.99 once rounded to the shown prices, so
        // both plans carry the promo.
        assertTrue(texts(sheet).containsAll(listOf("$29.99 / yr", "$4.99 / mo")))

        // A 100 % code (added for the test): free access, confirmed.
        TestBackend.addPromo("FREEWEEK", 100, 7)
        redeem(sheet, "FREEWEEK")
        // The code is taken as applied once a showing dialog names it.
        until { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).contains("Code FREEWEEK applied") } == true }
        assertTrue(AppPreferences.getInstance(app).isPromoApplied)
        AppPreferences.getInstance(app).setPromoApplied(false) // the preferences object outlives this test in the JVM
    }

    @Test
    fun blogListsCategoriesAndOpensAnArticle() {
        SignedIn.user()
        FirebaseAuth.getInstance().currentUser!!.run { sendEmailVerification(); reload() } // the app starts a verified user on the dashboard
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java).putExtra("extra_tab", 4)).setup().get()
        // Scrolled down the More list to its Blog row.
        until { home.findViewById<RecyclerView>(R.id.item_list)?.let { more -> texts(more).contains("Blog").also { if (!it) more.scrollBy(0, 300) } } == true }
        clickable(viewWithText(home.findViewById(R.id.item_list), "Blog")).performClick()
        until { home.supportFragmentManager.fragments.any { it is BlogFragment && it.isResumed } }
        val blog = home.supportFragmentManager.fragments.first { it is BlogFragment }.requireView()
        // The category names shown must include these three.
        assertTrue(texts(blog).containsAll(listOf("Boating", "Fishing Safety", "Conservation")))
        clickable(viewWithText(blog, "Boating")).performClick()
        // Waits until the article list has bound its first row, not just until the fragment
        // exists.
        until { home.supportFragmentManager.fragments.any { it is ArticleListFragment && it.requireView().findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(0) != null } }
        val list = home.supportFragmentManager.fragments.first { it is ArticleListFragment }.requireView().findViewById<RecyclerView>(R.id.list)
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("Trailering your boat to the ramp", texts(list.findViewHolderForAdapterPosition(0)!!.itemView).first())
        // The row's footer opens the article.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.footerView).performClick()
        until { home.supportFragmentManager.fragments.any { it is WebViewFragment && it.isResumed } }
        val page = home.supportFragmentManager.fragments.first { it is WebViewFragment }.requireView().findViewById<WebView>(R.id.web_view)
        // The web view must have loaded the first Boating article from the backend.
        assertEquals(TestBackend.url + "blog/boating/1", shadowOf(page).lastLoadedUrl)

        // A link to an article (?url=) opens it on the dashboard the app starts with, once: a later dashboard opens none.
        // A new event of the app's own kind: earlier tests' dashboards, never destroyed, still observe the old one.
        ApplicationGlobal.urlRequests = ApplicationGlobal.urlRequests.javaClass.getDeclaredConstructor().newInstance()
        // The article address is encoded so that it survives as the value of the url query
        // parameter.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/read?url=" + Uri.encode(TestBackend.url + "blog/boating/2")))
        // The link activity starts MainActivity, and MainActivity in turn starts the dashboard.
        val loading = started(Robolectric.buildActivity(DeepLinkActivity::class.java, link).setup().get(), MainActivity::class.java)
        val dashboard = started(loading, DashboardActivity::class.java)
        until { dashboard.supportFragmentManager.fragments.any { it is WebViewFragment && it.isResumed } }
        val article = dashboard.supportFragmentManager.fragments.first { it is WebViewFragment }.requireView().findViewById<WebView>(R.id.web_view)
        assertEquals(TestBackend.url + "blog/boating/2", shadowOf(article).lastLoadedUrl)
        // A dashboard created after the link has been handled; after two seconds of idling it must
        // open no article.
        val later = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(later.supportFragmentManager.fragments.none { it is WebViewFragment })
    }

    @Test
    fun backgroundWorkFetchesTheRegionsSpeciesAndSendsAScanMadeOffline() {
        SignedIn.user()
        Purchases.sharedInstance.customerInfo = paid // scans made offline are kept for paying users
        runBlocking(Dispatchers.IO) { FishRepository.getInstance(app).clearSession() } // as after a sign-out: no species kept
        // The phone without a network: the app's background work waits for it.
        TestApplicationGlobal.network(app, online = false)
        // A place at sea, in no region: the species list reloaded by home() queues no fetch for an earlier test's region.
        fun picked() = MyLocationManager.getInstance(app).stateLiveData.value as? LocationState.LocationManualMap
        MyLocationManager.getInstance(app).setManualLocation(ModelLocation(0.0, 0.0))
        // Waits for the lookup of the picked place to finish before home() is opened.
        until { picked()?.isFetching == false }
        home()
        // The test expects this list to be non-empty before the fetch and empty once the network
        // is back.
        fun withoutDetails() = runBlocking(Dispatchers.IO) { FishRepository.getInstance(app).listRegionSpecies("fl", "fl-gulf") }
        until { withoutDetails().isNotEmpty() }
        // A region change (its region looked up while the server is reachable) queues the fetch of its species' details.
        MyLocationManager.getInstance(app).setManualLocation(ModelLocation(26.9, -82.1)) // Charlotte Harbor, a zone of the Gulf Coast
        // The region is known once the picked state carries one; only then is the offline scan
        // made.
        until { picked()?.region != null }
        // A scan made while the server is out of reach is kept.
        val scan = PhotoDetectionViewModel(app)
        // The scan runs while TestBackend.unreachable is in effect, and the wait ends once the
        // view model reports the search as offline.
        TestBackend.unreachable {
            scan.onFishDetected(SearchingObject(ObjectDetector.Recognition("1", "fish", 1f, RectF(0f, 0f, 400f, 300f), true), decode(photo(0xFFA0A080.toInt()))))
            until { scan.isSearchOffline.value == true }
        }
        // Five seconds offline must leave both the list and the pending scan unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(withoutDetails().isNotEmpty() && AppPreferences.getInstance(app).hasPendingScans)
        // The network back: the details are fetched and the scan sent.
        TestApplicationGlobal.network(app, online = true)
        var sent: Int? = null
        // Polls until the server has exactly one catch and the list is empty, so both pieces of
        // queued work have run.
        until { sent = runBlocking { ApiClientProvider.getApiClient().getCatchList(null, 15).body()?.body?.data?.size }; sent == 1 && withoutDetails().isEmpty() }
        assertEquals(1, sent)
        assertTrue(withoutDetails().isEmpty())
        // The zone's rule is kept, not the region's: red drum may not be taken in Charlotte Harbor.
        val redDrum = runBlocking(Dispatchers.IO) { SpeciesDetailMapper.toSpeciesDetail(AppDatabase.getInstance(app).appDao.getSpeciesById("red-drum")!!) }
        assertEquals(RestrictionType.PROHIBITED, redDrum.regulation?.regulationType)
        // The pending-scan flag may clear only after the catch shows on the server, so it has its
        // own wait.
        until { !AppPreferences.getInstance(app).hasPendingScans }
        assertTrue(!AppPreferences.getInstance(app).hasPendingScans)
    }

    /** Redeem a code: its sheet, the code typed, confirmed. */
    private fun redeem(paywall: View, code: String) {
        // The caption opens the promo-code dialog, which is then taken as the latest dialog shown.
        paywall.findViewById<View>(R.id.caption_text).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<TextView>(R.id.etPromoCode).text = code
        sheet.findViewById<View>(R.id.btnConfirm).performClick()
    }

    @Test
    fun cameraRefusalShowsTheRationale() {
        SignedIn.user()
        val home = home()
        tapScan(home)
        // Denying the camera must show a dialog whose positive button leads to the settings, and
        // must not open the scan screen.
        SignedIn.answerPermissions(home, PackageManager.PERMISSION_DENIED)
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Go to settings", (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        assertTrue(home.supportFragmentManager.fragments.none { it is ScanFragment })
    }

    /** Taps the tab bar's scan button (the search tab has an icon_image of its own). */
    private fun tapScan(home: HomeActivity) {
        // Only the direct children of the bar are checked. findViewById searches depth-first and
        // could return the nested icon first.
        val bar = home.findViewById<ViewGroup>(R.id.coordinator_layout)
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { it.id == R.id.icon_image }.performClick()
    }

    /** Starts the activity of type [type] that [from] started last; its window has the focus, as the front one's has. */
    private fun <T : Activity> started(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        // Each poll consumes one recorded start, and starts of other types are dropped. Once a
        // match is found, the ?: intent keeps it and the wait ends.
        until { intent = shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == type.name } ?: intent; intent != null }
        // The launched activity is built from the same intent and given window focus, as a front
        // activity would have.
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get()
    }

    /** Taps the row headed [heading], then the lower part of the first wheel it opens: the wheel turns on by an item or two. */
    private fun pick(screen: View, heading: String) {
        // The wheel is searched for in the view that follows the row in the row's parent, so the
        // layout must put it right after the row.
        val row = clickable(viewWithText(screen, heading))
        row.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val wheel = wheels((row.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(row) + 1) }).first()
        // The down and up events share one time and one point, at mid-width and 85 % of the
        // height, so the wheel sees a tap without a drag.
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, it, wheel.width / 2f, wheel.height * 0.85f, 0)) }
        // One second on the main looper lets the wheel settle on its new item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Collects wheel pickers depth-first and does not look inside a wheel for more wheels.
     */
    private fun wheels(v: View): List<View> = if (v is AbstractWheelPicker<*>) listOf(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { wheels(g.getChildAt(it)) } } ?: emptyList()

    /**
     * The first ListView found depth-first, which may be v itself, or null if there is none.
     */
    private fun listIn(v: View): ListView? = v as? ListView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }

    /**
     * Only leaf views are returned. Visibility is not checked, so hidden TextViews count as well.
     */
    private fun textViews(v: View): List<TextView> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) } else listOfNotNull(v as? TextView)

    /**
     * Matches the whole text exactly; if no view has it, first throws instead of returning null.
     */
    private fun viewWithText(v: View, text: String) = textViews(v).first { it.text.toString() == text }
}
