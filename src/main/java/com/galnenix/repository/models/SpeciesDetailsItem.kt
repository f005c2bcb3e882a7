/*
 * Defines a closed set of row models for a species details screen. Each subclass passes its own
 * constant from the companion object to viewType, so code holding a SpeciesDetailsItem can branch
 * on that integer or on the subclass itself. Rows without data are singleton objects, while rows
 * with content are data classes with value equality.
 */
package com.galnenix.repository.models

import com.galnenix.repository.remote.pojo.PojoBaitLure

/**
 * Because the class is sealed, a when over its subclasses can be exhaustive without an else
 * branch. Each of the 21 subclasses maps to a different viewType constant.
 */
sealed class SpeciesDetailsItem(val viewType: Int) {
    /**
     * The values run from 0 to 20 with no gaps or repeats, so a new subclass needs a new unused
     * value.
     */
    companion object {
        const val TYPE_SPACE = 0
        const val TYPE_SPECIES_INFO_HEADER = 1
        const val TYPE_SHIMMER_LOADER = 2
        const val TYPE_CURRENT_SEASON = 3
        const val TYPE_TITLE_SMALL = 4
        const val TYPE_DETAIL_ITEM = 5
        const val TYPE_DETAIL_MEASURE = 6
        const val TYPE_DETAIL_EDIBILITY = 7
        const val TYPE_LOCATION_INFO = 8
        const val TYPE_LOCATION_SETTINGS = 9
        const val TYPE_BOX_TOP = 10
        const val TYPE_BOX_SPACE = 11
        const val TYPE_BOX_BOTTOM = 12
        const val TYPE_LIST_SEASON = 13
        const val TYPE_ADDITIONAL_INFO = 14
        const val TYPE_TITLE_LARGE = 15
        const val TYPE_PROFILE_CARD = 16
        const val TYPE_BAIT_LURE_TITLE = 17
        const val TYPE_BAIT_LURE = 18
        const val TYPE_ERROR = 19
        const val TYPE_BUTTON = 20
    }

    /**
     * Data-free rows are objects, so every use shares a single instance and equality is by
     * identity.
     */
    object VerticalSpace : SpeciesDetailsItem(TYPE_SPACE)

    data class SpeciesInfoHeader(
        val name: String,
        val scientificName: String,
        val referenceImageUrls: List<String>,
        val favourite: Boolean,
        val currentTab: Int
    ) : SpeciesDetailsItem(TYPE_SPECIES_INFO_HEADER)

    object ShimmerLoader : SpeciesDetailsItem(TYPE_SHIMMER_LOADER)

    /**
     * Only regionName, regulationLabelRes and the four limit or size strings may be null.
     * hideSeason is a separate non-null flag.
     */
    data class CurrentSeason(
        val title: String,
        val dateRange: String,
        val regionName: String?,
        val bgColor: Int,
        val regulationLabelRes: Int?,
        val bagLimit: String?,
        val minSize: String?,
        val maxSize: String?,
        val limit: String?,
        val hideSeason: Boolean
    ) : SpeciesDetailsItem(TYPE_CURRENT_SEASON)

    data class TitleSmall(val title: String) : SpeciesDetailsItem(TYPE_TITLE_SMALL)

    data class SpeciesDetailItem(val title: Int, val value: String) :
        SpeciesDetailsItem(TYPE_DETAIL_ITEM)

    data class SpeciesDetailMeasure(val value: String) : SpeciesDetailsItem(TYPE_DETAIL_MEASURE)

    data class SpeciesDetailEdibility(val edibility: Edibility) :
        SpeciesDetailsItem(TYPE_DETAIL_EDIBILITY)

    data class LocationInfo(val value: String) : SpeciesDetailsItem(TYPE_LOCATION_INFO)

    object LocationSettings : SpeciesDetailsItem(TYPE_LOCATION_SETTINGS)


    object BoxTop : SpeciesDetailsItem(TYPE_BOX_TOP)

    object BoxSpace : SpeciesDetailsItem(TYPE_BOX_SPACE)

    object BoxBottom : SpeciesDetailsItem(TYPE_BOX_BOTTOM)

    data class ItemListSeason(val season: Season) : SpeciesDetailsItem(TYPE_LIST_SEASON)

    data class AdditionalInfoText(
        val index: Int,
        val info: AdditionalInfoData,
        val showDivider: Boolean,
        val expandable: Boolean
    ) : SpeciesDetailsItem(TYPE_ADDITIONAL_INFO)
    /**
     * This holder does not extend SpeciesDetailsItem and has no viewType. It only travels inside
     * AdditionalInfoText, pairing the text with its isHtml flag.
     */
    data class AdditionalInfoData(
        val info: String,
        val isHtml: Boolean,
    )

    data class TitleLarge(val title: String) : SpeciesDetailsItem(TYPE_TITLE_LARGE)

    data class ProfileInfoCard(
        val title: String,
        val detail: String,
        val cardColorRes: Int
    ) : SpeciesDetailsItem(TYPE_PROFILE_CARD)

    data class TitleBaitLure(val speciesName: String) : SpeciesDetailsItem(TYPE_BAIT_LURE_TITLE)

    data class BaitLureItem(val baitLure: PojoBaitLure) : SpeciesDetailsItem(TYPE_BAIT_LURE)

    data class Error(val error: ModelError) : SpeciesDetailsItem(TYPE_ERROR)

    /**
     * Button wraps a ModelError just as Error does, but uses viewType 20 instead of 19. Data-class
     * equality also checks the class, so Error(e) never equals Button(e).
     */
    data class Button(val error: ModelError) : SpeciesDetailsItem(TYPE_BUTTON)
}
