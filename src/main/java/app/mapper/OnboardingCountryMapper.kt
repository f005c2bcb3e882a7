/*
 * Builds the onboarding country list from a Firestore query snapshot. Each document becomes one
 * country, with states taken from its available and unavailable string lists. States are sorted by
 * name within each country, and countries are then sorted by name. Sorting happens only after all
 * entries are collected, so document order does not affect the result.
 */
package app.mapper

import com.galnenix.repository.models.ModelOnboardingCountry
import com.galnenix.repository.models.ModelOnboardingState
import com.google.firebase.firestore.QuerySnapshot

object OnboardingCountryMapper {

    /**
     * Orders countries by name with compareValues, which puts a null name before any non-null one.
     */
    private class CountryNameComparator : Comparator<ModelOnboardingCountry> {
        override fun compare(o1: ModelOnboardingCountry, o2: ModelOnboardingCountry): Int {
            return compareValues(o1.name, o2.name)
        }
    }

    /**
     * Orders states by name only, ignoring availability.
     */
    private class StateNameComparator : Comparator<ModelOnboardingState> {
        override fun compare(o1: ModelOnboardingState, o2: ModelOnboardingState): Int {
            return compareValues(o1.name, o2.name)
        }
    }

    /**
     * Documents appear once each, so a country present in two documents yields two entries.
     */
    fun toOnboardingCountries(from: QuerySnapshot): List<ModelOnboardingCountry> {
        return mutableListOf<ModelOnboardingCountry>().apply {
            for (doc in from) {
                // Documents without a "country" field are skipped. A non-string value is kept as
                // its toString text.
                doc.data["country"]?.toString()?.let { name ->
                    add(ModelOnboardingCountry(name = name, states = mutableListOf<ModelOnboardingState>().apply {

                        // Check list of states available
                        (doc.data["states_available"] as? List<*>)?.filterIsInstance<String>()?.let { availList ->
                            availList.forEach { state ->
                                add(
                                    ModelOnboardingState(
                                        name = state,
                                        available = true
                                    )
                                )
                            }
                        }

                        // Check list of states unavailable
                        (doc.data["states_unavailable"] as? List<*>)?.filterIsInstance<String>()?.let { unavailList ->
                            unavailList.forEach { state ->
                                add(
                                    ModelOnboardingState(
                                        name = state,
                                        available = false
                                    )
                                )
                            }
                        }
                        // Sort states
                        if (this.size > 1) {
                            // Available states are added before unavailable ones, and sortWith is
                            // stable. A name listed in both lists therefore keeps its available
                            // entry first. Non-list fields and non-string elements are ignored, so
                            // a country may end up with no states.
                            sortWith(StateNameComparator())
                        }
                    }))
                }
            }
            // Sort countries
            if (this.size > 1) {
                // Lists of zero or one element are already in order, so the sort is skipped for
                // them.
                sortWith(CountryNameComparator())
            }
        }
    }
}
