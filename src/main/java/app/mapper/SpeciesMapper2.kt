package app.mapper

import app.model.ModelSpecies2
import com.galnenix.repository.remote.pojo.PojoSpecies
import com.google.gson.Gson

object SpeciesMapper2 {

    private val gson = Gson()

    /**
     * Gson writes a null value as "null", so the explicit checks keep absent regions or states
     * null instead.
     */
    fun toSpecies(from: PojoSpecies): ModelSpecies2 = ModelSpecies2(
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
        kosher = from.kosher,
        poisonous = from.poisonous,
        saltWater = from.saltWater,
        freshWater = from.freshWater
    )

}
