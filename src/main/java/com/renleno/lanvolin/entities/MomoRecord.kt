/*
 * Holds one mobile money payment entry, from the payer's number, amount and network through order
 * and gateway references to the returned status and message. Android can pass it between
 * components as a Parcelable. writeToParcel and the companion's reader must handle the fields in
 * the same order with the same types, because a Parcel carries no field names. The report date is
 * derived from longTime.
 */
package com.renleno.lanvolin.entities

import android.os.Parcel
import android.os.Parcelable
import com.renleno.lanvolin.services.MoMoNetwork
import com.renleno.lanvolin.ui.ReportItem
import java.util.Date

/**
 * The default orderId keeps characters 2 to 11 of the current millisecond clock, so a reading of
 * 1712345678901 gives "1234567890". longTime reads the clock separately, so the two can differ
 * slightly.
 */
data class MomoRecord(var mobile: String, var amount: Long, var mobileNetwork: MoMoNetwork,
                      var voucherCode: String? = null,
                      var orderId: String = System.currentTimeMillis().toString().substring(2,12),
                      var merchantReference: String = "",
                      var referenceId: String = "",
                      var longTime: Long = System.currentTimeMillis(),
                      var customerEmail: String? = null,
                      var customerName: String? = null,
                      var currency: String = "GHS",
                      var statusCode: Int = -1,
                      var statusMessage: String = "",
                      var interPayStatus: String = "",
                      var interPayReference: String = "") : Parcelable, ReportItem {

    /**
     * Rebuilt from longTime on each read, so changing longTime changes the reported date.
     */
    override val date: Date
        get() = Date(longTime)

    companion object CREATOR : Parcelable.Creator<MomoRecord> {
        override fun createFromParcel(parcel: Parcel): MomoRecord {
            return MomoRecord(parcel)
        }

        override fun newArray(size: Int): Array<MomoRecord?> {
            return arrayOfNulls(size)
        }

        // Reads the fields back in the order writeToParcel wrote them. The non-null properties use
        // !!, so a null stored there throws. The network is restored with valueOf, which throws if
        // the stored name matches no MoMoNetwork constant.
        private fun MomoRecord(parcel: Parcel): MomoRecord {
            return MomoRecord(
            parcel.readString()!!,
            parcel.readLong(),
            MoMoNetwork.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mobile)
        parcel.writeLong(amount)
        parcel.writeString(mobileNetwork.name)
        parcel.writeString(voucherCode)
        parcel.writeString(orderId)
        parcel.writeString(merchantReference)
        parcel.writeString(referenceId)
        parcel.writeLong(longTime)
        parcel.writeString(customerEmail)
        parcel.writeString(customerName)
        parcel.writeString(currency)
        parcel.writeInt(statusCode)
        parcel.writeString(statusMessage)
        parcel.writeString(interPayStatus)
        parcel.writeString(interPayReference)
    }
}
