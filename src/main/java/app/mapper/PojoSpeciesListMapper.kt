package app.mapper

import com.galnenix.repository.remote.pojo.PojoSpecies

object PojoSpeciesListMapper {

    /**
     * Output keeps the input order; empty input yields an empty list.
     */
    fun toSpeciesList(from: List<PojoSpecies>): List<Species> {
        return mutableListOf<Species>().apply {
            for (pojo in from) {
                add(SpeciesMapper2.toSpecies(pojo))
            }
        }
    }
}
