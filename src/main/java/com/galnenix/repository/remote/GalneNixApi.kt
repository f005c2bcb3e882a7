package com.galnenix.repository.remote;

import Ia.s_2;

import Ka.f_2;
import Ka.k_2;
import Ka.l_2;
import Ka.o_2;
import Ka.p_2;
import Ka.q;
import Ka.r_2;
import Ka.t_2;

import com.galnenix.repository.models.DashboardResponse;
import com.galnenix.repository.models.DeleteAccountResponse;
import com.galnenix.repository.models.ModelMatchIds;
import com.galnenix.repository.models.ModelNearByRegion;
import com.galnenix.repository.models.PaywallContentData;
import com.galnenix.repository.models.PromoDetails;
import com.galnenix.repository.models.SpeciesDetail;
import com.galnenix.repository.remote.body.BodyCatchRelease;
import com.galnenix.repository.remote.body.BodyEditCatch;
import com.galnenix.repository.remote.body.BodyMarkCatchSpecies;
import com.galnenix.repository.remote.body.BodyMetaData;
import com.galnenix.repository.remote.body.BodyRedeemPromoCode;
import com.galnenix.repository.remote.body.BodyScanCountUpdate;
import com.galnenix.repository.remote.body.BodySendFeedback;
import com.galnenix.repository.remote.pojo.PojoCatchDetails;
import com.galnenix.repository.remote.pojo.PojoCatchOptions;
import com.galnenix.repository.remote.pojo.PojoCountry;
import com.galnenix.repository.remote.pojo.PojoLicense;
import com.galnenix.repository.remote.pojo.PojoLicenseType;
import com.galnenix.repository.remote.pojo.PojoMatchResult;
import com.galnenix.repository.remote.pojo.PojoMetaData;
import com.galnenix.repository.remote.pojo.PojoRegionLatLong;
import com.galnenix.repository.remote.pojo.PojoScanCountUpdate;
import com.galnenix.repository.remote.pojo.PojoSpecies;
import com.galnenix.repository.remote.pojo.ResponseSuccess;
import com.galnenix.repository.remote.pojo.WeatherDetails;

import java.util.List;
import java.util.Map;

import ra.C_2;
import ra.y_2;

/**
 * Each method names a path relative to the service base. Its last parameter is typed on the
 * response that path returns.
 */
public interface ApiService {

    @f_2("regions")
    Object getRegions
            (
                    @t_2("latitude") double latitude,
                    @t_2("longitude") double longitude,
                    L9.f_2<? super s_2<ResponseSuccess<PojoRegionLatLong>>> continuation
            );

    /**
     * The species list and both license uploads carry the same three timeout entries of 30000
     * each. Keep them in step when changing one.
     */
    @k_2({
            "CONNECT_TIMEOUT:30000",
            "READ_TIMEOUT:30000",
            "WRITE_TIMEOUT:30000"
    })
    @f_2("species")
    Object getSpecies
            (
                    L9.f_2<? super s_2<ResponseSuccess<List<PojoSpecies>>>> continuation
            );

    /**
     * The Java names differ from the query names regId, zones and date. Rename only the Java side.
     */
    @f_2("species/{id}")
    Object getSpeciesDetail
            (
                    @Ka.s_2("id") String id,
                    @t_2("regId") String regionalCode,
                    @t_2("zones") String zoneNumber,
                    @t_2("date") String date,
                    L9.f_2<? super s_2<ResponseSuccess<SpeciesDetail>>> continuation
            );

    /**
     * The boolean is written into the path itself, not sent as a query value or body.
     */
    @f_2("species/{id}/{favorite}")
    Object setSpeciesFavorite
            (@Ka.s_2("id") String id,
             @Ka.s_2("favorite") boolean status,
             L9.f_2<? super s_2<ResponseSuccess<String>>> continuation);

    @f_2("paywall")
    Object getPaywallContent
            (
                    L9.f_2<? super s_2<ResponseSuccess<PaywallContentData>>> continuation
            );

    @o_2("user/user-meta")
    Object updateUserMeta(
            @Ka.a_2 BodyMetaData bodyMetaData,
            L9.f_2<? super s_2<ResponseSuccess<PojoMetaData>>> continuation
    );

    @o_2("user/free-scans")
    Object updateFreeScans(
            @Ka.a_2 BodyScanCountUpdate bodyScanCountUpdate,
            L9.f_2<? super s_2<ResponseSuccess<PojoScanCountUpdate>>> continuation
    );

    @f_2("user/licenses")
    Object getUserLicenses
            (
                    L9.f_2<? super s_2<ResponseSuccess<List<PojoLicense>>>> continuation
            );

    /**
     * The front and back license images are separate parts, each added next to the map of text
     * fields.
     */
    @k_2({
            "CONNECT_TIMEOUT:30000",
            "READ_TIMEOUT:30000",
            "WRITE_TIMEOUT:30000"
    })
    @l_2
    @o_2("user/licenses")
    Object createLicense
            (
                    @r_2 Map<String, C_2> map,
                    @q y_2.c_2 licenseFrontImage,
                    @q y_2.c_2 licenseBackImage,
                    L9.f_2<? super s_2<ResponseSuccess<PojoLicense>>> continuation
            );

    @k_2({
            "CONNECT_TIMEOUT:30000",
            "READ_TIMEOUT:30000",
            "WRITE_TIMEOUT:30000"
    })
    @l_2
    @p_2("user/licenses/{id}")
    Object updateLicense
            (
                    @Ka.s_2("id") String id,
                    @r_2 Map<String, C_2> map,
                    @q y_2.c_2 licenseFrontImage,
                    @q y_2.c_2 licenseBackImage,
                    L9.f_2<? super s_2<ResponseSuccess<PojoLicense>>> continuation
            );

    @f_2("user/licenses/types")
    Object getLicenseTypes
            (
                    L9.f_2<? super s_2<ResponseSuccess<List<PojoLicenseType>>>> continuation
            );

    /**
     * The raw ResponseSuccess has no payload type, so callers get no typed data back from a
     * delete.
     */
    @Ka.b_2("user/licenses/{id}")
    Object deleteLicense(
            @Ka.s_2("id") String id,
            L9.f_2<? super s_2<ResponseSuccess>> continuation
    );

    /**
     * This shares its path with sendFeedback. This form sends a field map plus one image, while
     * the other sends a single body.
     */
    @l_2
    @o_2("user/feedback")
    Object sendFeedbackWithImages
            (
                    @r_2 Map<String, C_2> map,
                    @q y_2.c_2 feedbackImage,
                    L9.f_2<? super s_2<ResponseSuccess<String>>> continuation
            );

    @o_2("user/feedback")
    Object sendFeedback
            (
                    @Ka.a_2 BodySendFeedback sendFeedback,
                    L9.f_2<? super s_2<ResponseSuccess<String>>> continuation
            );

    @o_2("user/delete")
    Object deleteAccount(L9.f_2<? super s_2<DeleteAccountResponse>> continuation);

    @o_2("user/redeem-promo")
    Object redeemPromoCode(
            @Ka.a_2 BodyRedeemPromoCode redeemPromoCode,
            L9.f_2<? super s_2<ResponseSuccess<PromoDetails>>> continuation
    );

    /**
     * Latitude and longitude go in as strings here, unlike getRegions and getNearbyRegions, which
     * take doubles. Callers decide the text form.
     */
    @f_2("user/dashboard")
    Object getDashboard
            (
                    @t_2("latitude") String latitude,
                    @t_2("longitude") String longitude,
                    L9.f_2<? super s_2<ResponseSuccess<DashboardResponse>>> continuation
            );

    @f_2("user/catches/{id}")
    Object getCatchDetails
            (
                    @Ka.s_2("id") String catchId,
                    L9.f_2<? super s_2<ResponseSuccess<PojoCatchDetails>>> continuation
            );

    /**
     * editCatch, markCatchSpecies and updateCatchRelease all target user/catches/{id}. Only the
     * body type tells them apart, and all return PojoCatchDetails.
     */
    @p_2("user/catches/{id}")
    Object editCatch
            (
                    @Ka.s_2("id") String catchId,
                    @Ka.a_2 BodyEditCatch bodyEditCatch,
                    L9.f_2<? super s_2<ResponseSuccess<PojoCatchDetails>>> continuation
            );

    /**
     * The placeholder is catchId, and the path parameter name must match it exactly.
     */
    @p_2("user/catches/{catchId}/update-image")
    @l_2
    Object updateCatchImage(
            @Ka.s_2("catchId") String catchId,
            @q y_2.c_2 catchImage,
            L9.f_2<? super s_2<ResponseSuccess<PojoMatchResult>>> continuation
    );


    @Ka.b_2("user/catches/{id}")
    Object deleteCatch(
            @Ka.s_2("id") String catchId,
            L9.f_2<? super s_2<ResponseSuccess>> continuation
    );

    /**
     * lastCreatedDate is a boxed Long, so it may be null. pageSize is a primitive and is always
     * given.
     */
    @f_2("user/catches/list")
    Object getCatchList
            (
                    @t_2("lastCreatedDate") Long lastCreatedDate,
                    @t_2("pageSize") int pageSize,
                    L9.f_2<? super s_2<ResponseSuccess<List<PojoCatchDetails>>>> continuation
            );

    @f_2("user/catches/{catchId}/unarchive")
    Object unarchiveCatch
            (
                    @Ka.s_2("catchId") String catchId,
                    L9.f_2<? super s_2<ResponseSuccess>> continuation
            );

    @p_2("user/catches/{id}")
    Object markCatchSpecies
            (
                    @Ka.s_2("id") String catchId,
                    @Ka.a_2 BodyMarkCatchSpecies bodyMarkCatchSpecies,
                    L9.f_2<? super s_2<ResponseSuccess<PojoCatchDetails>>> continuation
            );

    /**
     * Here the catch id follows the fixed incorrect-match segment, not the catches segment.
     */
    @p_2("user/catches/incorrect-match/{catchId}")
    Object reportIncorrectMatch
            (
                    @Ka.s_2("catchId") String catchId,
                    @Ka.a_2 ModelMatchIds bodyIdentityIncorrectMatch,
                    L9.f_2<? super s_2<ResponseSuccess>> continuation
            );

    @f_2("user/catches/catch-options")
    Object getCatchOptions(L9.f_2<? super s_2<ResponseSuccess<PojoCatchOptions>>> continuation);

    @f_2("regions/nearby")
    Object getNearbyRegions
            (
                    @t_2("latitude") double latitude,
                    @t_2("longitude") double longitude,
                    @t_2("speciesId") String speciesId,
                    @t_2("state") String state,
                    L9.f_2<? super s_2<ResponseSuccess<ModelNearByRegion>>> continuation
            );

    /**
     * This uses the same body and response types as updateFreeScans but posts to a different path.
     */
    @o_2("user/consumable-scans")
    Object updateConsumableScans
            (
                    @Ka.a_2 BodyScanCountUpdate bodyScanCountUpdate,
                    L9.f_2<? super s_2<ResponseSuccess<PojoScanCountUpdate>>> continuation
            );

    @f_2("weather/whetherstack/info")
    Object getWeatherInfo(
            @t_2("latitude") double latitude,
            @t_2("longitude") double longitude,
            L9.f_2<? super s_2<ResponseSuccess<List<WeatherDetails>>>> continuation
    );

    /**
     * Returns a match result, not catch details, like updateCatchImage.
     */
    @l_2
    @o_2("user/catches")
    Object createCatch
            (
                    @r_2 Map<String, C_2> map,
                    @q y_2.c_2 mediaList,
                    L9.f_2<? super s_2<ResponseSuccess<PojoMatchResult>>> continuation
            );

    @p_2("user/catches/{id}")
    Object updateCatchRelease
            (
                    @Ka.s_2("id") String id,
                    @Ka.a_2 BodyCatchRelease bodyOptions,
                    L9.f_2<? super s_2<ResponseSuccess<PojoCatchDetails>>> continuation
            );

    @f_2("regions/all")
    Object getAllCountries
            (
                    L9.f_2<? super s_2<ResponseSuccess<List<PojoCountry>>>> continuation
            );
}
