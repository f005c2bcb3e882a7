/*
 * Builds a display model for one species from its details and an optional location state: a header
 * plus two flat lists of items for separate list views. The one method first walks the regulation
 * and fills the measure list with a current-season item, limit rows, a location box, a season
 * legend and notes. Each box is framed as TitleSmall, BoxTop, then entries separated by BoxSpace,
 * then BoxBottom. The profile then becomes coloured info cards in the profile list, and baits and
 * lures go into both lists.
 */
package app.mapper

import android.content.Context
import com.galnenix.R
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelSpeciesDetailsParsed
import com.galnenix.repository.models.RestrictionType
import com.galnenix.repository.models.Season
import com.galnenix.repository.models.SpeciesDetail
import com.galnenix.repository.models.SpeciesDetailsItem
import com.galnenix.repository.remote.pojo.PojoBaitLure

/**
 * Holds the Context only to resolve strings through getString; colours and row labels are passed
 * on as resource ids.
 */
class SpeciesDetailsMapper(private val context: Context) {
    /**
     * The order items are added is the display order. With neither a regulation nor a profile,
     * both returned lists are empty and only the header carries data.
     */
    fun parseSpeciesDetail(from: Pair<SpeciesDetail, LocationState?>): ModelSpeciesDetailsParsed {
        val item = from.first
        // The last argument is always 0 here, whatever the species.
        val speciesInfoHeader = SpeciesDetailsItem.SpeciesInfoHeader(
            item.name,
            item.scientificName,
            item.referenceImgUrls,
            item.favourite,
            0
        )
        val listMeasureData: MutableList<SpeciesDetailsItem> = arrayListOf()
        val listProfileData: MutableList<SpeciesDetailsItem> = arrayListOf()
        // Location entries are gathered separately and appended to the measure list in one step,
        // after the limit and record rows.
        val listLocationItem: MutableList<SpeciesDetailsItem> = arrayListOf()
        val regulationModel = item.regulation
        if (regulationModel != null) {
            // Each branch adds at most one CurrentSeason item, so that item, when present, heads
            // the measure list.
            when (regulationModel.regulationType) {
                RestrictionType.REGULATED -> {
                    val currentSeason = regulationModel.currentSeason
                    val restrictions = currentSeason?.restrictions
                    // A regulated species with no current season or no restrictions gets no season
                    // item, but every section below is still built.
                    if (currentSeason != null && restrictions != null) {
                        // The type is compared after lowercasing, so "Open", "OPEN" and "open" all
                        // pick the first label; any other type picks the regulated label.
                        val seasonName =
                            if (currentSeason.seasonDTO.type.lowercase() == "open") context.getString(
                                R.string.that_underLow
                            ) else context.getString(R.string.regulated)
                        val season = currentSeason.seasonDTO.formattedTimeRange
                        val region = regulationModel.regionDetails?.name
                        val color = currentSeason.seasonDTO.seasonColorRes

                        // The image slot is null in this branch; bag limit, min size and max size
                        // come straight from the restrictions.
                        listMeasureData.add(
                            SpeciesDetailsItem.CurrentSeason(
                                seasonName,
                                season,
                                region,
                                color,
                                null,
                                restrictions.bagLimit,
                                restrictions.minSize,
                                restrictions.maxSize,
                                regulationModel.limit,
                                regulationModel.hideSeason
                            )
                        )
                    }
                }

                // Unregulated species show the default time range with the open colour and empty
                // strings for bag, min and max size, but keep the regulation limit.
                RestrictionType.UNREGULATED -> {
                    val title = context.getString(R.string.that_underLow)
                    val season = Season.defaultTimeRange
                    val region = regulationModel.regionDetails?.name
                    val color = R.color.color_season_open
                    // string resource id
                    val imageResId = 2131952565
                    listMeasureData.add(
                        SpeciesDetailsItem.CurrentSeason(
                            title, season, region, color,
                            imageResId, "", "", "", regulationModel.limit, regulationModel.hideSeason
                        )
                    )
                }

                // Prohibited species use the closed colour and pass null for the limit, unlike the
                // unregulated branch.
                RestrictionType.PROHIBITED -> {
                    val title = context.getString(R.string.regulated)
                    val season = Season.defaultTimeRange
                    val region = regulationModel.regionDetails?.name
                    val color = R.color.color_season_closed
                    // string resource id
                    val imageResId = 2131952356

                    listMeasureData.add(
                        SpeciesDetailsItem.CurrentSeason(
                            title, season, region, color, imageResId,
                            "", "", "", null, regulationModel.hideSeason
                        )
                    )
                }
            }

            if (regulationModel.measurement != null) {
                listMeasureData.add(
                    SpeciesDetailsItem.SpeciesDetailMeasure(
                        regulationModel.measurement
                    )
                )
            }

            // Edibility is added whenever a regulation exists, with no null check of its own.
            val edibility = regulationModel.edibility
            listMeasureData.add(
                SpeciesDetailsItem.SpeciesDetailEdibility(
                    edibility
                )
            )

            // This is read again outside the when, so trophy, aggregate, vessel and gear rows also
            // appear for unregulated or prohibited species whenever they carry a current season
            // with restrictions.
            val restrictions = regulationModel.currentSeason?.restrictions
            if (restrictions != null) {
                val trophyLimit = restrictions.trophyLimit
                val trophySize = restrictions.trophySize
                // A trophy row needs both values; with only one of them no row is shown. They fill
                // the format string's two arguments in the order limit, then size.
                if (trophyLimit != null && trophySize != null) {
                    val trophy = context.getString(
                        R.string.ICN_TROPHY_PRESENT,
                        trophyLimit,
                        trophySize
                    )

                    listMeasureData.add(
                        SpeciesDetailsItem.SpeciesDetailItem(
                            R.string.position_sheet_item_trophy,
                            trophy
                        )
                    )
                }
                val aggregateLimit = restrictions.aggregateLimit
                if (aggregateLimit != null) {
                    listMeasureData.add(
                        SpeciesDetailsItem.SpeciesDetailItem(
                            R.string.positions_sheet_item_aggregate,
                            aggregateLimit
                        )
                    )
                }

                val vesselLimit = restrictions.vesselLimit
                if (vesselLimit != null) {
                    listMeasureData.add(
                        SpeciesDetailsItem.SpeciesDetailItem(
                            R.string.position_sheet_item_vessel,
                            vesselLimit
                        )
                    )
                }
                val gearRegulationList = restrictions.gearRegulations
                if (!gearRegulationList.isNullOrEmpty()) {
                    // Each gear rule goes on its own line, e.g. ["Rod", "Net"] becomes "Rod\nNet".
                    val gearRegulations = gearRegulationList.joinToString("\n")
                    listMeasureData.add(
                        SpeciesDetailsItem.SpeciesDetailItem(
                            R.string.position_sheet_item_gear,
                            gearRegulations
                        )
                    )
                }
            }

            // The record row, when present, comes after all restriction rows and before the
            // location box.
            if (regulationModel.record != null) {
                listMeasureData.add(
                    SpeciesDetailsItem.SpeciesDetailItem(
                        R.string.species_details_sheet_record,
                        regulationModel.record
                    )
                )
            }

            // The location box is always emitted when a regulation exists. With no location state
            // it still holds the title, BoxTop, BoxSpace, LocationSettings and BoxBottom.
            val locationTitle = context.getString(R.string.that_Underutilized)
            listLocationItem.add(SpeciesDetailsItem.TitleSmall(locationTitle))
            listLocationItem.add(SpeciesDetailsItem.BoxTop)

            val listHeaderData: MutableList<Any?> = ArrayList()
            val regionDetails = regulationModel.regionDetails
            val locationState = from.second
            val locationInfoList = locationState?.locationInfoList
            if (locationInfoList != null) {
                // BoxSpace goes only between entries, so two locations give LocationInfo,
                // BoxSpace, LocationInfo.
                for ((index, location) in locationInfoList.withIndex()) {
                    if (index != 0) {
                        listLocationItem.add(SpeciesDetailsItem.BoxSpace)
                    }
                    listLocationItem.add(SpeciesDetailsItem.LocationInfo(location))
                }
            }


            listMeasureData.addAll(listLocationItem)
            // This spacer separates the last location, or BoxTop when there are none, from the
            // settings row.
            listMeasureData.add(SpeciesDetailsItem.BoxSpace)
            listMeasureData.add(SpeciesDetailsItem.LocationSettings)
            listMeasureData.add(SpeciesDetailsItem.BoxBottom)


            val seasons = regulationModel.seasons
            // Without seasons the legend box is left out entirely, title included.
            if (!seasons.isNullOrEmpty()) {
                val listLegendTitle = context.getString(R.string.that_underLow)
                listMeasureData.add(SpeciesDetailsItem.TitleSmall(listLegendTitle))
                listMeasureData.add(SpeciesDetailsItem.BoxTop)
                // Three seasons give BoxTop, season, BoxSpace, season, BoxSpace, season,
                // BoxBottom.
                for ((index, season) in seasons.withIndex()) {
                    if (index != 0) {
                        listMeasureData.add(SpeciesDetailsItem.BoxSpace)
                    }
                    listMeasureData.add(SpeciesDetailsItem.ItemListSeason(season))
                }
                listMeasureData.add(SpeciesDetailsItem.BoxBottom)
            }

            // Holds at most two notes, in the order addInfo then addInfo2, both created with the
            // flag false.
            val listNoteData: MutableList<SpeciesDetailsItem.AdditionalInfoData> = ArrayList()
            if (regulationModel.addInfo != null) {
                listNoteData.add(
                    SpeciesDetailsItem.AdditionalInfoData(
                        regulationModel.addInfo,
                        false
                    )
                )
            }

            if (regulationModel.addInfo2 != null) {
                listNoteData.add(
                    SpeciesDetailsItem.AdditionalInfoData(
                        regulationModel.addInfo2, false
                    )
                )
            }

            if (listNoteData.isNotEmpty()) {
                val listNotes = context.getString(R.string.species_details_sheet_notes)
                listMeasureData.add(SpeciesDetailsItem.TitleSmall(listNotes))
                listMeasureData.add(SpeciesDetailsItem.BoxTop)
                // The third argument is true for every note not equal to the last one. With two
                // distinct notes the first gets true and the second false. The check uses
                // equality, not position.
                for ((index, notesData: SpeciesDetailsItem.AdditionalInfoData) in listNoteData.withIndex()) {
                    if (index != 0) {
                        listMeasureData.add(SpeciesDetailsItem.BoxSpace)
                    }
                    listMeasureData.add(
                        SpeciesDetailsItem.AdditionalInfoText(
                            index,
                            notesData,
                            notesData != listNoteData.last(),
                            false
                        )
                    )
                }
                listMeasureData.add(SpeciesDetailsItem.BoxBottom)
            }

            // Closes the regulation section; none of the above runs when the regulation is null.
            listMeasureData.add(SpeciesDetailsItem.VerticalSpace)
        }

        // Cards follow a fixed order: appearance, habitat, size, behaviour, tips. Each has its own
        // colour resource, and absent fields are skipped.
        if (item.profile != null) {
            val listProfileItem: MutableList<SpeciesDetailsItem.ProfileInfoCard> = ArrayList()
            if (item.profile.appearance != null) {
                listProfileItem.add(
                    SpeciesDetailsItem.ProfileInfoCard(
                        context.getString(R.string.common_appearance),
                        item.profile.appearance,
                        R.color.color_rawbaitMediumBlue
                    )
                )
            }

            if (item.profile.habitate != null) {
                listProfileItem.add(
                    SpeciesDetailsItem.ProfileInfoCard(
                        context.getString(R.string.IND_HAB),
                        item.profile.habitate,
                        R.color.color_rawbaitPink
                    )
                )
            }

            if (item.profile.size != null) {
                listProfileItem.add(
                    SpeciesDetailsItem.ProfileInfoCard(
                        context.getString(R.string.BOW_SIZE),
                        item.profile.size,
                        R.color.color_rawbaitHintGreen
                    )
                )
            }

            if (item.profile.behavior != null) {
                listProfileItem.add(
                    SpeciesDetailsItem.ProfileInfoCard(
                        context.getString(R.string.place_fish_behaviour),
                        item.profile.behavior,
                        R.color.color_rawbaitDarkPurple
                    )
                )
            }

            if (item.profile.tips != null) {
                listProfileItem.add(
                    SpeciesDetailsItem.ProfileInfoCard(
                        context.getString(R.string.SMT_HEADER_TIPS),
                        item.profile.tips,
                        R.color.color_rawbaitMediumBlue
                    )
                )
            }

            // The large title is added only when at least one card exists, so a profile with no
            // card fields gets no heading.
            if (listProfileItem.isNotEmpty()) {
                val profileTitle = context.getString(R.string.tech_profile)
                listProfileData.add(SpeciesDetailsItem.TitleLarge(profileTitle))
                listProfileData.addAll(listProfileItem)
            }
            val baitsAndLures = item.profile.baitsAndLures
            // The same item objects, headed by the species name, are added to both lists, so both
            // views show the bait and lure block.
            if (!baitsAndLures.isNullOrEmpty()) {
                val listBaitLure: MutableList<SpeciesDetailsItem> = ArrayList()
                val species = item.name
                listBaitLure.add(SpeciesDetailsItem.TitleBaitLure(species))
                for (pojoBaitLure: PojoBaitLure in baitsAndLures) {
                    listBaitLure.add(SpeciesDetailsItem.BaitLureItem(pojoBaitLure))
                }
                listMeasureData.addAll(listBaitLure)
                listProfileData.addAll(listBaitLure)
            }
            // Both lists get a closing spacer whenever a profile exists, even if it yielded no
            // cards or baits.
            listMeasureData.add(SpeciesDetailsItem.VerticalSpace)
            listProfileData.add(SpeciesDetailsItem.VerticalSpace)
        }
        // The header is always filled, even when both lists are empty.
        return ModelSpeciesDetailsParsed(
            speciesInfoHeader, listMeasureData,
            listProfileData
        )
    }
}
