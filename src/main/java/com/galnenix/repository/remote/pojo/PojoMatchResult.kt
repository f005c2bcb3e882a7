/*
 * Groups local and global candidate matches for one catch and sets their marked flags; lookups
 * search the local list before the global one.
 */
package com.galnenix.repository.remote.pojo

data class PojoMatchResult(
    val catchId: String,
    val local: List<PojoMatch>,
    val global: List<PojoMatch>,
    var catchAndRelease: Boolean = false
) {
    /**
     * If both lists hold the same matchesId, the local match is returned; null when neither list
     * has it.
     */
    fun findMatch(matchId: String): PojoMatch? {
        for (match in local) {
            if (match.matchesId == matchId) {
                return match
            }
        }

        for (match in global) {
            if (match.matchesId == matchId) {
                return match
            }
        }

        return null
    }

    fun hasResults(): Boolean {
        return local.isNotEmpty() || global.isNotEmpty()
    }

    /**
     * Clears local marks and marks the first global match, but leaves the flags of the other
     * global matches as they were.
     */
    fun markFirstGlobal() {
        for (localMatch in local) {
            localMatch.unmark()
        }
        global.firstOrNull()?.mark()
    }

    fun markFirstLocal() {
        local.firstOrNull()?.mark()
        for (globalMatch in global) {
            globalMatch.unmark()
        }
    }

    /**
     * Marks every match in either list whose matchesId equals the argument and clears all others,
     * so an unknown id clears every flag.
     */
    fun markMatch(matchesId: String) {
        for (match in local) {
            if (match.matchesId == matchesId) {
                match.mark()
            } else {
                match.unmark()
            }
        }
        for (match in global) {
            if (match.matchesId == matchesId) {
                match.mark()
            } else {
                match.unmark()
            }
        }
    }
}
