/*
 * Extends BaseCode with a nullable list of background entries. Each entry is a Parcelable that is
 * written and read back field by field in one fixed order.
 */
package com.cymezo.baselibrary.model

import android.os.Parcel
import android.os.Parcelable

class BodyBackgroundBean(val result: List<ResultBean>? = null) : BaseCode() {
    class ResultBean(
        val name: String? = null,
        val url: String? = null,
        var selected: Boolean = false
    ) : Parcelable {
        /**
         * Reads in the order writeToParcel writes: name, url, then selected as a byte, where any
         * nonzero byte means true.
         */
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readByte() != 0.toByte())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(url)
            parcel.writeByte(if (selected) 1 else 0)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<ResultBean> {
            override fun createFromParcel(parcel: Parcel) = ResultBean(parcel)

            override fun newArray(size: Int) = arrayOfNulls<ResultBean>(size)
        }
    }
}
