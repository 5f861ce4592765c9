/*
 * Parcelable carrier for one face-check request. apiType chooses the check, and the other fields
 * hold its inputs; each defaults to empty or 0 when a caller doesn't set it. writeToParcel and the
 * Parcel constructor must handle the fields in the same order.
 */
package com.ixdalio.rx.face

import android.os.Parcel
import android.os.Parcelable

/**
 * What a face capture is for, passed to BdFaceLivenessActivity as the extra "FaceRequestData".
 */
class FaceRequestData() : Parcelable {
    var apiType: FaceVerifyApiType = FaceVerifyApiType.Verify
    var token: String = ""
    var courseId: String = ""
    var sectionId: String = ""
    var playPosition: Int = 0
    var packageId: String = ""
    var studyId: String = ""
    var idCard: String = ""
    var realName: String = ""

    constructor(parcel: Parcel) : this() {
        // A null name falls back to Verify. A name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        apiType = FaceVerifyApiType.valueOf(parcel.readString() ?: FaceVerifyApiType.Verify.name)
        token = parcel.readString() ?: ""
        courseId = parcel.readString() ?: ""
        sectionId = parcel.readString() ?: ""
        playPosition = parcel.readInt()
        packageId = parcel.readString() ?: ""
        studyId = parcel.readString() ?: ""
        idCard = parcel.readString() ?: ""
        realName = parcel.readString() ?: ""
    }

    /**
     * Reordering these writes means reordering the reads in the constructor the same way;
     * otherwise values land in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(apiType.name)
        parcel.writeString(token)
        parcel.writeString(courseId)
        parcel.writeString(sectionId)
        parcel.writeInt(playPosition)
        parcel.writeString(packageId)
        parcel.writeString(studyId)
        parcel.writeString(idCard)
        parcel.writeString(realName)
    }

    /**
     * 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<FaceRequestData> {
        override fun createFromParcel(parcel: Parcel): FaceRequestData = FaceRequestData(parcel)

        override fun newArray(size: Int): Array<FaceRequestData?> = arrayOfNulls(size)
    }
}
