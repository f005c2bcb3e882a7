/*
 * Retrofit turns this interface into the remote service, and each suspend method issues one HTTP
 * call. Each method returns the raw Response, so a non-2xx status arrives as a Response to check
 * rather than as an exception, while network failures are thrown. Every payload is wrapped in
 * ResponseSuccess except the one from deleteAccount. @JvmSuppressWildcards stops Kotlin from
 * emitting wildcard types such as Map<String, ? extends RequestBody>, which Retrofit rejects in
 * parameter types.
 */
package com.galnenix.repository.remote

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

import com.galnenix.repository.models.DashboardResponse
import com.galnenix.repository.models.DeleteAccountResponse
import com.galnenix.repository.models.ModelMatchIds
import com.galnenix.repository.models.ModelNearByRegion
import com.galnenix.repository.models.PaywallContentData
import com.galnenix.repository.models.PromoDetails
import com.galnenix.repository.models.SpeciesDetail
import com.galnenix.repository.remote.body.BodyCatchRelease
import com.galnenix.repository.remote.body.BodyEditCatch
import com.galnenix.repository.remote.body.BodyMarkCatchSpecies
import com.galnenix.repository.remote.body.BodyMetaData
import com.galnenix.repository.remote.body.BodyRedeemPromoCode
import com.galnenix.repository.remote.body.BodyScanCountUpdate
import com.galnenix.repository.remote.body.BodySendFeedback
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import com.galnenix.repository.remote.pojo.PojoCatchOptions
import com.galnenix.repository.remote.pojo.PojoCountry
import com.galnenix.repository.remote.pojo.PojoLicense
import com.galnenix.repository.remote.pojo.PojoLicenseType
import com.galnenix.repository.remote.pojo.PojoMatchResult
import com.galnenix.repository.remote.pojo.PojoMetaData
import com.galnenix.repository.remote.pojo.PojoRegionLatLong
import com.galnenix.repository.remote.pojo.PojoScanCountUpdate
import com.galnenix.repository.remote.pojo.PojoSpecies
import com.galnenix.repository.remote.pojo.ResponseSuccess
import com.galnenix.repository.remote.pojo.WeatherDetails

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Each method names a path relative to the service base. Its return type is the response that
 * path returns.
 */
@JvmSuppressWildcards
interface GalneNixApi {

    /**
     * Double query values are written with toString, so 40.5 goes out as latitude=40.5 but 0.0001
     * goes out as 1.0E-4.
     */
    @GET("regions")
    suspend fun getRegions
            (
                    @Query("latitude") latitude: Double,
                    @Query("longitude") longitude: Double
            ): Response<ResponseSuccess<PojoRegionLatLong>>

    /**
     * Adds three request headers, each with value 30000. Only getSpecies, createLicense and
     * updateLicense carry them.
     */
    @Headers(
            "CONNECT_TIMEOUT:30000",
            "READ_TIMEOUT:30000",
            "WRITE_TIMEOUT:30000"
    )
    @GET("species")
    suspend fun getSpecies
            (
            ): Response<ResponseSuccess<List<PojoSpecies>>>

    /**
     * The Kotlin names differ from the query names regId, zones and date. Rename only the Kotlin side.
     */
    @GET("species/{id}")
    suspend fun getSpeciesDetail
            (
                    @Path("id") id: String,
                    @Query("regId") regionalCode: String,
                    @Query("zones") zoneNumber: String,
                    @Query("date") date: String
            ): Response<ResponseSuccess<SpeciesDetail>>

    /**
     * The Boolean becomes a path segment via toString, so id "a1" with true requests
     * species/a1/true. Path values are URL-encoded, so a slash in id becomes %2F rather than a new
     * segment.
     */
    @GET("species/{id}/{favorite}")
    suspend fun setSpeciesFavorite
            (@Path("id") id: String,
             @Path("favorite") status: Boolean): Response<ResponseSuccess<String>>

    @GET("paywall")
    suspend fun getPaywallContent
            (
            ): Response<ResponseSuccess<PaywallContentData>>

    @POST("user/user-meta")
    suspend fun updateUserMeta(
            @Body bodyMetaData: BodyMetaData
    ): Response<ResponseSuccess<PojoMetaData>>

    @POST("user/free-scans")
    suspend fun updateFreeScans(
            @Body bodyScanCountUpdate: BodyScanCountUpdate
    ): Response<ResponseSuccess<PojoScanCountUpdate>>

    @GET("user/licenses")
    suspend fun getUserLicenses
            (
            ): Response<ResponseSuccess<List<PojoLicense>>>

    @Headers(
            "CONNECT_TIMEOUT:30000",
            "READ_TIMEOUT:30000",
            "WRITE_TIMEOUT:30000"
    )
    /**
     * Each PartMap entry becomes a form part named by its key, and a null map value makes Retrofit
     * throw. A null image Part is skipped, so either side can be left out.
     */
    @Multipart
    @POST("user/licenses")
    suspend fun createLicense
            (
                    @PartMap map: Map<String, RequestBody>,
                    @Part licenseFrontImage: MultipartBody.Part?,
                    @Part licenseBackImage: MultipartBody.Part?
            ): Response<ResponseSuccess<PojoLicense>>

    @Headers(
            "CONNECT_TIMEOUT:30000",
            "READ_TIMEOUT:30000",
            "WRITE_TIMEOUT:30000"
    )
    /**
     * Sends the same parts as createLicense, but with PUT to the license's id path.
     */
    @Multipart
    @PUT("user/licenses/{id}")
    suspend fun updateLicense
            (
                    @Path("id") id: String,
                    @PartMap map: Map<String, RequestBody>,
                    @Part licenseFrontImage: MultipartBody.Part?,
                    @Part licenseBackImage: MultipartBody.Part?
            ): Response<ResponseSuccess<PojoLicense>>

    @GET("user/licenses/types")
    suspend fun getLicenseTypes
            (
            ): Response<ResponseSuccess<List<PojoLicenseType>>>

    /**
     * The payload is typed Any, so callers get no model for it and read the outcome from the
     * Response status.
     */
    @DELETE("user/licenses/{id}")
    suspend fun deleteLicense(
            @Path("id") id: String
    ): Response<ResponseSuccess<Any>>

    /**
     * Shares the user/feedback path with sendFeedback. This one sends form parts plus an optional
     * image, the other a single serialized body.
     */
    @Multipart
    @POST("user/feedback")
    suspend fun sendFeedbackWithImages
            (
                    @PartMap map: Map<String, RequestBody>,
                    @Part feedbackImage: MultipartBody.Part?
            ): Response<ResponseSuccess<String>>

    @POST("user/feedback")
    suspend fun sendFeedback
            (
                    @Body sendFeedback: BodySendFeedback
            ): Response<ResponseSuccess<String>>

    /**
     * Takes no arguments, and its body is DeleteAccountResponse itself, not a ResponseSuccess
     * wrapper.
     */
    @POST("user/delete")
    suspend fun deleteAccount(): Response<DeleteAccountResponse>

    @POST("user/redeem-promo")
    suspend fun redeemPromoCode(
            @Body redeemPromoCode: BodyRedeemPromoCode
    ): Response<ResponseSuccess<PromoDetails>>

    /**
     * Unlike getRegions, the coordinates are Strings, so the caller controls the exact text sent,
     * apart from URL encoding.
     */
    @GET("user/dashboard")
    suspend fun getDashboard
            (
                    @Query("latitude") latitude: String,
                    @Query("longitude") longitude: String
            ): Response<ResponseSuccess<DashboardResponse>>

    @GET("user/catches/{id}")
    suspend fun getCatchDetails
            (
                    @Path("id") catchId: String
            ): Response<ResponseSuccess<PojoCatchDetails>>

    /**
     * editCatch, markCatchSpecies and updateCatchRelease all PUT to user/catches/{id} and return
     * PojoCatchDetails. Only the body type differs.
     */
    @PUT("user/catches/{id}")
    suspend fun editCatch
            (
                    @Path("id") catchId: String,
                    @Body bodyEditCatch: BodyEditCatch
            ): Response<ResponseSuccess<PojoCatchDetails>>

    /**
     * Annotation order does not matter here. A null catchImage leaves the multipart body with no
     * parts, which OkHttp refuses to build.
     */
    @PUT("user/catches/{catchId}/update-image")
    @Multipart
    suspend fun updateCatchImage(
            @Path("catchId") catchId: String,
            @Part catchImage: MultipartBody.Part?
    ): Response<ResponseSuccess<PojoMatchResult>>


    @DELETE("user/catches/{id}")
    suspend fun deleteCatch(
            @Path("id") catchId: String
    ): Response<ResponseSuccess<Any>>

    /**
     * A null lastCreatedDate drops that query parameter, leaving only pageSize. Otherwise the Long
     * is sent in decimal, e.g. lastCreatedDate=12345&pageSize=20.
     */
    @GET("user/catches/list")
    suspend fun getCatchList
            (
                    @Query("lastCreatedDate") lastCreatedDate: Long?,
                    @Query("pageSize") pageSize: Int
            ): Response<ResponseSuccess<List<PojoCatchDetails>>>

    @GET("user/catches/{catchId}/unarchive")
    suspend fun unarchiveCatch
            (
                    @Path("catchId") catchId: String
            ): Response<ResponseSuccess<Any>>

    @PUT("user/catches/{id}")
    suspend fun markCatchSpecies
            (
                    @Path("id") catchId: String,
                    @Body bodyMarkCatchSpecies: BodyMarkCatchSpecies
            ): Response<ResponseSuccess<PojoCatchDetails>>

    /**
     * The catch id follows incorrect-match in the path, so id "c9" targets
     * user/catches/incorrect-match/c9.
     */
    @PUT("user/catches/incorrect-match/{catchId}")
    suspend fun reportIncorrectMatch
            (
                    @Path("catchId") catchId: String,
                    @Body bodyIdentityIncorrectMatch: ModelMatchIds
            ): Response<ResponseSuccess<Any>>

    @GET("user/catches/catch-options")
    suspend fun getCatchOptions(): Response<ResponseSuccess<PojoCatchOptions>>

    /**
     * None of the four query values is nullable, so every call sends all of them.
     */
    @GET("regions/nearby")
    suspend fun getNearbyRegions
            (
                    @Query("latitude") latitude: Double,
                    @Query("longitude") longitude: Double,
                    @Query("speciesId") speciesId: String,
                    @Query("state") state: String
            ): Response<ResponseSuccess<ModelNearByRegion>>

    /**
     * Takes the same body and returns the same result type as updateFreeScans, and only the path
     * differs. Types alone therefore cannot catch a call made to the wrong one.
     */
    @POST("user/consumable-scans")
    suspend fun updateConsumableScans
            (
                    @Body bodyScanCountUpdate: BodyScanCountUpdate
            ): Response<ResponseSuccess<PojoScanCountUpdate>>

    @GET("weather/whetherstack/info")
    suspend fun getWeatherInfo(
            @Query("latitude") latitude: Double,
            @Query("longitude") longitude: Double
    ): Response<ResponseSuccess<List<WeatherDetails>>>

    /**
     * mediaList is one nullable part. When it is null and map is empty too, the body has no parts
     * and OkHttp refuses to build it.
     */
    @Multipart
    @POST("user/catches")
    suspend fun createCatch
            (
                    @PartMap map: Map<String, RequestBody>,
                    @Part mediaList: MultipartBody.Part?
            ): Response<ResponseSuccess<PojoMatchResult>>

    @PUT("user/catches/{id}")
    suspend fun updateCatchRelease
            (
                    @Path("id") id: String,
                    @Body bodyOptions: BodyCatchRelease
            ): Response<ResponseSuccess<PojoCatchDetails>>

    @GET("regions/all")
    suspend fun getAllCountries
            (
            ): Response<ResponseSuccess<List<PojoCountry>>>
}
