/*
 * Wraps a string resource id so it can be passed around as a snackbar message value.
 */
package com.galnenix.viewmodels

data class SnackbarRes(val resId: Int)
