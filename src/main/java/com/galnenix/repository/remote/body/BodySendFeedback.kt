/*
 * Carries a feedback request's four values; only matchesId may be null.
 */
package com.galnenix.repository.remote.body

data class BodySendFeedback(

    var speciesId: String,

    var matchesId: String?,

    var feedback: String,

    var speciesDetailsResponse: String
)
