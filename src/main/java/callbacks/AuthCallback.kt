/*
 * Reports an outcome: success with no data, or failure with a message.
 */
package callbacks

interface AuthCallback {
    fun onSuccess()
    fun onFailure(errorMessage: String)
}
