/*
 * An onboarding view model with no behavior beyond its base class.
 */
package com.galnenix.viewmodels

import android.app.Application

class OnboardingViewModel(application: Application) : BaseViewModel(application) {
}
