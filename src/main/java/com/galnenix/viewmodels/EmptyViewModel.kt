/*
 * Adds nothing to BaseViewModel, giving a view model with only inherited behavior.
 */
package com.galnenix.viewmodels

import android.app.Application

class EmptyViewModel(application: Application) : BaseViewModel(application)
