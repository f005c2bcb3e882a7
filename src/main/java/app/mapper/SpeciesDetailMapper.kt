package app.mapper

import app.entity.ModelSpecies2
import com.galnenix.repository.models.SpeciesDetail
import com.galnenix.repository.models.SpeciesProfile
import com.galnenix.repository.models.SpeciesRegulation
import com.google.gson.Gson

object SpeciesDetailMapper {

    private val gson = Gson()

    /**
     * regulationDetail and profile stay null when their JSON is null.
     */
    fun toSpeciesDetail(from: ModelSpecies2): SpeciesDetail = SpeciesDetail(
        id = from.id,
        name = from.name,
        barCode = from.barCode,
        commonNames = when {
            // A JSON array of names takes priority; without it the single commonName is wrapped in
            // a list, and with neither the list is empty.
            from.commonNamesJson != null -> gson.fromJson(from.commonNamesJson, Array<String>::class.java).toMutableList()
            from.commonName != null -> arrayListOf(from.commonName!!)
            else -> arrayListOf()
        },
        isFish = from.isFish,
        regulationDetail = if (from.regulationJson != null) gson.fromJson(
            from.regulationJson,
            SpeciesRegulation::class.java
        ) else null,
        profile = if (from.profileJson != null) gson.fromJson(
            from.profileJson,
            SpeciesProfile::class.java
        ) else null,
    )
}
