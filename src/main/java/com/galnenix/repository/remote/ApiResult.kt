/*
 * Gives the outcome of an API call: a success value, a network failure, or an error with an
 * optional status code and body.
 */
package com.galnenix.repository.remote

import com.galnenix.repository.remote.pojo.ErrorResponse

sealed class ApiResult<out T> {
    data class Success<out T>(val value: T) : ApiResult<T>()
    object NetworkError : ApiResult<Nothing>()
    data class GenericError(val code: Int?, val error: ErrorResponse?) : ApiResult<Nothing>()
}
