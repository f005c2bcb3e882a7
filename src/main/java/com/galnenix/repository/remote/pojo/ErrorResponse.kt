/*
 * Holds a status and error list, exposing only the first error's message.
 */
package com.galnenix.repository.remote.pojo

data class ErrorResponse(val status: Int, val errors: List<ErrorBody>?) {
    val errorMessage: String?
        get() = if (errors != null && errors.isNotEmpty()) errors[0].message else null
}
