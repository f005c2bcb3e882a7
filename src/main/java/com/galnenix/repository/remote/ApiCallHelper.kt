package com.galnenix.repository.remote

import com.galnenix.repository.remote.pojo.ErrorResponse
import com.google.gson.Gson
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import kotlin.coroutines.CoroutineContext

object ApiCallHelper {

    /**
     * Returns null when there is no error body or it is not ErrorResponse JSON.
     */
    private fun ApiCallHelper.parseError(e: HttpException) : ErrorResponse? {

        try {

            return Gson().fromJson(
                e.response()?.errorBody()?.string(),
                ErrorResponse::class.java
            )

        } catch (exception: Exception) {

            return null
        }
    }

    /**
     * Runs apiCall on context. A successful Response becomes Success, and a failed one becomes
     * GenericError with its status. A result that is not a Response gives GenericError(null,
     * null), and an IOException gives NetworkError.
     */
    suspend fun <T> safeApiCall(context: CoroutineContext, apiCall: suspend () -> T): ApiResult<T>{
        return withContext(context) {
            try {

                val response = apiCall.invoke()

                if (response is Response<*>) {

                    if (response.isSuccessful) {

                        ApiResult.Success(response)

                    }
                    else{

                        // Parse the error body into an ErrorResponse when present.
                        var error: ErrorResponse? = null

                        // The body is read outside the parse try. A read IOException still becomes
                        // NetworkError, while bad JSON only leaves error null and keeps the status
                        // code.
                        val errorBody = response.errorBody()?.string()
                        try {

                            if (errorBody != null) {
                                error = Gson().fromJson(errorBody, ErrorResponse::class.java)
                            }
                        } catch (exception: Exception) {

                            error = null
                        }

                        ApiResult.GenericError(response.code(), error)
                    }
                }
                else {

                    ApiResult.GenericError(null, null)
                }
            } catch (throwable: Throwable) {

                throwable.printStackTrace()

                when (throwable) {

                    is IOException -> return@withContext ApiResult.NetworkError

                    is HttpException -> {

                        // This code will cover scenarios when Retrofit response contains an error body
                        return@withContext ApiResult.GenericError(throwable.code(), parseError(throwable))
                    }

                    else -> return@withContext ApiResult.GenericError(null, null)
                }
            }
        }
    }

}
