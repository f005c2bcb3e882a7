/*
 * Gathers app-wide helpers in one singleton object: opening store, social and web pages through an
 * app-specific intent that falls back to a plain view intent, showing Material and fragment
 * dialogs, turning substrings of a TextView into clickable or semibold spans, and saving, decoding
 * and compressing bitmaps. Image helpers write JPEGs either into the gallery or into the cache's
 * images folder, whose files copyUriToFile and buildImagePart turn into file paths and multipart
 * upload parts. Account helpers set the free-access flags from the account's creation time. On
 * logout they clear the repositories and SDK sessions before restarting MainActivity. The
 * coroutine helpers compress or wait on the IO dispatcher and switch back to Main before touching
 * views or activities.
 */
package com.galnenix.utils

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galnenix.R
import app.ui.helpers.ConfirmDialogFragment
import app.ui.helpers.FileNameGenerator
import app.ui.helpers.FontSpanFactory
import app.ui.helpers.toUri
import com.galnenix.repository.AppRepository
import com.galnenix.repository.CatchRepository
import com.galnenix.repository.FishRepository
import com.galnenix.repository.LicenseRepository
import com.galnenix.repository.MetadataRepository
import com.galnenix.views.activities.BaseActivity
import com.galnenix.views.activities.MainActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.revenuecat.purchases.Purchases
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.onesignal.OneSignal
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import scans.ScanTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.time.OffsetDateTime
import java.time.Period
import java.time.ZoneOffset
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit

object AppUtils {

    /**
     * Package name of the Play Store app; passing it to setPackage limits the view intent so that
     * only that app can handle it.
     */
    private const val PLAY_PACKAGE = "com.android.vending"

    /**
     * Link span built by linkifyTexts, one per pair; the pair holds the text to match and its
     * click handler, and the span keeps the normal link colour but drops the underline.
     */
    class NoUnderlineLinkSpan(val pair: Pair<String, View.OnClickListener>): ClickableSpan() {
        override fun onClick(view: View) {
            val textView = (view as TextView)
            // Collapses the selection to offset 0, so the selection that LinkMovementMethod leaves
            // over the tapped link is cleared before the handler runs; the cast expects the span
            // to sit in a TextView's Spannable text.
            Selection.setSelection(textView.text as Spannable, 0)
            view.invalidate()
            pair.second.onClick(view)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Set after super, which turns the underline on, so this value is the one drawn.
            ds.isUnderlineText = false
        }
    }
    private fun onTermsClick(activity: BaseActivity?, text: String, view: View) {
        activity?.openWebView(text, "https://www.app.example/tos/")
    }

    private fun onPrivacyClick(activity: BaseActivity?, text: String, view: View) {
        activity?.openWebView(text, "https://www.app.example/privacy/")
    }

    private fun onSupportEmailClick(tvTocAndPp: TextView, view: View) {
        sendSupportEmail(tvTocAndPp.context)
    }

    private fun dismissOnNegativeClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun dismissOnPositiveClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Both titles come from resources, so they match only when the view's text contains the same
     * strings; a title that is not found stays plain, as linkifyTexts explains.
     */
    fun linkTermsAndPrivacy(activity: BaseActivity?, tvTocAndPp: TextView) {
        val tc = tvTocAndPp.context.getString(R.string.terms_and_conditions)
        val pp = tvTocAndPp.context.getString(R.string.privacyPolicy)
        linkifyTexts(tvTocAndPp, arrayListOf(
            tc to View.OnClickListener { view -> onTermsClick(activity, tc, view) },
            pp to View.OnClickListener { view -> onPrivacyClick(activity, pp, view) }
        ))
    }

    fun openPlayStoreListing(context: Context) {
        // The same link serves both the app intent and the browser fallback, so either path opens
        // this app's listing.
        val link = "https://play.google.com/store/apps/details?id=${context.packageName}"
        try {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(link)
                setPackage(PLAY_PACKAGE)
            }.let(context::startActivity)
        } catch (e: ActivityNotFoundException) {
            // Google Play Store not available
            e.printStackTrace()
            // Without the Play Store app, the same https link opens in whatever app handles plain
            // view intents.
            openUrl(context, link)
        }
    }

    /**
     * Tries the app deep link first; if no installed app accepts it, the web page opens instead.
     */
    fun openFacebookPage(context: Context) {
        try {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("fb://page/PAGE_ID")
                setPackage("com.facebook.katana")
            }.let(context::startActivity)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            openUrl(context, "https://www.facebook.com/exampleapp")
        }
    }

    fun openSubscriptionsPage(context: Context) {
        val link = "https://play.google.com/store/account/subscriptions?package=${context.packageName}"
        try {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(link)
                setPackage(PLAY_PACKAGE)
            }.let(context::startActivity)
        } catch (e: ActivityNotFoundException) {
            // Google Play Store not available
            e.printStackTrace()
            openUrl(context, link)
        }
    }

    fun openUrl(context: Context, url: String) {
        // No package is set, so the system picks any app that handles the URL's scheme.
        Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }.let(context::startActivity)
    }

    /**
     * Returns the day count of an ISO-8601 period. For example, "P7D" gives 7 and "P1W" also gives
     * 7 because Period.parse turns weeks into days, while "P1M" gives 0 because months are kept
     * apart. Text that is not ISO, such as "14 days", falls back to parseDaysFromText.
     */
    fun parseFreeTrialDays(freeTrialPeriod: String): Int {
        // Empty input counts as no trial without going through the parse and its error log.
        if (freeTrialPeriod.isEmpty()) return 0
        return try {
            Log.e("parsing", freeTrialPeriod)
            Period.parse(freeTrialPeriod).days
        } catch (e: DateTimeParseException) {
            Log.e("parsing error", freeTrialPeriod)
            e.printStackTrace()
            parseDaysFromText(freeTrialPeriod)
        }
    }

    /**
     * Saves the bitmap as a JPEG at quality 90 under Pictures/ExampleApp and returns whether that
     * worked; the way it writes depends on the OS version.
     */
    suspend fun saveBitmapToGallery(context: Context, bitmap: Bitmap): Boolean {
        // Android 9 (API 28) and below
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                val file = File(
                    Environment.getExternalStoragePublicDirectory("Pictures/ExampleApp"),
                    FileNameGenerator.timestampedName("jpg")
                )

                // mkdirs returns false when the folder already exists, so its result is not
                // checked.
                file.parentFile?.mkdirs() // Ensure directory exists
                val outputStream = file.outputStream()

                // Only the compression moves to the IO dispatcher; the stream is opened and closed
                // on the caller's dispatcher.
                withContext(Dispatchers.IO) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                }

                outputStream.flush()
                outputStream.close()

                val uri = file.toUri(context)
                uri?.let { context.contentResolver.update(it, null, null, null) }

                return true
            } catch (e: IOException) {
                e.message
                return false
            }
        }

        // Android 10 (API 29) and above: MediaStore
        else {
            try {
                // IS_PENDING 1 hides the new row from other apps until the bytes are written, and
                // the update below clears it.
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, FileNameGenerator.timestampedName("jpg"))
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/ExampleApp")
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }

                val resolver = context.contentResolver
                // A null uri means MediaStore refused the row, so nothing was written and the
                // method returns false.
                val uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values)
                    ?: return false

                uri.let {
                    (resolver.openOutputStream(it) ?: return false).use { outputStream ->
                        withContext(Dispatchers.IO) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                        }
                        outputStream.flush()
                        outputStream.close()
                    }

                    // Mark as no longer pending
                    values.clear()
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    resolver.update(uri, values, null, null)
                }
                return true
            } catch (e: RuntimeException) {
                e.printStackTrace()
                return false
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG to a new timestamped file in cacheDir/images, with quality from
     * 0 to 100 and 90 by default. On IOException it reports to Crashlytics and returns null.
     */
    suspend fun compressBitmapToCacheFile(context: Context, bitmap: Bitmap, quality: Int = 90): File? {
        return try {
            val file = context.createImageFile()
            val outputStream = file.outputStream()
            withContext(Dispatchers.IO) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            }
            outputStream.flush(); outputStream.close()
            file
        } catch (e: IOException) {
            e.message
            e.reportError()
            null
        }
    }

    suspend fun loadAndCompressImage(context: Context, uri: Uri, quality: Int): File? {
        // Returns null when the uri cannot be opened or decoded, or when the write fails;
        // otherwise it returns the compressed cache file.
        return decodeBitmap(context, uri)?.let { compressBitmapToCacheFile(context, it, quality) }
    }

    /**
     * Waits off the main thread and then calls function on Main, so function may touch views. Each
     * call creates its own scope that is not tied to any lifecycle, and nothing here cancels it.
     */
    fun runAfterDelay(delay: Long = 300L, function: () -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            delay(delay)
            withContext(Dispatchers.Main) {
                function()
            }
        }
    }

    fun markScannedForAnalytics() {
        OneSignal.User.addTag("scanned", "TRUE")

        // The same "scanned" flag goes to both OneSignal and Purchases, so both see the same
        // attribute.
        Purchases.sharedInstance.setAttributes(hashMapOf("scanned" to "TRUE"))
    }

    fun showMessageDialog(context: Context, message: String) {
        MaterialAlertDialogBuilder(context)
            .setMessage(message)
            .setNegativeButton(
                context.getString(R.string.ok_text)
            ) { dialog: DialogInterface, which: Int -> dismissOnNegativeClick(dialog, which) }
            .create()
            .show()
    }

    /**
     * Displays an alert dialog box with a message and title
     */
    fun showTitledDialog(context: Context, title: String, message: String) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(
                context.getString(R.string.ok_text)
            ) { dialog: DialogInterface, which: Int -> dismissOnNegativeClick(dialog, which) }
            .create()
            .show()
    }

    /**
     * Shows the dialog only when context is an AppCompatActivity, since only that gives a
     * supportFragmentManager; with any other context nothing appears and action never runs.
     */
    fun showDialogFragment(context: Context, title: String, message: String, action: DialogInterface.OnClickListener) {
        val dialogFragment = ConfirmDialogFragment(title, message, action)
        if(context is AppCompatActivity)
            dialogFragment.show(context.supportFragmentManager, "BackgroundLocationConfirmationDialogFragment")
    }

    /**
     * Displays an alert dialog box with a message, title and a callback
     */
    fun showConfirmDialog(context: Context, title: String, message: String, action: DialogInterface.OnClickListener) {
        // Only the positive button runs action; cancel just dismisses the dialog.
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(context.getString(R.string.yes_text), action)
            .setNegativeButton(context.getString(R.string.cancel_text)) { dialog: DialogInterface, which: Int ->
                dismissOnPositiveClick(dialog, which)
            }
            .create()
            .show()
    }

    /**
     * Sets the free-access flags from the account's creation time, which is given as an ISO-8601
     * offset date-time string.
     */
    fun checkAccountAge(date: String, application: Application) {
        Log.e("checkAccountCreateTime", date)

        try {
            val date1 = OffsetDateTime.parse(date)
            val date2 = OffsetDateTime.now(ZoneOffset.UTC)

            // Calculate the difference in days
            val FreeAccessDaysDiff = ChronoUnit.DAYS.between(date1, date2)
            Log.e("FreeAccessDaysDiff", FreeAccessDaysDiff.toString())

            val pref = AppPreferences.getInstance(application = application)
            if (FreeAccessDaysDiff <= 3){
                pref.setFreeAccessAllowed(true)
                pref.setFreeAccessEnded(false)
            }else{
                pref.setFreeAccessAllowed(false)
                // A subscribed user past the window keeps whatever ended flag was stored before.
                if(!pref.isSubscribed()){
                    pref.setFreeAccessEnded(true)
                }
            }
        } catch (e: Exception) {
            val message: String? = e.message
            Log.e("DateParseError", message ?: "Invalid date")
        }
    }

    fun startMainActivityFromLogin(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        // The extra tells MainActivity that it was opened from the login dialog.
        intent.putExtra("IS_FROM_LOGIN_DIALOG", true)
        context.startActivity(intent)
    }

    fun clearImagesCache(context: Context) {
        // Deletes the cacheDir/images folder that createImageFile fills, together with every file
        // in it.
        File(context.cacheDir, "images").deleteRecursively()
    }

    fun logoutAndRestart(activity: Activity) {
        // All clearing runs on the IO dispatcher first: sign-out, repositories, tags, pending
        // scans and SDK users. Only then does a fresh MainActivity start, so the new screen finds
        // no old session.
        CoroutineScope(Dispatchers.IO).launch {
            AuthManager.getInstance().signOut()
            CatchRepository.getInstance(activity.application).clearSession()
            FishRepository.getInstance(activity.application).clearSession()
            AppRepository.getInstance(activity.application).clear()
            MetadataRepository.getInstance(activity.application).reset()
            LicenseRepository.getOrCreate(activity.application).logout()

            OneSignal.User.addTag("loggedIn", "FALSE")
            ScanTracker.instance().clearPendingScans()

            Purchases.sharedInstance.logOut()
            OneSignal.logout()
            clearImagesCache(activity)
            // Starting an activity and finishing the task have to run on the main thread.
            withContext(Dispatchers.Main) {
                activity.startActivity(
                    Intent(activity, MainActivity::class.java)
                        .putExtra("extra_skip_animation", true)
                        .putExtra("extra_from_logout", true)
                )
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so pressing back cannot return to logged-in screens.
                activity.finishAffinity()
            }
        }
    }

    // Copies this stream into the given file, closing both streams
    @Throws(IOException::class)
    private fun FileInputStream.copyTo(file: File) {
        // use closes the input stream even when the copy throws.
        use { input ->
            FileOutputStream(file).use { out ->
                val buffer = ByteArray(4096)
                var bytes = input.read(buffer)
                // read returns -1 at the end of the stream; a read of 0 writes nothing and loops
                // again.
                while (bytes >= 0) {
                    out.write(buffer, 0, bytes)
                    bytes = input.read(buffer)
                }
                out.flush()
            }
        }
    }

    /**
     * Turns the support address in the view's text into a link that opens the email composer; if
     * the address is absent, the text stays plain.
     */
    fun linkSupportEmail(textView: TextView) {
        linkifyTexts(textView, arrayListOf(
            "support@app.example" to View.OnClickListener { view -> onSupportEmailClick(textView, view) },
        ))
    }

    /**
     * Opens an email composer addressed to support, with the app name as subject and a text
     * attachment holding account and device details. Returns false when no app can handle the
     * intent.
     */
    fun sendSupportEmail(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_SEND).apply {
            data = Uri.parse("mailto:")
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        }

        val accountInfo = AuthManager.getInstance().getCurrentUser().let {
            context.getString(R.string.onscreen_signature_label,
                it?.email ?: "",
                "5.4",
                214,
                Build.VERSION.SDK_INT.toString(),
                AuthManager.getInstance().getUid() ?: "",
            )
        }

        // The name is fixed, so every call overwrites the same cacheDir/text/signature.txt.
        val file = context.createTextFile("signature")
        file.writeText(accountInfo)

        intent.putExtra(Intent.EXTRA_STREAM, file.toUri(context))

        // resolveActivity guards startActivity, which would otherwise throw when no email app
        // exists.
        return if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            true
        } else false
    }

    /**
     * Applies the semibold font to the first occurrence of each word; words that are not found are
     * skipped.
     */
    fun highlightTexts(textView: TextView, list: ArrayList<String>) {
        val spannable = SpannableString(textView.text)
        for (word in list) {
            // A new span is made for each word, because setting one span object again on the same
            // Spannable moves it instead of adding a second copy.
            val highlight = FontSpanFactory.createFontSpan(textView.context, R.font.open_sans_semibold)
            // Positions come from the original text; spans never change the characters, so these
            // offsets stay valid through the loop.
            val start = textView.text.toString().indexOf(word)
            if (start < 0) continue
            spannable.setSpan(highlight, start, start+word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    fun linkifyTexts(textView: TextView, links: ArrayList<Pair<String, View.OnClickListener>>) {
        val spannable = SpannableString(textView.text)
        for (pair in links) {
            val clicker = NoUnderlineLinkSpan(pair)
            // indexOf gives -1 when the text is missing, and setSpan then throws
            // IndexOutOfBoundsException, which the catch absorbs. Only the first occurrence gets a
            // link.
            val start = textView.text.toString().indexOf(pair.first)
            try {
                spannable.setSpan(clicker, start, start+pair.first.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: IndexOutOfBoundsException) {
                // text not found; leave it without a link
            }
        }
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    fun getAnimatorDurationScale(context: Context): Float {
        // Returns 1 when the setting is absent and 0 when the user has turned animations off.
        return Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f
        )
    }

    fun decodeBitmap(context: Context, uri: Uri): Bitmap? {
        return context
            .contentResolver
            .openFileDescriptor(uri, "r")
            ?.let { descriptor ->
                val bitmap: Bitmap? = BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor)
                descriptor.close()
                bitmap
            }
    }

    /**
     * Builds only the path; the file itself comes into being when something writes to it. mkdirs
     * creates the images folder on first use.
     */
    fun Context.createImageFile(): File =
        File(
            File(cacheDir, "images").also {
                it.mkdirs()
            },
            FileNameGenerator.timestampedName("jpg")
        )

    private fun Context.createTextFile(name: String?): File {
        return File(
            File(cacheDir, "text").also {
                it.mkdirs()
            },
            (name ?: System.currentTimeMillis().toString()) + ".txt"
        )
    }

    /**
     * Copies the content at uri into a new cache image file and returns its absolute path, or null
     * when no descriptor can be opened.
     */
    fun Context.copyUriToFile(uri: Uri): String? {
        val pfd = contentResolver.openFileDescriptor(uri, "r")
        val fd: FileDescriptor? = pfd?.fileDescriptor
        return if (fd != null) {
            val file = createImageFile()
            // pfd.use closes the descriptor after copyTo has closed both streams.
            pfd?.use { FileInputStream(fd).copyTo(file) }
            file.absolutePath
        } else null
    }

    fun buildImagePart(file: File, key: String): MultipartBody.Part {
        // key becomes the form field name and the file's name is sent as the part's filename, with
        // image/jpeg as the content type whatever the file holds.
        return MultipartBody.Part.createFormData(
            key, file.name,
            file.asRequestBody("image/jpeg".toMediaType())
        )
    }

    fun isValidPassword(password: String): Boolean {
        // Only the length is checked: "abcdefgh" passes, while the 7-character "abc1234" fails.
        return password.length >= 8
    }

    fun isValidEmail(email: String): Boolean {
        // isNotEmpty rejects "" before the pattern runs.
        return email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun parseDaysFromText(text: String): Int {
        // Finds the first number followed by whitespace and the plural "days": "Free 14 days"
        // gives 14, while "1 day" has no match and gives 0.
        val pattern = """(\d+)\s+days""".toRegex() // Look for a number followed by " days"
        val matchResult = pattern.find(text)
        return matchResult?.groups?.get(1)?.value?.toInt() ?: 0
    }

    /**
     * Generic error utility
     *
     * sends the exception to Crashlytics
     */
    fun Throwable.reportError() {
        FirebaseCrashlytics.getInstance().recordException(this)
    }

    /**
     * JvmName keeps this function from clashing with the extension above, which compiles to the
     * same static signature, reportError(Throwable), on the JVM.
     */
    @JvmName("reportThrowable") fun reportError(e: Throwable) = e.reportError()
}
