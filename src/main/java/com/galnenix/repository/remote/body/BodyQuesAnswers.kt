/*
 * Pairs one question identifier with its list of answer strings.
 */
package com.galnenix.repository.remote.body

data class BodyQuesAnswers(
    var quesId: String,
    var answers: List<String>
)
