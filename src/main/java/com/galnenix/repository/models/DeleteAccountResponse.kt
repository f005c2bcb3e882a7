/*
 * Wraps a single string body for an account-deletion response.
 */
package com.galnenix.repository.models

data class DeleteAccountResponse(val body: String)
