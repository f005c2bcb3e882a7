/*
 * Sends events to Firebase Analytics through one shared instance that getInstance creates from the
 * Application on first use. Most helpers reduce a model object to one string and pass it to
 * logCustomEvent, which sends it as the ITEM_NAME parameter of a Bundle. logEvent sends a bare
 * name with no parameters.
 */
package app.ui.helpers

import android.app.Application
import android.os.Bundle
import com.galnenix.repository.models.ModelArticle
import com.galnenix.repository.models.ModelBlog
import com.galnenix.repository.models.SpeciesDetail
import com.galnenix.repository.remote.pojo.PojoMatchResult
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsLogger private constructor(
    private val analytics: FirebaseAnalytics
) {

    companion object {
        private const val TAG = "EventLogger"

        /**
         * Holds the first logger built; later getInstance calls return it and ignore their
         * application argument.
         */
        private var instance: AnalyticsLogger? = null

        fun getInstance(application: Application): AnalyticsLogger {
            if (instance != null)
                return checkNotNull(instance)
            else {
                instance = AnalyticsLogger(
                    FirebaseAnalytics.getInstance(application)
                )
                return checkNotNull(instance)
            }
        }
    }

    fun logEvent(name: String) {
        analytics.logEvent(name, null)
    }

    fun logOnboardingLocation(location: String) {
        logCustomEvent("ob_location", location)
    }

    fun logArticle(article: ModelArticle) {
        logCustomEvent("blog_article", article.title)
    }

    fun logBlog(blog: ModelBlog) {
        logCustomEvent("blog_feed", blog.title)
    }

    fun logScanResult(scanResult: PojoMatchResult) {
        // Only the first entry of local is logged; an empty list or a null name sends an empty
        // string.
        val genusName = scanResult.local.firstOrNull()?.name.orEmpty()
        logCustomEvent("scan_result", genusName)
    }

    fun logFavorited(detail: SpeciesDetail?) {
        // A null detail still logs the event, with an empty string as its name.
        val genusName = detail?.name.orEmpty()
        logCustomEvent("favorited", genusName)
    }

    fun logCustomEvent(key: String, value: String?) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, value)
        analytics.logEvent(key, bundle)
    }

}
