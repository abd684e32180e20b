/*
 * Immutable record of merchant details that Android can move between components through a Parcel.
 * writeToParcel writes each field in a fixed order, and createFromParcel reads them back in that
 * same order, so adding, removing or reordering a field needs matching edits in both. The nullable
 * isAgentAlias is sent as a presence flag plus a value, while the nullable strings rely on
 * Parcel's own null handling for strings.
 */
package com.renleno.lanvolin.mvisa

import android.os.Parcel
import android.os.Parcelable

data class QRMerchantInfo(
    val aliasId: String,
    val merchantId: String,
    val merchantCategoryCode: String,
    val payloadFormatIndicator: String,
    val pointOfInitiationMethod: String,
    val transactionCurrencyCode: String,
    val recipientName: String,
    val city: String,
    val country: String,
    val isAgentAlias: Boolean?,
    val tipConvenienceFeeIndicator: String?,
    val convenienceFeeAmount: String?,
    val convenienceFeePercentage: String?,
    val postalCode: String?,
    val email: String?,
    val phone: String?
) : Parcelable {

    /**
     * Empty default: the required strings become empty, isAgentAlias is false and the optional
     * fields are null.
     */
    constructor() : this("", "", "", "", "", "", "", "", "", false, null, null, null, null, null, null)

    /**
     * Declared outside the constructor, so id is not written to the parcel and is left out of
     * equals, hashCode, copy and toString; an instance rebuilt from a parcel starts again at 1.
     */
    var id: Int = 1

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(aliasId)
        parcel.writeString(merchantId)
        parcel.writeString(merchantCategoryCode)
        parcel.writeString(payloadFormatIndicator)
        parcel.writeString(pointOfInitiationMethod)
        parcel.writeString(transactionCurrencyCode)
        parcel.writeString(recipientName)
        parcel.writeString(city)
        parcel.writeString(country)
        // Presence flag first; the value follows only when isAgentAlias is set
        if (isAgentAlias != null) {
            parcel.writeInt(1)
            // true is written as 1,1 and false as 1,0; null writes a single 0 below.
            parcel.writeInt(if (isAgentAlias) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(tipConvenienceFeeIndicator)
        parcel.writeString(convenienceFeeAmount)
        parcel.writeString(convenienceFeePercentage)
        parcel.writeString(postalCode)
        parcel.writeString(email)
        parcel.writeString(phone)
    }

    companion object CREATOR : Parcelable.Creator<QRMerchantInfo> {
        /**
         * Reads fields in write order; the first nine strings use !!, so a parcel holding null in
         * any of those slots throws.
         */
        override fun createFromParcel(parcel: Parcel): QRMerchantInfo {
            return QRMerchantInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<QRMerchantInfo?> {
            return arrayOfNulls(size)
        }
    }


}
