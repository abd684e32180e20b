/*
 * Carries an update's application name, version, path and FTP credentials between Android
 * components as a Parcelable. writeToParcel writes the five strings in declaration order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.renleno.lanvolin.univa

import android.os.Parcel
import android.os.Parcelable

data class RemoteDownloadData(
    val applicationName: String,
    val applicationVersion: String,
    val applicationPath: String,
    val ftpUserName: String,
    val ftpUserPasswd: String
): Parcelable{
    companion object CREATOR : Parcelable.Creator<RemoteDownloadData> {
        override fun createFromParcel(parcel: Parcel): RemoteDownloadData {
            return RemoteDownloadData(parcel)
        }

        override fun newArray(size: Int): Array<RemoteDownloadData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null read throws a NullPointerException, so a parcel must hold five non-null strings in
     * exactly this order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(applicationName)
        parcel.writeString(applicationVersion)
        parcel.writeString(applicationPath)
        parcel.writeString(ftpUserName)
        parcel.writeString(ftpUserPasswd)
    }

    override fun describeContents(): Int {
        return 0
    }
}
