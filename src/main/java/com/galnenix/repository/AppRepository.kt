/*
 * Process-wide singleton that sends dashboard location lookups and promo code requests to the
 * remote API. Each suspend call runs its request through ApiCallHelper.safeApiCall on
 * Dispatchers.IO and returns that helper's wrapped result rather than throwing. The instance is
 * built lazily by getInstance(Application), and clear() drops it so the next getInstance call
 * builds a fresh one.
 */
package com.galnenix.repository

import android.app.Application
import com.galnenix.repository.local.AppDatabase
import com.galnenix.repository.local.SpeciesDao
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.GalneNixApi
import com.galnenix.repository.remote.body.BodyRedeemPromoCode
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import java.text.SimpleDateFormat
import java.util.Locale

class AppRepository private constructor(private val webService: GalneNixApi, private val database: SpeciesDao) {
    private val gson: Gson by lazy { Gson() }
    private val dateFormat = SimpleDateFormat("MM-dd-yyyy", Locale.getDefault())

    /**
     * Only the companion reference is nulled, so callers still holding this object keep using it.
     */
    fun clear() {
        INSTANCE = null
    }

    suspend fun fetchLocation(lat: String, long: String) = ApiCallHelper.safeApiCall(Dispatchers.IO) {
        webService.getDashboard(lat, long)
    }


    /**
     * Redeem and verify hit the same endpoint; only validateOnly differs, false here to apply
     * the code.
     */
    suspend fun redeemPromoCode(code: String) = ApiCallHelper.safeApiCall(Dispatchers.IO) {
        webService.redeemPromoCode(
            BodyRedeemPromoCode(
                promoCode = code,
                validateOnly = false
            )
        )
    }

    // ================= Verify promo code ==================
    suspend fun verifyPromoCode(code: String) = ApiCallHelper.safeApiCall(Dispatchers.IO) {
        webService.redeemPromoCode(
            BodyRedeemPromoCode(
                promoCode = code,
                validateOnly = true
            )
        )

    }

    // ********************************************** object ********************************************************** //

    companion object {
        /**
         * Volatile makes the unsynchronized first read in getInstance see an instance published by
         * another thread.
         */
        @Volatile
        private var INSTANCE: AppRepository? = null

        private fun getInstance() = INSTANCE

        private fun setInstance(repository: AppRepository) {
            INSTANCE = repository
        }

        fun getInstance(context: Application): AppRepository {
            // Double-checked locking: the fast path returns without locking, and the second check
            // inside synchronized stops two threads from both building an instance.
            getInstance()?.apply { return this }
            synchronized(this) {
                getInstance()?.apply { return this }
                return AppRepository(
                    ApiClientProvider.getApiClient(),
                    AppDatabase.getInstance(context).appDao
                ).apply { setInstance(this) }
            }
        }


    }

}
