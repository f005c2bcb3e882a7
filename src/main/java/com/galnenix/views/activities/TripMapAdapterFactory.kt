/*
 * Supplies the lazy initializer that creates a new, empty CatchAdapter.
 */
package com.galnenix.views.activities

import core.app.ui.adapters.CatchAdapter

class TripMapAdapterFactory : () -> CatchAdapter {
    override fun invoke(): CatchAdapter {
        return CatchAdapter()
    }
}
