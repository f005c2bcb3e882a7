/*
 * Prints the token or the failure message it receives to standard output.
 */
package com.galnenix.views.activities

import callbacks.TokenListener

class TokenCallback : TokenListener {

    override fun onToken(token: String) {
        println(token)
    }

    override fun onFailure(errorMessage: String) {
        println(errorMessage)
    }
}
