/*
 * Copies six values from a stored species entity into a ModelSpecies, including the favourite
 * flag; nothing is computed or given a default.
 */
package app.mapper

import com.galnenix.repository.local.entities.EntitySpecies
import com.galnenix.repository.models.ModelSpecies

object SpeciesMapper {
    /**
     * The fields copy across by matching name.
     */
    fun toModelSpecies(from: EntitySpecies): ModelSpecies = ModelSpecies(
        id = from.id,
        name = from.name,
        scientificName = from.scientificName,
        thumbImageUrl = from.thumbImageUrl,
        referenceImgUrl = from.referenceImgUrl,
        favourite = from.favourite
    )
}
