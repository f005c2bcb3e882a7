/*
 * Holds a username and email.
 */
package com.galnenix.repository.models

data class ModelUserInfo(
    val username: String,
    val email: String
) {

    /**
     * First character of username, else the email's first character, else an empty string.
     */
    val initial get() = username.firstOrNull()?.toString() ?: email.firstOrNull()?.toString() ?: ""

}
