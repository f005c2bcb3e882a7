/*
 * Keeps the country list, with its states, regions and zones, that is fetched from the API and
 * persisted in LocationPreferences. fetchCountries only returns the wrapped API result, so the
 * caller must pass the fetched list to updateCountries for it to be stored. Reads always come back
 * from the preferences. The singleton is built lazily with the same double-checked pattern used by
 * the other repositories.
 */
package com.galnenix.repository

import android.app.Application
import com.galnenix.repository.local.LocationPreferences
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.GalneNixApi
import com.galnenix.repository.remote.pojo.PojoCountry
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class LocationRepository private constructor(private val webService: GalneNixApi, private val prefs: LocationPreferences) {


    /**
     * The getter reads from preferences on every access, so there is no in-memory copy to go
     * stale.
     */
    private val countries: List<PojoCountry>
        get() = prefs.allRegions

    /**
     * Sets the state ID on every region and zone from its parent state, then stores the list
     * locally.
     */
    private fun linkStateIds(list: List<PojoCountry>) {
        // The IDs are linked before saving so the stored copy already carries each child's
        // stateID, for example every region under state 7 gets stateID 7.
        list.forEach { pojoCountry ->
            pojoCountry.states.forEach { pojoState ->
                pojoState.regions.forEach { it.stateID = pojoState.id }
                pojoState.zones.forEach { it.stateID = pojoState.id }
            }
        }
        prefs.allRegions = list
    }

    suspend fun fetchCountries(dispatcher: CoroutineDispatcher = Dispatchers.IO) = ApiCallHelper.safeApiCall(dispatcher) {
        webService.getAllCountries()
    }


    /**
     * With null nothing is written, and the call just returns the currently stored list.
     */
    fun updateCountries(list: List<PojoCountry>? = null): List<PojoCountry> {
        list?.let {
            linkStateIds(it)
        }

        // This returns what preferences hold after the write, not the argument itself.
        return this.countries
    }


    // ********************************************** object ********************************************************** //
    companion object {
        @Volatile
        private var INSTANCE: LocationRepository? = null

        private fun getInstance() = INSTANCE

        private fun setInstance(repository: LocationRepository) {
            INSTANCE = repository
        }

        /**
         * The second check inside the lock stops two threads from each building an instance.
         */
        fun getInstance(context: Application): LocationRepository {
            getInstance()?.apply { return this }
            synchronized(this) {
                getInstance()?.apply { return this }
                return LocationRepository(
                    ApiClientProvider.getApiClient(),
                    LocationPreferences.getInstance(context)
                ).apply { setInstance(this) }
            }
        }
    }

}
