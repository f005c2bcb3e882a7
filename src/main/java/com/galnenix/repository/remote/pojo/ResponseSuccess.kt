/*
 * Pairs a wrapped payload with an error list that may be null.
 */
package com.galnenix.repository.remote.pojo

data class ResponseSuccess<T>(
    val body: ResponseData<T>,
    val errors: List<ErrorBody>?
)
