/*
 * Carries the settings for opening a web page, and can be passed between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must stay in step: they handle the fields
 * in the same order, strings through writeString/readString and each Boolean as an Int. Adding,
 * removing or reordering a property means changing both sides together, or later fields are read
 * from the wrong slots.
 */
package com.google.video.vm

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class WebArg(
        val key: String,
        val title: String?,
        val url: String,
        val showFullScreen: Boolean = false,
        val showOrientation: Boolean = false,
        val showExitBtn: Boolean = false,
        val showStatusBar: Boolean = false,
        val showNavBar: Boolean = false,
        val showGuide: Boolean = false,
        val iconPath: String? = null,
        val longUrl: String? = null,
        val code: String? = null,
        val tag: String? = null

): Parcelable {
    /**
     * No special objects such as file descriptors are written, so no flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.key)
        parcel.writeString(this.title)
        parcel.writeString(this.url)
        // Each Boolean is stored as 1 or 0, and the reader treats any non-zero value as true.
        parcel.writeInt(if (this.showFullScreen) 1 else 0)
        parcel.writeInt(if (this.showOrientation) 1 else 0)
        parcel.writeInt(if (this.showExitBtn) 1 else 0)
        parcel.writeInt(if (this.showStatusBar) 1 else 0)
        parcel.writeInt(if (this.showNavBar) 1 else 0)
        parcel.writeInt(if (this.showGuide) 1 else 0)
        // The four trailing strings may be null; writeString writes a null and readString returns
        // it as null.
        parcel.writeString(this.iconPath)
        parcel.writeString(this.longUrl)
        parcel.writeString(this.code)
        parcel.writeString(this.tag)
    }

    /**
     * It must be named CREATOR for Android to find the factory that rebuilds a WebArg from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<WebArg> {
        override fun createFromParcel(parcel: Parcel): WebArg {
            // key and url are non-null properties, so a null read for either throws a
            // NullPointerException through `!!`.
            return WebArg(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()
                ,
                parcel.readString()
                ,
                parcel.readString()
,
                parcel.readString()
            )
        }

        /**
         * Gives Parcel an array of the requested size for WebArg values, with every slot null.
         */
        override fun newArray(size: Int): Array<WebArg?> {
            return arrayOfNulls(size)
        }
    }
}
