/*
 * Carries one set of weather and tide readings as a Parcelable so it can travel inside an Android
 * Parcel. writeToParcel writes every field in a fixed order, and Creator.createFromParcel reads
 * them back in exactly that order, so both methods must change together. Nullable numbers and
 * lists get a leading int marker, 1 for present and 0 for null. Strings go through Parcel's own
 * string methods.
 */
package com.galnenix.repository.remote.pojo

import android.os.Parcel
import android.os.Parcelable

data class WeatherDetails(
    val date: Long?,
    val location: String?,
    val timeZone: String?,
    val windSpeed: String?,
    val sunsetTime: Long?,
    val sunriseTime: Long?,
    val waterTemp: String?,
    val airTemp: Double?,
    val minTemp: Double?,
    val maxTemp: Double?,
    val humidity: String?,
    val skyClearity: String?,
    val uvIndex: String?,
    val moonPhase: String?,
    val extremeTides: List<PojoExtremeHeight>?,
    val tideHeights: List<PojoTideHeight>?,
    val baromatricPressure: String?,
    val baromatricPressureTrend: String?,
    val precipitation: String?,
    val waveHeight: String?,
    val icon: String?,
    val tideTrend: String?
): Parcelable {
    /**
     * Rebuilds a WeatherDetails from a Parcel written by writeToParcel; reads are positional, so
     * any skipped or reordered read shifts every later field.
     */
    class Creator : Parcelable.Creator<WeatherDetails> {
        override fun createFromParcel(source: Parcel): WeatherDetails {
            // Arguments follow the constructor order, which is also the write order; each marker
            // is read before deciding whether to read the value.
            return WeatherDetails(
                if (source.readInt() == 0) null else source.readLong(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else source.readLong(),
                if (source.readInt() == 0) null else source.readLong(),
                source.readString(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null
                else ArrayList<PojoExtremeHeight>().apply {
                    // After the marker comes the element count, for example 1, 3, then three
                    // elements, giving a three-item list; a count of 0 yields an empty but
                    // non-null list.
                    val size = source.readInt()
                    for (i in 0 ..< size) {
                        // Each element consumes its own bytes, so PojoExtremeHeight's read and
                        // write must stay in step as well.
                        add(PojoExtremeHeight.CREATOR.createFromParcel(source))
                    }
                },
                if (source.readInt() == 0) null
                else ArrayList<PojoTideHeight>().apply {
                    val size = source.readInt()
                    for (i in 0 ..< size) {
                        add(PojoTideHeight.CREATOR.createFromParcel(source))
                    }
                },
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
            )
        }

        /**
         * Required by Parcelable.Creator; returns an array of nulls for Android to fill.
         */
        override fun newArray(size: Int): Array<WeatherDetails?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeatherDetails> = Creator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null date writes only 0, while 42 writes 1 then 42, matching the reader's marker
        // check.
        date?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
        // Nullable strings need no marker because Parcel.writeString records null itself.
        dest.writeString(location)
        dest.writeString(timeZone)
        dest.writeString(windSpeed)
        sunsetTime?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
        sunriseTime?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
        dest.writeString(waterTemp)
        airTemp?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: dest.writeInt(0)
        minTemp?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: dest.writeInt(0)
        maxTemp?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: dest.writeInt(0)
        dest.writeString(humidity)
        dest.writeString(skyClearity)
        dest.writeString(uvIndex)
        dest.writeString(moonPhase)
        // A list is written as marker 1, its size, then each element in iteration order; a null
        // list writes only 0.
        extremeTides?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for(th in it) {
                // Passes flags through unchanged to each element.
                th.writeToParcel(dest, flags)
            }
        } ?: dest.writeInt(0)
        tideHeights?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for(th in it) {
                th.writeToParcel(dest, flags)
            }
        } ?: dest.writeInt(0)
        dest.writeString(baromatricPressure)
        dest.writeString(baromatricPressureTrend)
        dest.writeString(precipitation)
        dest.writeString(waveHeight)
        dest.writeString(icon)
        dest.writeString(tideTrend)
    }
}
