/*
 * An empty marker interface that declares no methods to implement.
 */
package app.ui.listeners

interface LoadMoreListener
