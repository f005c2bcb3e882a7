/*
 * Maps each species record to a stored species entity through SpeciesMapper2, keeping input order.
 */
package app.mapper

import com.galnenix.repository.local.entities.EntitySpecies
import com.galnenix.repository.remote.pojo.PojoSpecies

object PojoSpeciesListMapper {

    fun toSpeciesList(from: List<PojoSpecies>): List<EntitySpecies> {
        return mutableListOf<EntitySpecies>().apply {
            for (pojo in from) {
                add(SpeciesMapper2.toSpecies(pojo))
            }
        }
    }
}
