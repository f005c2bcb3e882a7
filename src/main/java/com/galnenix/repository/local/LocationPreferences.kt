/*
 * Persists the location settings in one SharedPreferences file: the chosen location, the list of
 * countries and regions, the current state name and a list of zone ids. Objects are stored as Gson
 * JSON. locationState is split over two keys: an integer type decides which LocationState subclass
 * the stored JSON is parsed into, so the setter writes both keys and the getter reads both.
 * Instances come only from getInstance.
 */
package com.galnenix.repository.local

import android.app.Application
import android.content.SharedPreferences
import androidx.core.content.edit
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.remote.pojo.PojoCountry
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LocationPreferences private constructor(private val context: Application) {
    private val mSharedPreferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, 0)
    private val gson: Gson = Gson()
    /**
     * Private integer tag (0 to 3) recorded next to the location JSON, because the JSON alone does
     * not say which subclass to rebuild.
     */
    private var locationType: Int
        get() = mSharedPreferences.getInt(KEY_LOCATION_TYPE, LOCATION_TYPE_NONE)
        private set(type) {
            mSharedPreferences.edit { putInt(KEY_LOCATION_TYPE, type) }
        }
    var allRegions: List<PojoCountry>
        get() {
            val data = mSharedPreferences.getString(KEY_ALL_REGIONS, null)

            // With no stored JSON, the getter returns an empty list instead of null; a stored "[]"
            // also gives an empty list.
            return data?.let {
                gson.fromJson(it, Array<PojoCountry>::class.java).toList()
            } ?: emptyList()
        }
        set(data) {
            // The whole list is replaced on each set, so adding one country means reading,
            // changing and writing back the full list.
            mSharedPreferences.edit { putString(KEY_ALL_REGIONS, gson.toJson(data)) }
        }

    var currentState: String
        get() {
            // A missing key gives "", so callers never see null.
            return mSharedPreferences.getString(KEY_CURRENT_STATE, "") ?: ""
        }
        set(state) {
            mSharedPreferences.edit { putString(KEY_CURRENT_STATE, state) }
        }

    var locationState: LocationState
        get() {
            // Without stored JSON, the result is LocationNone whatever type is recorded.
            val impl = mSharedPreferences.getString(KEY_LOCATION_STATE, null)
                ?: return LocationState.LocationNone

            // Example: if the type is 2, the JSON is parsed as LocationManual. An unknown type
            // such as 7 falls to LocationNone.
            return when (locationType) {
                LOCATION_TYPE_AUTOMATIC -> gson.fromJson(impl, LocationState.LocationAutomatic::class.java)
                LOCATION_TYPE_MANUAL -> gson.fromJson(impl, LocationState.LocationManual::class.java)
                LOCATION_TYPE_MANUAL_MAP -> gson.fromJson(impl, LocationState.LocationManualMap::class.java)
                else -> LocationState.LocationNone
            }
        }
        set(locationDetails) {
            // Records the type before the JSON, so the getter can pick the matching class for the
            // JSON written next.
            when (locationDetails) {
                is LocationState.LocationAutomatic -> {
                    locationType = LOCATION_TYPE_AUTOMATIC
                }

                is LocationState.LocationManual -> {
                    locationType = LOCATION_TYPE_MANUAL
                }

                is LocationState.LocationManualMap -> {
                    locationType = LOCATION_TYPE_MANUAL_MAP
                }

                is LocationState.LocationNone -> {
                    locationType = LOCATION_TYPE_NONE
                }
            }

            // Written in its own edit, separate from the type. A LocationNone value is also
            // serialized, but its getter branch ignores the JSON.
            mSharedPreferences.edit {
                putString(KEY_LOCATION_STATE, gson.toJson(locationDetails))
            }
        }

    fun getStateRegionZoneIds(): List<String> {
        val impl = mSharedPreferences.getString(KEY_STATE_REGION_ZONE_IDS, null)
        val list = ArrayList<String>()
        // Both a missing key and an empty string return a new empty list.
        if (impl == null || impl.isEmpty()) {
            return list
        }
        // The TypeToken subclass carries List<String> at runtime, which a plain class literal
        // cannot express, so Gson builds a list of strings.
        return gson.fromJson(impl, StringListTypeToken().type)
    }

    /**
     * Subclassing TypeToken keeps the generic argument available to Gson despite erasure.
     */
    private class StringListTypeToken : TypeToken<List<String>>()

    fun setStateRegionZoneIds(stateRegionZoneIds: List<String>) {
        mSharedPreferences.edit { putString(KEY_STATE_REGION_ZONE_IDS, gson.toJson(stateRegionZoneIds)) }
    }

    companion object {
        private const val PREFS_NAME = "prefs_location"
        private const val KEY_LOCATION_TYPE = "key_location_type"
        private const val KEY_LOCATION_STATE = "key_location_state"
        private const val KEY_STATE_REGION_ZONE_IDS = "key_state_region_zone_ids"
        private const val KEY_ALL_REGIONS = "key_all_regions"
        private const val KEY_CURRENT_STATE = "key_current_state"

        private const val LOCATION_TYPE_NONE = 0
        private const val LOCATION_TYPE_AUTOMATIC = 1
        private const val LOCATION_TYPE_MANUAL = 2
        private const val LOCATION_TYPE_MANUAL_MAP = 3

        /**
         * The first Application passed in is kept; later calls return that instance and ignore
         * their argument.
         */
        private var instance: LocationPreferences? = null
        fun getInstance(context: Application): LocationPreferences {
            if (instance == null) {
                instance = LocationPreferences(context)
            }
            return instance!!
        }
    }
}
