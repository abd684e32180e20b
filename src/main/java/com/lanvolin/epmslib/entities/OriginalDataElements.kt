/*
 * Carries a transaction's original details through a Parcel by hand: writeToParcel writes the
 * eight fields one after another, and CREATOR rebuilds the object by reading them back in the same
 * positions, so adding or reordering a field means changing both.
 */
package com.lanvolin.epmslib.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * What a completion, refund or reversal must quote of the transaction it refers to (field 90 and
 * the fields copied from the original).
 */
data class OriginalDataElements(
    val originalTransactionType: TransactionType,
    val originalAmount: Long,
    val originalAuthorizationCode: String?,
    val originalTransmissionDateTime: String,
    val originalSTAN: String,
    val originalRRN: String,
    val originalAcquiringInstitutionIdCode: String,
    val originalForwardingInstCode: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Same order as createFromParcel; the type travels by name
        parcel.writeString(originalTransactionType.name)
        parcel.writeLong(originalAmount)
        // The only nullable field; a null written here comes back as null, since it is the one
        // string read without !!.
        parcel.writeString(originalAuthorizationCode)
        parcel.writeString(originalTransmissionDateTime)
        parcel.writeString(originalSTAN)
        parcel.writeString(originalRRN)
        parcel.writeString(originalAcquiringInstitutionIdCode)
        parcel.writeString(originalForwardingInstCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OriginalDataElements> {
        /**
         * Throws if the parcel is out of step: valueOf rejects an unknown type name and each !!
         * rejects a null string.
         */
        override fun createFromParcel(parcel: Parcel): OriginalDataElements {
            return OriginalDataElements(
                TransactionType.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * The array's elements stay null until they are filled.
         */
        override fun newArray(size: Int): Array<OriginalDataElements?> {
            return arrayOfNulls(size)
        }
    }
}
