package app.mapper

import app.entity.ModelSpecies2
import com.galnenix.repository.models.ModelSpecies

object SpeciesMapper {
    /**
     * groupName takes the entity's commonName; the other fields copy across by matching name.
     */
    fun toModelSpecies(from: ModelSpecies2): ModelSpecies = ModelSpecies(
        id = from.id,
        name = from.name,
        barCode = from.barCode,
        coverImageUrl = from.coverImageUrl,
        isFish = from.isFish,
        groupName = from.commonName
    )
}
