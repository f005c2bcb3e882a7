package app.mapper

import com.galnenix.repository.local.entities.EntitySpecies
import com.galnenix.repository.models.SpeciesDetail
import com.galnenix.repository.models.SpeciesProfile
import com.galnenix.repository.models.SpeciesRegulation
import com.google.gson.Gson

object SpeciesDetailMapper {

    private val gson = Gson()

    /**
     * regulation and profile stay null when their JSON is null.
     */
    fun toSpeciesDetail(from: EntitySpecies): SpeciesDetail = SpeciesDetail(
        id = from.id,
        name = from.name,
        scientificName = from.scientificName,
        // A JSON array of image URLs; without it the list is empty.
        referenceImgUrls = if (from.referenceImgUrls != null) gson.fromJson(from.referenceImgUrls, Array<String>::class.java).toList() else listOf(),
        favourite = from.favourite,
        regulation = if (from.regulations != null) gson.fromJson(
            from.regulations,
            SpeciesRegulation::class.java
        ) else null,
        profile = if (from.profile != null) gson.fromJson(
            from.profile,
            SpeciesProfile::class.java
        ) else null,
    )
}
