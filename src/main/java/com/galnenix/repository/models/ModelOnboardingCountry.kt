/*
 * Pairs a country name with its states; equality compares both.
 */
package com.galnenix.repository.models

data class ModelOnboardingCountry(val name:String, val states:List<ModelOnboardingState>)
