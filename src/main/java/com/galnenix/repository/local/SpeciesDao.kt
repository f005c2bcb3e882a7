/*
 * Declares the Room data-access contract for the EntitySpecies table, imported here as Species. It
 * offers bulk insert that skips existing ids, keyword and id queries returned as LiveData,
 * blocking lookups by id, region or state, and targeted column updates.
 * SpeciesDaoHelper.replaceSpecies builds a sync step from these calls: it deletes ids missing from
 * an incoming list, updates the rows that exist, then inserts the new ones.
 */
package com.galnenix.repository.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galnenix.repository.local.entities.EntitySpecies as Species

@Dao
interface SpeciesDao {
    /**
     * Removes every row, favourites included; there is no filter.
     */
    @Query("delete from EntitySpecies")
    fun clearSpecies()

    /**
     * IGNORE means an id already in the table keeps its existing row, including its favourite
     * flag, while new ids in the same list are still inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertSpecies(species: MutableList<Species>)

    /**
     * Every row, ordered case-insensitively by name in the implementation; it emits again after
     * any change to the table.
     */
    fun observeAllSpecies(): LiveData<List<Species>>

    /**
     * Each keyword query matches the name as a substring and filters on its own combination of
     * the water, favourite, kosher and poisonous flags; an empty keyword matches every name.
     */
    fun observeSpeciesCategory(keyword: String): LiveData<List<Species>>
    fun observeSpeciesDetail(keyword: String): LiveData<List<Species>>
    fun observeSpeciesFavourite(keyword: String): LiveData<List<Species>>
    fun observeSpeciesRegions(keyword: String): LiveData<List<Species>>
    fun observeSpeciesZones(keyword: String): LiveData<List<Species>>
    fun observeSpeciesByName(keyword: String): LiveData<List<Species>>
    fun observeSpeciesByStateList(keyword: String): LiveData<List<Species>>
    fun observeSpeciesRegionList(keyword: String): LiveData<List<Species>>
    fun observeSpeciesRegulations(keyword: String): LiveData<List<Species>>
    fun observeSpeciesImage(keyword: String): LiveData<List<Species>>
    fun observeSpeciesIsKosher(keyword: String): LiveData<List<Species>>
    fun observeSpeciesScientificName(keyword: String): LiveData<List<Species>>
    fun observeRegulations(keyword: String): LiveData<List<Species>>
    fun observeSpeciesStates(keyword: String): LiveData<List<Species>>
    fun observeSpeciesFreshWater(keyword: String): LiveData<List<Species>>
    fun observeSpeciesThumbnail(keyword: String): LiveData<List<Species>>
    fun observeFreshWaterFavourites(keyword: String): LiveData<List<Species>>
    fun observeSaltWaterFavouriteKosherPoisonous(keyword: String): LiveData<List<Species>>
    fun observeKosherSpecies(keyword: String): LiveData<List<Species>>
    fun observePoisonousSpecies(keyword: String): LiveData<List<Species>>
    fun observeSaltWaterKosher(keyword: String): LiveData<List<Species>>
    fun observeSaltWaterFavouriteKosher(keyword: String): LiveData<List<Species>>
    fun observeSaltWaterKosherPoisonous(keyword: String): LiveData<List<Species>>

    /**
     * Emits the single row with that id, or null while no such row exists.
     */
    @Query("select * from EntitySpecies where id = :id")
    fun observeSpeciesNames(id: String): LiveData<Species?>

    @Query("select count(id) from EntitySpecies")
    fun getSpeciesCount(): Int

    /**
     * Used by replaceSpecies to find which local ids disappeared from the incoming list.
     */
    @Query("select id from EntitySpecies")
    fun getSpeciesIds(): List<String>

    /**
     * Species of that region (or state) that have no regulations stored yet.
     */
    fun getRegionsOf(regionId: String): List<Species>

    /**
     * Same matching as getRegionsOf, but against the states column.
     */
    fun getStatesOf(stateId: String): List<Species>

    /**
     * The Boolean is stored as 1 or 0; an unknown id changes nothing.
     */
    @Query("Update EntitySpecies set favourite = :favourite where id = :id")
    fun setFavourite(id: String, favourite: Boolean)

    /**
     * Updates the row with this id; profile, referenceImgUrls, regulations and states keep their
     * values. An unknown id updates nothing.
     */
    fun updateSpecies(
        id: String,
        name: String,
        scientificName: String,
        thumbImageUrl: String?,
        referenceImgUrl: String?,
        regions: String?,
        favourite: Boolean,
        isKosher: Boolean,
        isPoisonous: Boolean,
        isSaltWater: Boolean,
        isFreshWater: Boolean
    )

    /**
     * Overwrites all three detail columns at once, so passing null for one of them clears that
     * column.
     */
    @Query(
        "UPDATE EntitySpecies " + "SET profile = :profile, referenceImgUrls = :referenceImgUrls, regulations = :regulations " + "WHERE id = :id"
    )
    fun updateSpeciesProfile(
        id: String,
        referenceImgUrls: String?,
        regulations: String?,
        profile: String?
    )

    /**
     * In SpeciesDaoImpl this runs SpeciesDaoHelper.replaceSpecies on the given list, so it syncs
     * the table to that list.
     */
    fun deleteSpeciesList(species: MutableList<Species>)

    @Query("delete from EntitySpecies where id = :id")
    fun deleteSpecies(id: String)

    /**
     * Blocking lookup by primary key; returns null when the id is absent.
     */
    @Query("select * from " + "EntitySpecies where id = :id")
    fun getSpeciesById(id: String): Species?

    object SpeciesDaoHelper {
        // Order matters: stale rows go first, then existing rows are refreshed, then missing ones
        // are added. Example: local ids [a, b] and incoming [b, c] delete a, update b (the update
        // for c matches nothing), and the insert adds c while skipping b. An empty incoming list
        // deletes every row.
        fun replaceSpecies(dao: SpeciesDao, species: MutableList<Species>) {
            val localIdList = dao.getSpeciesIds()

            val remoteIdList: MutableList<String> = ArrayList()
            for (s in species) {
                remoteIdList.add(s.id)
            }

            // List subtraction removes every local id that also appears in the incoming list,
            // leaving only ids no longer present remotely.
            val removedSpeciesIds = localIdList - remoteIdList

            for (id in removedSpeciesIds) {
                dao.deleteSpecies(id)
            }

            // Rows whose id exists are updated in place; their detail columns and states are kept.
            for (s in species) {
                dao.updateSpecies(
                    s.id, s.name, s.scientificName, s.thumbImageUrl, s.referenceImgUrl, s.regions, s.favourite, s.isKosher, s.isPoisonous, s.isSaltWater, s.isFreshWater
                )
            }

            // insert the full list; rows that already exist are ignored
            dao.insertSpecies(species)
        }
    }
}
