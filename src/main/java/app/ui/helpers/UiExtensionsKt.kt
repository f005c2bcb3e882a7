package app.ui.helpers

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import detector.ObjectDetector
import com.galnenix.R
import com.galnenix.utils.AppUtils
import com.galnenix.views.activities.AnchorActivity
import com.galnenix.views.activities.FullImageActivity
import com.galnenix.repository.models.ModelPromoPackage
import com.galnenix.repository.models.ModelRegion
import com.galnenix.repository.models.ModelSubscriptionPackage
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.googleProduct
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.bumptech.glide.load.engine.GlideException
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.roundToInt

fun openFullScreen(activity: AppCompatActivity, url: String) = openFullScreen(activity, arrayListOf(url), 0)

fun Double.roundTo(decimalPlaces: Int): Double {
    // The pattern gets one '#' per decimal place: 2 places gives "#.##", which drops trailing
    // zeros.
    var df = "#."
    for (i in 0 until decimalPlaces) {
        df += "#"
    }

    val decimalFormat = DecimalFormat(df, DecimalFormatSymbols(Locale.ENGLISH))
    val s = decimalFormat.format(this)
    return s.toDouble()
}

fun openFullScreen(activity: AppCompatActivity, file: File) =
    openFullScreen(activity, arrayListOf(file.absolutePath), 0, true)

fun Float.roundTo(decimalPlaces: Int) = toDouble().roundTo(decimalPlaces).toFloat()

fun openFullScreen(activity: AppCompatActivity, files: ArrayList<File>) = openFullScreen(
    activity,
    files.map { it.absolutePath }.toArrayList(),
    0,
    true
)

fun openFullScreen(activity: AppCompatActivity, urls: ArrayList<String>, index: Int, isFile: Boolean = false) {
    // index selects which image is shown first. isFile marks the entries as local paths rather
    // than URLs.
    activity.startActivity(
        Intent(activity, FullImageActivity::class.java)
            .putExtra("extra_images", urls)
            .putExtra("extra_current_index", index)
            .putExtra("extra_is_file", isFile)
    )
}

/**
 * Begins an animation for this [ViewGroup] with default transition.
 */
fun ViewGroup.beginAnimation() {
    TransitionManager.beginDelayedTransition(this)
}

/**
 * Capitalizes the first letter of each word in the provided [String].
 *
 * @return The capitalized string.
 */
@Suppress("DEPRECATION")
fun String.capitalizeWords(): String {
    // The text is split on single spaces, so runs of spaces survive as empty pieces. Each word is
    // lowercased first, e.g. "hELLO wORLD" becomes "Hello World".
    return split(" ").joinToString(" ") {
        it.lowercase(Locale.getDefault()).capitalize()
    }
}

/**
 * Returns the X-coordinate of the center of the view.
 *
 * @return The X-coordinate of the center.
 */
fun View.centerX(): Int {
    // x includes translation. The half pixel is truncated, e.g. x 10 and width 25 give 22.
    return (x + (width / 2.0)).toInt()
}

/**
 * Returns the Y-coordinate of the center of the view.
 *
 * @return The Y-coordinate of the center.
 */
fun View.centerY(): Int {
    return (y + (height / 2.0)).toInt()
}

/**
 * Applies a fade-off animation to the view.
 */
fun View.fadeOff() {
    // Starting from 1 makes every fade run the full range, even after an interrupted fade.
    this.alpha = 1F
    this.animate().setInterpolator(FastOutSlowInInterpolator()).alpha(0F)
}

/**
 * Applies a fade-on animation to the view.
 */
fun View.fadeOn() {
    this.alpha = 0F
    this.animate().setInterpolator(FastOutSlowInInterpolator()).alpha(1F)
}

/**
 * Sets the visibility of the view with a fading animation.
 *
 * @param isVisible True for visible, false for gone.
 * @param delay The duration of the transition animation.
 */
fun View.fadeVisibility(isVisible: Boolean, delay: Long = 250) {
    val transition = Fade(if (isVisible) Fade.IN else Fade.OUT)
    transition.duration = delay
    transition.addTarget(this)
    // The view must have a ViewGroup parent, and the transition runs on that parent.
    val root = this.parent as ViewGroup
    TransitionManager.beginDelayedTransition(root, transition)
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * Fills the given Bitmap into a square canvas with a white background.
 *
 * @return A Bitmap with the same width and height.
 */
fun Bitmap.fillSquare(): Bitmap {
    // The bitmap is centered on a white square the size of its longer side: 200x100 becomes
    // 200x200, drawn at (0, 50). Transparent pixels end up white.
    val size = max(width, height)
    val result = Bitmap.createBitmap(
        size, size,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(result)
    canvas.drawColor(Color.WHITE)

    canvas.drawBitmap(
        this,
        (size - width) / 2f,
        (size - height) / 2f,
        null
    )

    return result
}

/**
 * Formats a given timestamp using this SimpleDateFormat.
 *
 * @param timeStamp The timestamp in milliseconds to format.
 * @return The formatted date string.
 */
fun SimpleDateFormat.formatMillis(timeStamp: Long): String {
    val date = Date(timeStamp)
    return format(date)
}

/**
 * Formats a given timestamp in the provided time zone using this SimpleDateFormat.
 *
 * @param timezone The Time Zone to format in.
 * @param timeStamp The timestamp in milliseconds to format.
 */
fun SimpleDateFormat.formatTimezoneMillis(timezone: TimeZone, timeStamp: Long): String {

    val calendar: Calendar = Calendar.getInstance(timezone)
    calendar.timeInMillis = timeStamp
    return format(calendar.time)
}

fun StoreProduct.formattedPrice(): String = price.formatted

/**
 * This is empty when there is no free trial, and otherwise an ISO 8601 period such as "P7D".
 */
fun StoreProduct.freeTrialPeriod(): String = subscriptionOptions?.freeTrial?.freePhase?.billingPeriod?.iso8601 ?: ""

fun Offerings.getAllPackages(): List<Package> {
    val packages = mutableListOf<Package>()

    // Packages from every offering are concatenated. A package that belongs to several offerings
    // appears once per offering.
    all.forEach { (_, offering) ->
        packages += offering.availablePackages
    }
    return packages
}

fun Context.getColorFromRes(id: Int) = ContextCompat.getColor(this, id)

fun Context.getColorStateListFromRes(id: Int) = ColorStateList.valueOf(getColorFromRes(id))

fun List<ModelRegion>.getCommaSeparatedZoneIds() = joinToString(",") { it.id }

fun Package.getConsumableCount(): Int {
    // The credit count is read from the product description. Non-numeric text gives 0.
    return product.description.toIntOrNull() ?: 0
}

/**
 * The index wraps around: size 3 and index 7 give element 1. An empty array throws
 * ArithmeticException. A negative index gives a negative remainder, which fails the array access.
 */
fun IntArray.getCyclic(index: Int): Int = this[index % size]

fun Context.getDrawableFromRes(id: Int) = ContextCompat.getDrawable(this, id)

fun PackageType.getHalfString(resources: Resources): String = when (this) {
    PackageType.MONTHLY -> resources.getString(R.string.per_month)
    PackageType.TWO_MONTH -> resources.getString(R.string.per_two_months)
    PackageType.THREE_MONTH -> resources.getString(R.string.per_three_months)
    PackageType.SIX_MONTH -> resources.getString(R.string.per_six_months)
    PackageType.ANNUAL -> resources.getString(R.string.per_year)
    else -> resources.getString(R.string.empty)
}

/**
 * The Google Play product id is preferred, with id as the fallback for other stores.
 */
fun StoreProduct.getIdentifier(): String =
    googleProduct?.productId ?: id

/**
 * Micros are converted to currency units: 35_990_000 becomes 35.99. No intro offer gives 0.0.
 */
fun StoreProduct.getIntroPriceAmount(): Double =
    (subscriptionOptions?.introOffer?.introPhase?.price?.amountMicros ?: 0)
        .toDouble() / 1_000_000

fun Offerings.getMyOffering(promoCode: String? = null): Offering? {
    var offering: Offering? = if (promoCode == null) {
        getOffering("mixed")
    } else {
        // The last package whose offering matches the promo code decides the result.
        var matched: Offering? = null
        for (pack in getAllPackages()) {
            // Offering ids are matched against the promo code case-insensitively.
            if (pack.presentedOfferingContext.offeringIdentifier.lowercase() == promoCode.lowercase()) {
                matched = getOffering(pack.offering)
            }
        }
        matched
    }
    // Any miss, including an unmatched promo code, falls back to the "mixed" offering. The result
    // is null only when that offering is absent too.
    if (offering == null) offering = getOffering("mixed")
    return offering
}

/**
 * Months are counted as 30 days, so an annual package is 360 days.
 */
fun Package.getNoOfDays(): Int? =
    getNoOfMonths()?.let { it * 30 }

fun Package.getNoOfMonths(): Int? = when (packageType) {
    PackageType.MONTHLY -> 1
    PackageType.TWO_MONTH -> 2
    PackageType.THREE_MONTH -> 3
    PackageType.SIX_MONTH -> 6
    PackageType.ANNUAL -> 12
    else -> null
}

/**
 * A null or unmatched planIdentifier yields the unknown-plan string.
 */
fun Offerings.getPlanString(planIdentifier: String?, resources: Resources): String =
    getAllPackages().find { it.product.getIdentifier() == planIdentifier }
        ?.let {
            when (it.packageType) {
                PackageType.MONTHLY -> resources.getString(R.string.monthly_plan)
                PackageType.TWO_MONTH -> resources.getString(R.string.two_months_plan)
                PackageType.THREE_MONTH -> resources.getString(R.string.three_months_plan)
                PackageType.SIX_MONTH -> resources.getString(R.string.six_months_plan)
                PackageType.ANNUAL -> resources.getString(R.string.yearly_plan)
                else -> resources.getString(R.string.plan_unknown)
            }
        }
        ?: resources.getString(R.string.plan_unknown)

fun StoreProduct.getPriceAmount(): Double =
    price.amountMicros.toDouble() / 1_000_000

fun Offerings.getPromoPackage(promoCode: String?): ModelPromoPackage? {
    // This is null when the promo code is null, names no offering, or names an offering without an
    // annual package.
    val pack = getPromoPackageRaw(promoCode) ?: return null
    val days = pack.getNoOfDays() ?: return null
    // Days come from getNoOfDays, so an annual package counts 360 days. An intro price of 35.99
    // gives about 0.0999 a day, shown as 0.09 after DOWN rounding.
    val pricePerDay = pack.product.getIntroPriceAmount() / days
    // This is an integer percentage from micros, truncated by Long division: original 59_990_000
    // and intro 35_990_000 give 2_400_000_000 / 59_990_000 = 40. It requires a non-zero full
    // base-plan price, since a zero divisor throws ArithmeticException.
    val percentage = (((originalPriceAmountMicros(pack.product) -
            introductoryPriceAmountMicros(pack.product)) * 100) /
            originalPriceAmountMicros(pack.product)).toInt()
    val currencyFormatter = NumberFormat.getCurrencyInstance()
    // The currency comes from the product, while symbol placement follows the device locale. An
    // unknown currency code makes Currency.getInstance throw.
    currencyFormatter.currency = Currency.getInstance(
        pack.product.priceCurrencyCode()
    )
    currencyFormatter.roundingMode = RoundingMode.DOWN
    return ModelPromoPackage(
        rawPackage = pack,
        trialPeriod = AppUtils.parseFreeTrialDays(pack.product.description),
        originalPrice = originalPrice(pack.product),
        discountedPrice = introductoryPrice(pack.product),
        pricePerDay = currencyFormatter.format(pricePerDay),
        discountPercent = percentage
    )
}

/**
 * Only the annual package of the offering named by the code counts. A null code gives null.
 */
fun Offerings.getPromoPackageRaw(promoUrlPlanIndex: String?): Package? =
    promoUrlPlanIndex?.let { getOffering(it)?.annual }

fun EntitlementInfo.getPromotionalPlanString(resources: Resources): String? {
    // This is logged for every entitlement, before the store check.
    Log.e("Revenuecat subscription", identifier)
    // Non-promotional entitlements yield null.
    if (store != Store.PROMOTIONAL) return null

    // The first match wins, so the order of these checks decides identifiers that contain several
    // keywords. Every check except the last is case-sensitive.
    if (identifier.contains("daily")) {
        return resources.getString(R.string.promotional_plan, "One Day")
    }
    if (identifier.contains("weekly")) {
        return resources.getString(R.string.promotional_plan, "One Week")
    }
    if (identifier.contains("monthly")) {
        return resources.getString(R.string.promotional_plan, "One Month")
    }
    if (identifier.contains("two_month")) {
        return resources.getString(R.string.promotional_plan, "Two Months")
    }
    if (identifier.contains("three_month")) {
        return resources.getString(R.string.promotional_plan, "Three Months")
    }
    if (identifier.contains("six_month")) {
        return resources.getString(R.string.promotional_plan, "Six Months")
    }
    if (identifier.contains("yearly")) {
        return resources.getString(R.string.promotional_plan, "One Year")
    }
    if (identifier.contains("lifetime")) {
        return resources.getString(R.string.promotional_plan, "Lifetime")
    }
    // Only this check ignores case.
    if (identifier.lowercase().contains("pro")) {
        return resources.getString(R.string.promotional_plan, "Pro")
    }
    return resources.getString(R.string.promotional_plan, "Unknown")
}

@Suppress("DEPRECATION")
fun Activity.getScreenWidthHeight(): Pair<Int, Int> {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // On API 30 and above, system-bar insets are subtracted whether or not the bars are
        // currently shown.
        val windowMetrics = windowManager.currentWindowMetrics
        val insets = windowMetrics.windowInsets
            .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

        val bounds = windowMetrics.bounds
        val screenWidth = bounds.width() - insets.left - insets.right
        val screenHeight = bounds.height() - insets.top - insets.bottom
        return Pair(screenWidth, screenHeight)
    }

    val metrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(metrics)
    return Pair(metrics.widthPixels, metrics.heightPixels)
}

fun Store.getStoreName(): String {
    // Store names become lowercase with spaces, e.g. PLAY_STORE gives "play store".
    var storeText = name.replace("_", " ")
    storeText = storeText.lowercase(Locale.ROOT)
    return storeText
}

fun PackageType.getSubscriptionTitle(resources: Resources): String = when (this) {
    PackageType.MONTHLY -> resources.getString(R.string.monthly)
    PackageType.TWO_MONTH -> resources.getString(R.string.two_months)
    PackageType.THREE_MONTH -> resources.getString(R.string.three_months)
    PackageType.SIX_MONTH -> resources.getString(R.string.six_months)
    PackageType.ANNUAL -> resources.getString(R.string.yearly)
    else -> resources.getString(R.string.subscription_unknown)
}

/**
 * Selects the top result from a list of Recognition objects.
 *
 * @return The filtered Recognition object with the highest confidence.
 */
fun List<ObjectDetector.Recognition>.getTopResult(): ObjectDetector.Recognition? {
    // Only entries with isFiltered set and a non-null confidence qualify, and the highest
    // confidence wins. Ties keep list order because the sort is stable. No qualifying entry yields
    // null.
    return filter { it.isFiltered && it.confidence != null }
        .sortedByDescending { it.confidence }
        .getOrNull(0)
}

/**
 * Returns the total height of the views at positions before [lastPosition].
 */
fun RecyclerView.getTotalChildHeightAbove(lastPosition: Int): Int {
    var totalHeight = 0
    val firstPosition = layoutManager?.childCount ?: 0

    // The loop walks indices 0 through childCount inclusive and adds only those below lastPosition. An
    // index where getChildAt yields null adds 0, and with no layout manager only index 0 is visited.
    for (i in 0..firstPosition) {
        if (i < lastPosition) {
            totalHeight += (layoutManager?.getChildAt(i)?.height ?: 0)
        }
    }
    return totalHeight
}

/**
 * Sets the visibility of the view to GONE with an optional animation.
 *
 * @param parentView The parent view for animation purposes.
 * @param animated True to apply animation, false otherwise.
 */
fun View.hideAnimated(parentView: ViewGroup, animated: Boolean = true) {
    // This does nothing when the view is already GONE, so repeated calls do not restart the fade.
    if (this.visibility != View.GONE) {
        this.visibility = View.GONE
        fadeOff()
        if (animated) {
            parentView.beginAnimation()
        }
    }
}

/**
 * Hides the keyboard for the provided [EditText].
 */
fun EditText.hideKeyboard() {
    clearFocus()
    val imm =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(
        windowToken,
        0
    )
}

/**
 * Returns the formatted introductory price for the product.
 */
private fun introductoryPrice(product: StoreProduct): String =
    product.subscriptionOptions?.introOffer?.introPhase?.price?.formatted ?: ""

/**
 * Returns the introductory price amount in micros for the product.
 */
private fun introductoryPriceAmountMicros(product: StoreProduct): Long =
    product.subscriptionOptions?.introOffer?.introPhase?.price?.amountMicros ?: 0

fun CustomerInfo.isPremiumActive(): Boolean {
    // Premium means the entitlement keyed exactly "Pro" is active. A missing entitlement counts as
    // inactive.
    val entitlement = entitlements["Pro"]
    return entitlement?.isActive ?: false
}

/**
 * CUSTOM packages are the credit items that toModelSubscriptionPackage turns into consumables.
 */
fun Package.isConsumable(): Boolean = packageType == PackageType.CUSTOM

/**
 * A promo is valid only when its offering exists and has exactly one package.
 */
fun Offerings.isValidPromo(promoCode: String): Boolean =
    getOffering(promoCode)?.availablePackages?.size == 1

inline fun ImageView.load(
    url: String,
    crossinline onLoadingFinished: () -> Unit = {}
) {
    // Both callbacks return false, so Glide still delivers the image or error to the view.
    // onLoadingFinished runs on both success and failure.
    val listener = object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            onLoadingFinished()
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            onLoadingFinished()
            return false
        }
    }
    Glide.with(this).load(url).dontAnimate().dontTransform().listener(listener).into(this)
}

/**
 * Allows to go to next line in EditText on click of enter key.
 */
fun EditText.multilineIme(imeOption: Int) {
    imeOptions = imeOption
    inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
    // Text wraps only with horizontal scrolling off. MAX_VALUE removes any line cap set in the
    // layout.
    setHorizontallyScrolling(false)
    maxLines = Integer.MAX_VALUE
}

/**
 * Returns the formatted original price for the product.
 */
private fun originalPrice(product: StoreProduct): String =
    product.subscriptionOptions?.basePlan?.fullPricePhase?.price?.formatted ?: ""

/**
 * Returns the original price amount in micros for the product.
 */
private fun originalPriceAmountMicros(product: StoreProduct): Long =
    product.subscriptionOptions?.basePlan?.fullPricePhase?.price?.amountMicros ?: 0

fun StoreProduct.priceCurrencyCode(): String = price.currencyCode

/**
 * # Get the height of screen in pixels.
 */
fun Context.screenHeight(): Int = resources.displayMetrics.heightPixels

/**
 * # Get the width of screen in pixels.
 */
fun Context.screenWidth(): Int = resources.displayMetrics.widthPixels

fun TextView.setClickableHtmlText(htmlString: String) {
    val htmlText = HtmlCompat.fromHtml(
        htmlString.trim(),
        HtmlCompat.FROM_HTML_MODE_LEGACY
    )
    // Copying into a SpannableString gives a mutable span set, so the URL spans can be swapped.
    val strBuilder = SpannableString(htmlText)
    val urls = strBuilder.getSpans(0, strBuilder.length, URLSpan::class.java)
    for (span in urls) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        // Each URL span is replaced by a clickable span over the same range with the same flags,
        // so links open AnchorActivity.
        strBuilder.removeSpan(span)
        strBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                context.startActivity(
                    Intent(context, AnchorActivity::class.java)
                        .putExtra("extra_action", "action_url")
                        .putExtra("extra_url", span.url)
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Links keep the text's own color and stay underlined.
                ds.color = currentTextColor
                ds.isUnderlineText = true
            }
        }, start, end, flags)
    }
    this.text = strBuilder
    // A ClickableSpan receives taps only when LinkMovementMethod is set. The transparent highlight
    // hides the press background.
    this.movementMethod = LinkMovementMethod.getInstance()
    highlightColor = Color.TRANSPARENT
}

fun TextView.setClickableText(
    textString: String
) {
    // The view shows the raw string, while spans are collected on a separate parsed copy.
    text = textString
    val builder: Spannable = SpannableString(HtmlCompat.fromHtml(textString, 0))
    // Bare web addresses are linked as well as HTML anchors.
    Linkify.addLinks(builder, Linkify.WEB_URLS)
    val urls = builder.getSpans(0, builder.length, URLSpan::class.java)
    val urlOverrides: ArrayList<Pair<String, View.OnClickListener>> = ArrayList<Pair<String, View.OnClickListener>>()
    for (span in urls) {
        urlOverrides.add(
            Pair(
                span.url,
                View.OnClickListener {
                    context.startActivity(
                        Intent(context, AnchorActivity::class.java)
                            .putExtra("extra_action", "action_url")
                            .putExtra("extra_url", span.url)
                    )
                }
            )
        )
    }
    AppUtils.linkifyTexts(this, urlOverrides)
}

/**
 * Sets the width of the view to 0 (match constraint) with an optional animation.
 *
 * @param parentView The parent view for animation purposes.
 * @param animated True to apply animation, false otherwise.
 */
fun View.setFullWidth(parentView: ViewGroup, animated: Boolean = true) {
    val layoutParams = this.layoutParams
    // A width of 0 acts as match-constraint only inside a ConstraintLayout. Nothing changes unless
    // the width is WRAP_CONTENT.
    if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
        layoutParams.width = 0
        if (animated) {
            parentView.beginAnimation()
        }
    }
}

/**
 * Sets an OnClickListener on the TextView to show a popup menu.
 *
 * @param menuId The ID of the menu resource to inflate.
 * @param listener The callback to be invoked when a menu item is clicked.
 */
fun TextView.setMenu(menuId: Int, listener: PopupMenu.OnMenuItemClickListener) {
    this.setOnClickListener {
        showMenu(menuId, listener)
    }
}

/**
 * Sets the text color of the TextView using a color resource.
 *
 * @param id The color resource ID.
 */
fun TextView.setTextColorRes(id: Int) =
    setTextColor(context.getColorFromRes(id))

/**
 * Sets the text in the EditText and places the cursor at the end of the text.
 *
 * @param text The text to set.
 */
fun EditText.setTextWithCursorToEnd(text: String) {
    setText(text)
    // This uses the EditText's own text length after setText, which keeps the cursor in range if
    // input filters changed the stored text.
    setSelection(this.text.length)
}

/**
 * Sets the color of unselected stars in a RatingBar to grey.
 */
fun RatingBar.setUnselectedStarColor() {
    // The progress drawable must be a LayerDrawable. Layer 0 is the background layer, which is
    // what shows for unselected stars.
    val progressDrawable = this.progressDrawable as LayerDrawable
    val unselectedColor = context.getColorFromRes(R.color.grey)
    progressDrawable.getDrawable(0).setTint(unselectedColor)
}

/**
 * Sets the width of the view to WRAP_CONTENT with an optional animation.
 *
 * @param parentView The parent view for animation purposes.
 * @param animated True to apply animation, false otherwise.
 */
fun View.setWrapWidth(parentView: ViewGroup, animated: Boolean = true) {
    val layoutParams = this.layoutParams
    if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        if (animated) {
            parentView.beginAnimation()
        }
    }
}

/**
 * Sets the visibility of the view to VISIBLE with an optional animation.
 *
 * @param parentView The parent view for animation purposes.
 * @param animated True to apply animation, false otherwise.
 */
fun View.showAnimated(parentView: ViewGroup, animated: Boolean = true) {
    // This does nothing when the view is already VISIBLE. fadeOn restarts alpha from 0.
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
        fadeOn()
        if (animated) {
            parentView.beginAnimation()
        }
    }
}

/**
 * Shows a popup menu anchored to this view.
 *
 * @param menuId The ID of the menu resource to inflate.
 * @param listener The callback to be invoked when a menu item is clicked.
 */
fun View.showMenu(menuId: Int, listener: PopupMenu.OnMenuItemClickListener) {
    PopupMenu(context, this).apply {
        inflate(menuId)
        setOnMenuItemClickListener(listener)
        show()
    }
}

/**
 * Sets the visibility of the view with a sliding animation.
 *
 * @param isVisible True for visible, false for gone.
 * @param delay The duration of the transition animation.
 */
fun View.slideVisibility(isVisible: Boolean, delay: Long = 250) {
    val transition = Slide(Gravity.START)
    transition.duration = delay
    transition.addTarget(this)
    val root = this.parent as ViewGroup
    TransitionManager.beginDelayedTransition(root, transition)
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * This always returns a new ArrayList copy, which the ArrayList-based openFullScreen needs.
 */
fun <E> List<E>.toArrayList(): ArrayList<E> {
    val arrayList = ArrayList<E>()
    arrayList.addAll(this)
    return arrayList
}

fun Package.toModelSubscriptionPackage(
    resources: Resources, planMonthlyPrice: Double?
): ModelSubscriptionPackage? {
    val currencyFormatter = NumberFormat.getCurrencyInstance()
    currencyFormatter.currency = Currency.getInstance(
        product.priceCurrencyCode()
    )
    // DOWN truncates rather than rounds, so a per-month price is never shown above its exact
    // value.
    currencyFormatter.roundingMode = RoundingMode.DOWN
    val months = getNoOfMonths()
    // Only CUSTOM packages are accepted without a month count. They become one-time credit items,
    // and every other unknown type yields null.
    if (months == null) {
        if (packageType != PackageType.CUSTOM) return null
        return ModelSubscriptionPackage(
            rawPackage = this,
            title = resources.getString(R.string.consumable_credit_title, getConsumableCount()),
            pricePerMonth = resources.getString(R.string.per_credit, product.formattedPrice()),
            totalPrice = resources.getString(R.string.per_credit, product.formattedPrice()),
            billingCycle = resources.getString(R.string.one_time),
            savingsPercent = null,
            consumable = true,
            promo = false,
            isBestSavings = false,
            totalPriceOriginal = null
        )
    }

    val monthVal = months
    val introOffer = product.subscriptionOptions?.introOffer
    val freeTrial = product.subscriptionOptions?.freeTrial
    val introOfferPrice = product.subscriptionOptions?.introOffer?.introPhase?.price?.amountMicros
    val freeTrialPrice = product.subscriptionOptions?.freeTrial?.freePhase?.price?.amountMicros
    val basePrice = product.subscriptionOptions?.basePlan?.introPhase?.price?.amountMicros
    val introPrice = introductoryPriceAmountMicros(product)
    val hasIntroPrice = introPrice != 0L


    if (hasIntroPrice) {
        // With an intro price, both the per-month figure and the discount use the intro amount.
        // Example: full 59.99 and intro 35.99 over 12 months give 2.9991 a month and a discount of
        // 100 - round(59.99) = 40.
        val individualMonthPrice = product.getIntroPriceAmount() / monthVal
        // Any month count other than 12 gets the Monthly title and the "mo" suffix, including two,
        // three and six months.
        val title = if (months == 12) "Yearly" else "Monthly"

        return ModelSubscriptionPackage(
            rawPackage = this,
            title = title,
            pricePerMonth = resources.getString(
                R.string.per_month_purchase,
                currencyFormatter.format(individualMonthPrice)
            ),
            totalPrice = resources.getString(
                R.string.price_and_period,
                introductoryPrice(product),
                if (months == 12) "yr" else "mo"
            ),
            billingCycle = if (months == 12) resources.getString(
                R.string.price_per_period,
                product.pricePerMonth()?.formatted,
                "mo"
            )
            else resources.getString(R.string.one_month),
            savingsPercent = 100 - (product.getIntroPriceAmount() * 100 /
                    product.getPriceAmount()).roundToInt(),
            consumable = false,
            promo = true,
            isBestSavings = false,
            totalPriceOriginal = resources.getString(
                R.string.price_and_period,
                product.formattedPrice(),
                if (months == 12) "yr" else "mo"
            )
        )
    } else {
        // Without an intro price, the per-month figure comes from the full price, e.g. 59.99 / 12
        // = 4.9992, which the DOWN-rounding formatter shows as 4.99.
        val individualMonthPrice = (product.getPriceAmount() / monthVal.toDouble())
        val title = if (months == 12) "Yearly" else "Monthly"

        return ModelSubscriptionPackage(
            rawPackage = this,
            title = title,
            pricePerMonth = resources.getString(
                R.string.per_month_purchase,
                currencyFormatter.format(individualMonthPrice)
            ),
            totalPrice = resources.getString(
                R.string.price_and_period,
                product.formattedPrice(),
                if (months == 12) "yr" else "mo"
            ),
            billingCycle = if (months == 12) resources.getString(
                R.string.price_per_period,
                product.pricePerMonth()?.formatted,
                "mo"
            )
            else resources.getString(R.string.one_month),
            savingsPercent = planMonthlyPrice?.let {
                // Exact Double equality: the monthly plan compared with itself (price / 1.0) gives
                // the same value, so it gets no discount. Example: planMonthlyPrice 9.99 and an
                // annual price of 59.99 give 4.9992 a month, and (9.99 - 4.9992) * 100 / 9.99 =
                // 49.96, shown as 50.
                if (individualMonthPrice == planMonthlyPrice) null else
                    ((planMonthlyPrice - individualMonthPrice) * 100 / planMonthlyPrice).roundToInt()
            },
            consumable = false,
            promo = false,
            isBestSavings = false,
            totalPriceOriginal = planMonthlyPrice?.let {
                // The comparison price is the monthly plan scaled to this package's length, e.g.
                // 9.99 * 12 = 119.88 per "yr". It is null under the same equality rule as the
                // discount.
                if (individualMonthPrice == planMonthlyPrice) null else
                    resources.getString(
                        R.string.price_and_period,
                        currencyFormatter.format(planMonthlyPrice * monthVal),
                        if (months == 12) "yr" else "mo"
                    )
            }
        )
    }
}

fun File.toUri(context: Context): Uri? {
    return try {
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths, and that case returns null. The authority string must match the
        // provider declared for the app.
        FileProvider.getUriForFile(
            context,
            "com.galnenix.fileprovider",
            this
        )
    } catch (illegalArgumentException: IllegalArgumentException) {
        illegalArgumentException.printStackTrace()
        null
    }
}

/**
 * Toggles the width of the view between WRAP_CONTENT and 0 (match constraint) with an optional animation.
 *
 * @param parentView The parent view for animation purposes.
 * @param animated True to apply animation, false otherwise.
 */
fun View.toggleFullWidth(parentView: ViewGroup, animated: Boolean = true) {
    val layoutParams = this.layoutParams
    if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
        layoutParams.width = 0
    } else {
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }
    if (animated) {
        parentView.beginAnimation()
    }
}

/**
 * Toggles the visibility of the view between VISIBLE and GONE with an optional animation.
 *
 * @param parentView The parent view for animation purposes.
 * @param animated True to apply animation, false otherwise.
 */
fun View.toggleVisibilityAnimated(parentView: ViewGroup, animated: Boolean = true) {
    // INVISIBLE counts as not visible, so an INVISIBLE view is shown.
    if (this.visibility == View.VISIBLE) {
        this.hideAnimated(parentView, animated)
    } else {
        this.showAnimated(parentView, animated)
    }
}

/**
 * Triggers a device vibration for a brief duration.
 */
fun Context.vibrateDevice() {
    val vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    // This is a 100 ms one-shot vibration at default strength. Nothing happens when the service is
    // unavailable.
    vibrator?.vibrate(
        VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE)
    )
}
