package com.galnenix.repository.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import entities.Species

@Dao
interface SpeciesDao {
    @Query("delete from EntitySpecies")
    fun clearSpecies()

    /**
     * IGNORE keeps the existing row for a known id, so only new ids are added.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertSpecies(data: List<Species>)

    /**
     * Matches the name as a substring, so "cod" matches "Rock cod". An empty name matches every
     * row. SQLite LIKE ignores ASCII case.
     */
    @Query("select id, name, scientificName, thumbImageUrl, referenceImgUrl, favourite, isKosher, isPoisonous, isSaltWater, isFreshWater, regions from EntitySpecies where name like '%' || :name|| '%' order by name")
    fun observeSpeciesByName(name: String): LiveData<List<PojoSpeciesCard>>

    @Query("select id, name, scientificName, thumbImageUrl, referenceImgUrl, profile, regulations, referenceImgUrls, favourite, isKosher, isPoisonous, isFreshWater, isSaltWater, regions, states from EntitySpecies where id = :id")
    fun observeSpeciesDetail(id: String): LiveData<PojoSpeciesDetail?>

    @Query("select id, name, scientificName, thumbImageUrl, referenceImgUrl, favourite, isKosher, isPoisonous, isSaltWater, isFreshWater, regions, states from EntitySpecies order by name")
    fun observeAllSpecies(): LiveData<List<PojoSpeciesCard>>

    @Query("select * from EntitySpecies where id = :id")
    fun observeSpeciesById(id: String): LiveData<Species?>

    @Query("select thumbImageUrl from EntitySpecies where id = :id")
    fun observeSpeciesThumbnail(id: String): LiveData<String?>

    @Query("select referenceImgUrl from EntitySpecies where id = :id")
    fun observeSpeciesImage(id: String): LiveData<String?>

    @Query("select referenceImgUrls from EntitySpecies where id = :id")
    fun observeRefUrls(id: String): LiveData<String?>

    @Query("select name from EntitySpecies where id = :id")
    fun observeSpeciesNames(id: String): LiveData<String?>

    @Query("select scientificName from EntitySpecies where id = :id")
    fun observeSpeciesScientificName(id: String): LiveData<String?>

    @Query("select regions from EntitySpecies where id = :id")
    fun observeSpeciesRegions(id: String): LiveData<String?>

    @Query("select regions from EntitySpecies where id = :id")
    fun observeSpeciesRegionList(id: String): LiveData<List<String>?>

    @Query("select states from EntitySpecies where id = :id")
    fun observeSpeciesStates(id: String): LiveData<String?>

    @Query("select states from EntitySpecies where id = :id")
    fun observeSpeciesByStateList(id: String): LiveData<List<String>?>

    @Query("select regulations from EntitySpecies where id = :id")
    fun observeRegulations(id: String): LiveData<String?>

    /**
     * Emits null when no row has this id.
     */
    @Query("select favourite from EntitySpecies where id = :id")
    fun observeFavouriteStatus(id: String): LiveData<Boolean?>

    /**
     * This is a substring match on the stored regions text, so a short code can match inside a
     * longer one.
     */
    @Query("select id, name, scientificName, thumbImageUrl, referenceImgUrl, favourite, isKosher, isPoisonous, isSaltWater, isFreshWater, regions from EntitySpecies where regions LIKE '%' || :region|| '%' order by name")
    fun observeSpeciesRegion(region: String): LiveData<List<PojoSpeciesCard>>

    @Query("select count(id) from EntitySpecies")
    fun getSpeciesCount(): Int

    @Query("select id from EntitySpecies")
    fun getSpeciesIds(): List<String>

    @Query("select regulations from EntitySpecies where id = :id")
    fun observeSpeciesZones(id: String): LiveData<String?>

    @Query("select profile from EntitySpecies where id = :id")
    fun observeSpeciesProfile(id: String): LiveData<String?>

    @Query("select regions from EntitySpecies where id = :id")
    fun getRegionsOf(id: String): List<String>

    @Query("select states from EntitySpecies where id = :id")
    fun getStatesOf(id: String): List<String>

    @Query("select isKosher from EntitySpecies where id = :id")
    fun observeSpeciesIsKosher(id: String): LiveData<Boolean>

    @Query("select isKosher from EntitySpecies where id = :id")
    fun observeSpeciesKosher(id: String): LiveData<Boolean?>

    @Query("select isPoisonous from EntitySpecies where id = :id")
    fun observeSpeciesPoisonous(id: String): LiveData<Boolean?>

    @Query("Update EntitySpecies set favourite = :favourite where id = :id")
    fun setFavourite(id: String, favourite: Boolean)

    /**
     * REPLACE deletes any row with this id and inserts a new one. Columns not listed here
     * (profile, referenceImgUrls, regulations, states) become NULL, and favourite takes the value
     * passed in.
     */
    @Query(
        "INSERT OR REPLACE INTO EntitySpecies (id, name, scientificName, thumbImageUrl, referenceImgUrl, regions, favourite, isKosher, isPoisonous, isSaltWater, isFreshWater)" + " VALUES (:id, :name, :scientificName, :thumbImageUrl, :referenceImgUrl, :regions, :favourite, :isKosher, :isPoisonous, :isSaltWater, :isFreshWater)"
    )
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
     * Changes only the three detail columns. An unknown id updates nothing.
     */
    @Query(
        "UPDATE EntitySpecies " + "SET profile = :profile, referenceImgUrls = :referenceImgUrls, regulations = :regulations " + "WHERE id = :speciesId"
    )
    fun updateSpeciesProfile(
        speciesId: String,
        profile: String?,
        referenceImgUrls: String?,
        regulations: String?
    )

    /**
     * Substring match on the states text, ordered by name.
     */
    @Query("select id, name, scientificName, thumbImageUrl, referenceImgUrl, favourite, isKosher, isPoisonous, isSaltWater, isFreshWater, regions, states from EntitySpecies where states LIKE '%' || :state|| '%' order by name")
    fun observeSpeciesState(state: String): LiveData<List<PojoSpeciesCard>>

    @Query("select isFreshWater from EntitySpecies where id = :id")
    fun observeSpeciesFreshWater(id: String): LiveData<Boolean?>

    @Query("select isSaltWater from EntitySpecies where id = :id")
    fun observeSpeciesSaltWater(id: String): LiveData<Boolean?>

    @Query("select favourite from EntitySpecies where id = :id")
    fun observeSpeciesFavourite(id: String): LiveData<Boolean?>

    /**
     * An empty list deletes nothing.
     */
    @Query("delete from EntitySpecies where id in (:ids)")
    fun deleteSpeciesList(ids: List<String>)

    @Query("delete from EntitySpecies where id = :id")
    fun deleteSpecies(id: String)

    @Query("select * from " + "EntitySpecies where id = :id")
    fun getSpeciesById(id: String): Species?

    object SpeciesDaoHelper {
        // Makes the table mirror the given list. Each call runs as its own statement, not as a
        // single transaction.
        fun replaceSpecies(dao: SpeciesDao, species: List<Species>) {
            // Local ids are read before any change, so the difference below reflects the table as
            // it was.
            val localIdList = dao.getSpeciesIds()

            val remoteIdList: MutableList<String> = ArrayList()
            for (s in species) {
                remoteIdList.add(s.id)
            }

            // Ids held locally but absent remotely. For example, local [a, b, c] and remote [b, c,
            // d] gives [a].
            val removedSpeciesIds = localIdList - remoteIdList

            for (id in removedSpeciesIds) {
                dao.deleteSpecies(id)
            }

            // Every remote id is written through REPLACE, so after this loop all ids exist and the
            // IGNORE insert that follows adds no rows. Detail columns and states are left NULL.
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
