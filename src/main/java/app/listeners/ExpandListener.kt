/*
 * One no-argument callback, onExpand, signalling an expand request.
 */
package app.listeners

interface ExpandListener {
    fun onExpand()
}
