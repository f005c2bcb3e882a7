/*
 * Blog link that is passed between Android components through a hand-written Parcelable.
 */
package com.galnenix.repository.models

import android.os.Parcel
import android.os.Parcelable

data class ModelBlog(
    val title: String,
    val url: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes title and then url; createFromParcel must read them in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<ModelBlog> {
        override fun createFromParcel(parcel: Parcel): ModelBlog {
            return ModelBlog(
                title = parcel.readString()!!,
                url = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ModelBlog?> = arrayOfNulls(size)
    }
}
