/*
 * Carries a bank account's number, name and branch sort code between Android components via
 * Parcel. All three fields are required.
 */
package com.renleno.lanvolin.entities

import android.os.Parcel
import android.os.Parcelable

data class BankAccountInfo(
    val bankAccountNumber: String,
    val bankAccountName: String,
    val branchSortCode: String
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes; `!!` throws if any field came back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankAccountNumber)
        parcel.writeString(bankAccountName)
        parcel.writeString(branchSortCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BankAccountInfo> {
            override fun createFromParcel(parcel: Parcel) = BankAccountInfo(parcel)

            override fun newArray(size: Int) = arrayOfNulls<BankAccountInfo>(size)
        }
    }
}
