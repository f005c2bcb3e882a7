package app.mapper

import app.entity.ModelSpecies2
import com.galnenix.repository.models.ModelSpecies

object SpeciesEntityListMapper {

    /**
     * Keeps input order and size; an empty input gives an empty list.
     */
    fun toSpeciesModels(from: List<ModelSpecies2>): List<ModelSpecies> {
        return mutableListOf<ModelSpecies>().apply {
            for (entity in from) {
                add(SpeciesMapper.toModelSpecies(entity))
            }
        }
    }
}
