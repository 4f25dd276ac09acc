/*
 * Mutable summary of one error question that Android can pass through a Parcel; writeToParcel and
 * the Parcel constructor must use the same field order.
 */
package com.pelmebex.tools.model

import android.os.Parcel
import android.os.Parcelable

data class ErrorSummaryBean(
    var sn: String?,
    var subjectId: String?,
    var subject: String?,
    var stars: Int,
    var totalStars: Int = 5,
    var reason: String?,
    var questionType:String?,
    var questionPath: String?,
    var answerPath: String?
) : Parcelable {

    /**
     * Reads fields back in the exact order writeToParcel wrote them; reordering either side shifts
     * values into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * No-argument form: every string is null, with zero stars out of five.
     */
    constructor() : this(null, null, null, 0, 5, null, null, null, null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sn)
        parcel.writeString(subjectId)
        parcel.writeString(subject)
        parcel.writeInt(stars)
        parcel.writeInt(totalStars)
        parcel.writeString(reason)
        parcel.writeString(questionType)
        parcel.writeString(questionPath)
        parcel.writeString(answerPath)
    }

    /**
     * Zero, meaning no special objects such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework can find it when rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<ErrorSummaryBean> {
        override fun createFromParcel(parcel: Parcel): ErrorSummaryBean {
            return ErrorSummaryBean(parcel)
        }

        override fun newArray(size: Int): Array<ErrorSummaryBean?> {
            return arrayOfNulls(size)
        }
    }
}
