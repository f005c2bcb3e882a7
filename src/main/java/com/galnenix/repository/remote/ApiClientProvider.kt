package com.galnenix.repository.remote

import android.text.TextUtils
import app.ui.helpers.LanguageInterceptor
import com.galnenix.utils.BearerToken
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClientProvider {

    const val CONNECT_TIMEOUT = "CONNECT_TIMEOUT"
    const val READ_TIMEOUT = "READ_TIMEOUT"
    const val WRITE_TIMEOUT = "WRITE_TIMEOUT"

    private var client: GalneNixApi? = null

    /** The API's address: the system property api.base.url when set. */
    val baseUrl: String get() = System.getProperty("api.base.url", "https://app.anglerapp.example/anglerapi/api/v1/")

    /**
     * The same client as getApiClient(), for callers that read it as a property.
     */
    val apiClient: GalneNixApi
        @JvmName("apiClient") get() = getApiClient()

    /**
     * A request can set its own timeouts through CONNECT_TIMEOUT, READ_TIMEOUT and WRITE_TIMEOUT
     * headers given in milliseconds, for example "30000". A missing or empty header keeps the
     * client value. A value that is not a number throws NumberFormatException.
     */
    private val timeoutInterceptor = Interceptor { chain ->
        val request = chain.request()

        var connectTimeout = chain.connectTimeoutMillis()
        var readTimeout = chain.readTimeoutMillis()
        var writeTimeout = chain.writeTimeoutMillis()

        val connectNew = request.header(CONNECT_TIMEOUT) ?: ""
        val readNew = request.header(READ_TIMEOUT) ?: ""
        val writeNew = request.header(WRITE_TIMEOUT) ?: ""

        connectTimeout = if (!TextUtils.isEmpty(connectNew)) connectNew.toInt() else connectTimeout
        readTimeout = if (!TextUtils.isEmpty(readNew)) readNew.toInt() else readTimeout
        writeTimeout = if (!TextUtils.isEmpty(writeNew)) writeNew.toInt() else writeTimeout

        chain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
            .proceed(request)
    }

    /**
     * The client is built once on first use and then reused for every later call. The base URL is the
     * system property api.base.url when set.
     */
    fun getApiClient(): GalneNixApi {

        if (this.client == null) {
            val builder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())

            val okBuilder = OkHttpClient().newBuilder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(BearerToken())
                .addInterceptor(LanguageInterceptor())

            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BASIC

            okBuilder.addInterceptor(logging)

            // Interceptors run in the order they are added. The logging interceptor runs first, and
            // the timeout headers are also sent on to the server.
            okBuilder.addInterceptor(timeoutInterceptor)

            val retrofit = builder.client(okBuilder.build()).build()

            this.client = retrofit.create(GalneNixApi::class.java)
        }

        return client!!
    }
}
