/*
 * Adds an Accept-Language header with the default locale's language code, such as "en", to each
 * request before passing it on.
 */
package app.ui.helpers

import java.io.IOException
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

class LanguageInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        try {
            val locale: Locale = Locale.getDefault()


            val lang = locale.language
            val request = original.newBuilder()
                .addHeader("Accept-Language", lang)
                .build()
            return chain.proceed(request)
        } catch (e: java.lang.Exception) {
            throw IOException(e.message)
        }
    }

    companion object
}
