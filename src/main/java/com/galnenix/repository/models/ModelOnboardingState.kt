/*
 * Pairs a state name with its availability flag as a value.
 */
package com.galnenix.repository.models

data class ModelOnboardingState(val name:String, val available:Boolean)
