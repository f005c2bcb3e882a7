/*
 * Delivers a token string on success, or an error message on failure.
 */
package callbacks

interface TokenListener {
    fun onToken(token: String)
    fun onFailure(errorMessage: String)
}
