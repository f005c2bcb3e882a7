package com.galnenix.repository.remote

import com.galnenix.repository.remote.pojo.ErrorResponse
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

object ApiCallHelperAlt {

    /**
     * Returns null when there is no error body or it is not ErrorResponse JSON.
     */
    private fun ApiCallHelperAlt.parseError(e: HttpException) : ErrorResponse? {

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
     * Like ApiCallHelper.safeApiCall, except the result is cast to Response. A null or other
     * result fails the cast and ends up as GenericError(null, null).
     */
    suspend fun safeApiCall(dispatcher: CoroutineDispatcher, apiCall: suspend () -> Any?): ApiResult{
        return withContext(dispatcher) {
            try {

                val response = apiCall.invoke() as Response<*>

                if (response.isSuccessful) {

                    ApiResult.Success(response)

                } else {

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
