/*
 * Wraps a response payload of any type under one data field.
 */
package com.galnenix.repository.remote.pojo

data class ResponseData<T>(
    val data: T
)
