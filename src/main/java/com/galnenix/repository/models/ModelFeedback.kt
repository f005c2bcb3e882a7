/*
 * Carries a feedback submission, turns its fields into multipart request bodies plus an optional
 * image part, and supports Parcel round trips. The order of fields written to the parcel must
 * match the constructor order used when reading back.
 */
package com.galnenix.repository.models

import android.os.Parcel
import android.os.Parcelable
import com.galnenix.utils.AppUtils
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

data class ModelFeedback(
    val category: String,
    var feedback: String = "",
    val speciesId: String? = null,
    val catchId: String? = null,
    val matchesId: List<String>? = null,
    val speciesDetailsResponse: String? = null,
    var image: String? = null,
) : Parcelable {

    /**
     * Only the ASK_EXPERT category demands an image; other categories pass even with none.
     */
    fun isImageRequiredAndMissing(): Boolean {
        return this.category == "ASK_EXPERT" && image == null
    }

    /**
     * Null optional fields are left out of the map rather than sent empty.
     */
    fun convertToMultipart(): HashMap<String, RequestBody> {
        return HashMap<String, RequestBody>().apply {
            put("category", category.toRequestBody())
            put("feedback", feedback.toRequestBody())
            speciesId?.let { put("speciesId", it.toRequestBody()) }
            catchId?.let { put("catchId", it.toRequestBody()) }
            // The list is flattened with joinToString's default ", " separator, so [a, b] becomes
            // "a, b".
            matchesId?.let { put("matchesId", it.joinToString().toRequestBody()) }
            speciesDetailsResponse?.let { put("speciesDetailsResponse", it.toRequestBody()) }
        }
    }

    /**
     * image holds a file path; null yields no part.
     */
    fun getMultipartImage(): MultipartBody.Part? =
        image?.let { AppUtils.buildImagePart(File(it), "image") }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(category)
        dest.writeString(feedback)
        dest.writeString(speciesId)
        dest.writeString(catchId)
        dest.writeStringList(matchesId)
        dest.writeString(speciesDetailsResponse)
        dest.writeString(image)
    }

    companion object CREATOR : Parcelable.Creator<ModelFeedback> {
        /**
         * Reads fields in the exact order writeToParcel wrote them; category and feedback are
         * asserted non-null.
         */
        override fun createFromParcel(parcel: Parcel) = ModelFeedback(
            parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString(),
            parcel.createStringArrayList(), parcel.readString(), parcel.readString()
        )

        override fun newArray(size: Int): Array<ModelFeedback?> = arrayOfNulls(size)
    }
}
