/*
 * Converts a remote species record into the local database entity.
 */
package app.mapper

import com.galnenix.repository.local.entities.EntitySpecies
import com.galnenix.repository.remote.pojo.PojoSpecies
import com.google.gson.Gson

object SpeciesMapper2 {

    /**
     * One Gson instance serves every call. Region and state lists are stored as JSON text, and a
     * null list stays null instead of being serialized.
     */
    private val gson = Gson()

    /**
     * The three positional arguments after favourite are always null.
     */
    fun toSpecies(from: PojoSpecies): EntitySpecies = EntitySpecies(
        id = from.id,
        name = from.name,
        scientificName = from.scientificName,
        thumbImageUrl = from.thumbImageUrl,
        referenceImgUrl = from.referenceImgUrl,
        regions = if (from.regions != null) gson.toJson(from.regions) else null,
        states = if (from.states != null) gson.toJson(from.states) else null,
        favourite = from.favourite,
        null,
        null,
        null,
        isKosher = from.kosher,
        isPoisonous = from.poisonous,
        isSaltWater = from.saltWater,
        isFreshWater = from.freshWater
    )

}
