/*
 * Joins a remote API client with a local species DAO behind one process-wide object, which is
 * obtained through getInstance. The observe methods pass a keyword filter straight to a DAO query
 * and return its result. The suspend methods run a web call inside safeApiCall on a caller-chosen
 * dispatcher, which defaults to IO. The save and update methods write to the DAO, and some of them
 * launch their own IO coroutine so the caller returns at once. clearSession wipes the stored
 * species and drops the shared instance, so the next getInstance call builds a new repository.
 */
package com.galnenix.repository

import android.app.Application
import app.mapper.PojoSpeciesListMapper
import com.galnenix.repository.local.AppDatabase
import com.galnenix.repository.local.SpeciesDao
import com.galnenix.repository.models.ModelMatchIds
import com.galnenix.repository.models.SpeciesDetail
import com.galnenix.repository.remote.ApiCallHelper.safeApiCall
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.GalneNixApi
import com.galnenix.repository.remote.body.BodySendFeedback
import com.galnenix.repository.remote.pojo.PojoSpecies
import com.google.gson.Gson
import com.galnenix.repository.local.entities.EntitySpecies
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The constructor is private, so instances come only from getInstance, which wires in the shared
 * API client and the DAO of the app database.
 */
class FishRepository private constructor(private val webService: GalneNixApi, private val database: SpeciesDao) {

    /**
     * SimpleDateFormat keeps mutable state, so syncRegion formats inside a lock on this object.
     * The pattern gives a two-digit month, a two-digit day and a four-digit year, joined by
     * hyphens.
     */
    private val dateFormat = SimpleDateFormat("MM-dd-yyyy", Locale.getDefault())
    private val gson by lazy { Gson() }

    companion object {
        // For Singleton instantiation
        @Volatile
        private var instance: FishRepository? = null

        fun getInstance(context: Application) = instance ?: synchronized(this) {
            instance ?: FishRepository(ApiClientProvider.apiClient, AppDatabase.getInstance(context).appDao).also { instance = it }
        }
    }

    //region Species
    fun observeSaltwaterFav(keyword: String = "") = database.observeSpeciesRegulations(keyword)

    /**
     * Only keyword reaches the DAO; category is accepted but not forwarded.
     */
    fun observeSaltwaterKosher(keyword: String = "", category: String = "") = database.observeSaltWaterKosher(keyword)

    fun observeFreshwaterFavPoisonous(keyword: String = "") = database.observeSpeciesIsKosher(keyword)

    fun observeAllKosherPoisonous(keyword: String = "") = database.observeSpeciesByStateList(keyword)

    fun observeFreshwaterKosherPoisonous(keyword: String = "") = database.observeSpeciesFreshWater(keyword)

    fun observeSaltwaterFavKosher(keyword: String = "") = database.observeSaltWaterFavouriteKosher(keyword)

    fun observeSaltwater(keyword: String = "") = database.observeSpeciesZones(keyword)

    fun observeFreshwater(keyword: String = "") = database.observeSpeciesScientificName(keyword)

    fun observeFreshwaterPoisonous(keyword: String = "") = database.observeSpeciesImage(keyword)

    fun observeSaltwaterKosherPoisonous(keyword: String = "") = database.observeSaltWaterKosherPoisonous(keyword)

    fun observeSaltwaterFavKosherPoisonous(keyword: String = "") = database.observeSaltWaterFavouriteKosherPoisonous(keyword)

    fun observeFreshwaterKosher(keyword: String = "") = database.observeSpeciesStates(keyword)

    fun observeAllFavKosher(keyword: String = "") = database.observeSpeciesDetail(keyword)

    fun observeFreshwaterFav(keyword: String = "") = database.observeFreshWaterFavourites(keyword)

    fun observeAllKosher(keyword: String = "") = database.observeKosherSpecies(keyword)

    fun observeSaltwaterFavPoisonous(keyword: String = "") = database.observeSpeciesRegionList(keyword)

    fun observeAllFav(keyword: String = "") = database.observeSpeciesRegions(keyword)

    fun observeFreshwaterFavKosher(keyword: String = "") = database.observeSpeciesFavourite(keyword)

    /**
     * Takes an id rather than a search keyword and forwards it to observeSpeciesNames.
     */
    fun observeSpeciesDetail(id: String) = database.observeSpeciesNames(id)

    fun observeAllPoisonous(keyword: String = "") = database.observePoisonousSpecies(keyword)

    fun observeSaltwaterPoisonous(keyword: String = "") = database.observeSpeciesByName(keyword)

    fun observeAllFavPoisonous(keyword: String = "") = database.observeRegulations(keyword)

    fun observeFreshwaterFavKosherPoisonous(keyword: String = "") = database.observeSpeciesCategory(keyword)

    fun observeAllFavKosherPoisonous(keyword: String = "", category: String = "") = database.observeSpeciesThumbnail(keyword)

    /**
     * Neither keyword nor category is forwarded; the DAO query takes no arguments.
     */
    fun observeAll(keyword: String = "", category: String = "") = database.observeAllSpecies()

    //endregion Species

    fun hasSpecies(): Boolean = database.getSpeciesCount() != 0

    suspend fun fetchAllSpecies(
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) = safeApiCall(dispatcher) {
        webService.getSpecies()
    }

    suspend fun fetchNearbySpecies(
        lat : Double,
        lng : Double,
        id : String,
        state : String,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) = safeApiCall(dispatcher) {
        webService.getNearbyRegions(lat, lng, id, state)
    }

    suspend fun updateFlag(
        id: String,
        value: Boolean,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) = safeApiCall(dispatcher) {
        webService.setSpeciesFavorite(id, value)
    }

    suspend fun sendFeedback(
        speciesId: String,
        matchId: String?,
        feedback: String,
        speciesDetails: SpeciesDetail,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) = safeApiCall(dispatcher) {
        // Convert SpeciesDetail to Json Body for the request
        val detailJson = gson.toJson(speciesDetails)

        // Prepare request body
        val requestBody = BodySendFeedback(
            speciesId,
            matchId,
            feedback,
            detailJson
        )

        // API call
        webService.sendFeedback(requestBody)
    }

    /**
     * Returns the regions field of the matching entity, or null when getSpeciesById finds no row.
     */
    fun findSpeciesName(id: String): String? {
        return database.getSpeciesById(id)?.regions
    }

    /**
     * Fire-and-forget: the write runs in a new IO scope and the method returns before it finishes.
     * Image URLs are always serialised to JSON, but a null regulation or profile is passed as SQL
     * null rather than as the JSON text for null.
     */
    fun saveSpeciesDetail(data: SpeciesDetail) {
        CoroutineScope(Dispatchers.IO).launch {
            database.updateSpeciesProfile(
                data.id,
                gson.toJson(data.referenceImgUrls),
                if (data.regulation != null) gson.toJson(data.regulation) else null,
                if (data.profile != null) gson.toJson(data.profile) else null
            )
        }
    }

    /**
     * The pojos go through PojoSpeciesListMapper first, and the mapped list reaches the DAO as a
     * mutable copy.
     */
    fun saveSpeciesList(data: List<PojoSpecies>) {
        database.deleteSpeciesList(PojoSpeciesListMapper.toSpeciesList(data).toMutableList())
    }

    /**
     * Changes only the local row; updateFlag is the matching remote call, and nothing here orders
     * the two.
     */
    fun updateValue(id: String, value: Boolean, dispatcher: CoroutineDispatcher = Dispatchers.IO) {
        CoroutineScope(dispatcher).launch {
            database.setFavourite(id, value)
        }
    }

    /**
     * Setting instance to null makes the next getInstance build a fresh repository. References
     * already handed out still point at this object.
     */
    fun clearSession() {
        database.clearSpecies()
        instance = null
    }

    /**
     * A non-null state takes priority and regionId is then ignored; only when state is null is the
     * lookup done by regionId.
     */
    fun listRegionSpecies(state: String?, regionId: String): List<EntitySpecies> {
        return if (state == null) database.getRegionsOf(regionId) else database.getStatesOf(state)
    }

    /**
     * The match ids are wrapped in ModelMatchIds so they go as one request body alongside catchId.
     */
    suspend fun submitMatches(catchId: String, matchesId: List<String>, dispatcher: CoroutineDispatcher = Dispatchers.IO) = safeApiCall(dispatcher) {
        val ids = ModelMatchIds(matchesId)
        webService.reportIncorrectMatch(catchId, ids)
    }

    suspend fun syncRegion(
        id: String,
        regionId: String,
        zoneIds: String,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) = safeApiCall(dispatcher) {
        // get Species Details
        val date = synchronized(dateFormat) { dateFormat.format(Date(System.currentTimeMillis())) }
        webService.getSpeciesDetail(
            id,
            regionId,
            zoneIds,
            date
        )
    }
}
