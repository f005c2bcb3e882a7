/*
 * Maps each stored species entity to a ModelSpecies through SpeciesMapper, keeping input order;
 * empty input returns empty.
 */
package app.mapper

import com.galnenix.repository.local.entities.EntitySpecies
import com.galnenix.repository.models.ModelSpecies

object SpeciesEntityListMapper {

    fun toSpeciesModels(from: List<EntitySpecies>): List<ModelSpecies> {
        return mutableListOf<ModelSpecies>().apply {
            for (entity in from) {
                add(SpeciesMapper.toModelSpecies(entity))
            }
        }
    }
}
