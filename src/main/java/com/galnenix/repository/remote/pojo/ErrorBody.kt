/*
 * Wraps one error entry whose message text may be null.
 */
package com.galnenix.repository.remote.pojo

data class ErrorBody(val message: String?)
