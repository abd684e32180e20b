/*
 * Holds one top-up transaction so it can be passed between Android components through a Parcel and
 * listed as a report item under its date. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so any field added or reordered must change in both places. CREATOR
 * is how the platform rebuilds instances.
 */
package com.renleno.lanvolin.entities

import android.os.Parcel
import android.os.Parcelable
import com.renleno.lanvolin.fragments.TopUpType
import com.renleno.lanvolin.ui.ReportItem
import java.util.Date

data class AirtimeRecord(
    val type: TopUpType,
    val payerName: String,
    val payerPhone: String,
    val recipientPhone: String,
    val amount: Long,
    val merchantTransactionReference: String,
    val statusCode: Int,
    val statusMessage: String,
    val interPayReference: String?,
    val bankAccountName: String? = null,
    val bankAccountNumber: String? = null,
    val dateTime: Long = System.currentTimeMillis()
) : Parcelable, ReportItem {
    /**
     * Rebuilt from dateTime (epoch milliseconds) on every access; dateTime defaults to the moment
     * the record is constructed.
     */
    override val date: Date
        get() = Date(dateTime)

    /**
     * Reads mirror writeToParcel's order; each `!!` throws if a required string came back null,
     * while the three nullable strings pass null through.
     */
    constructor(parcel: Parcel) : this(
        TopUpType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is stored by name, so it matches the valueOf lookup on read.
        parcel.writeString(type.name)
        parcel.writeString(payerName)
        parcel.writeString(payerPhone)
        parcel.writeString(recipientPhone)
        parcel.writeLong(amount)
        parcel.writeString(merchantTransactionReference)
        parcel.writeInt(statusCode)
        parcel.writeString(statusMessage)
        parcel.writeString(interPayReference)
        parcel.writeString(bankAccountName)
        parcel.writeString(bankAccountNumber)
        parcel.writeLong(dateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field the platform looks up.
     */
    companion object CREATOR : Parcelable.Creator<AirtimeRecord> {
        override fun createFromParcel(parcel: Parcel): AirtimeRecord {
            return AirtimeRecord(parcel)
        }

        override fun newArray(size: Int): Array<AirtimeRecord?> {
            return arrayOfNulls(size)
        }
    }
}
