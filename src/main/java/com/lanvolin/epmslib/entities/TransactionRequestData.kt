/*
 * Holds the data for one transaction request and sends it across Android Parcel boundaries.
 * writeToParcel writes fields in a fixed order, writing enums by constant name and putting a 1/0
 * flag before the optional original data elements. CREATOR reads the fields back in that same
 * order.
 */
package com.lanvolin.epmslib.entities

import android.os.Parcel
import android.os.Parcelable
import com.lanvolin.epmslib.utils.IsoAccountType

data class TransactionRequestData(
    val transactionType: TransactionType,
    val amount: Long,
    val otherAmount: Long = 0,
    val accountType: IsoAccountType = IsoAccountType.DEFAULT_UNSPECIFIED,
    var echoData: String? = null,
    val originalDataElements: OriginalDataElements? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Enums travel as constant names, so renaming a constant makes valueOf throw when a parcel
        // written under the old name is read.
        parcel.writeString(transactionType.name)
        parcel.writeLong(amount)
        parcel.writeLong(otherAmount)
        parcel.writeString(accountType.name)
        parcel.writeString(echoData)
        // The flag lets the reader tell whether nested original data follows, since nothing else
        // in the stream marks it.
        originalDataElements?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransactionRequestData> {
        override fun createFromParcel(parcel: Parcel): TransactionRequestData {
            // Arguments must be read in exactly the write order, because Parcel has no field tags.
            return TransactionRequestData(
                TransactionType.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readLong(),
                IsoAccountType.valueOf(parcel.readString()!!),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    OriginalDataElements.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<TransactionRequestData?> {
            return arrayOfNulls(size)
        }
    }
}
