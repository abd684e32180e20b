/*
 * Checks the TLV helpers and the card-data parsing against fixed hex strings. An EMV string is
 * built with TagLengthValue and then read back tag by tag through TLVList. CardData is filled once
 * from raw chip data and once from keyed details.
 */
package com.lanvolin.epmslib

import com.lanvolin.epmslib.entities.CardData
import com.lanvolin.epmslib.entities.CnpData
import com.lanvolin.epmslib.tlv.TLVList
import com.lanvolin.verifonex990.verifone.oem.TagLengthValue
import org.junit.Assert.assertEquals
import org.junit.Test

class TlvTest {

    @Test
    fun emvDataWrittenAsTlvIsReadBackByTag() {
        val emvData = TagLengthValue().apply {
            append(0x9F26, "1122334455667788")
            append(0x95, "0000008000")
            append(0x84, "A0000000041010")
        }.tlvString
        // Each entry is the tag, a one-byte length in bytes, then the value: 16 hex characters
        // make 8 bytes, so 9F26 gets 08, and the values under 95 and 84 get 05 and 07.
        assertEquals("9F26081122334455667788950500000080008407A0000000041010", emvData)

        // Read as the card readers copy cryptogram, TVR and AID into the response
        val list = TLVList.fromBinary(emvData)
        // 40742 in hex is 9f26, and uppercase turns it into the tag as it was appended.
        assertEquals("1122334455667788", list.getTLVVL(40742.toString(16).uppercase()))
        assertEquals("0000008000", list.getTLVVL(149.toString(16)))
        assertEquals("A0000000041010", list.getTLVVL("84"))
        // A tag that is not in the list, and a list built from null, both give an empty string
        // rather than failing.
        assertEquals("", list.getTLVVL("9B"))
        assertEquals("", TLVList.fromBinary(null).getTLVVL("84"))
    }

    @Test
    fun chipAndKeyedCardsGiveTheFieldsTheHostNeeds() {
        val icc = "5A08539983123456789157115399831234567891D2512201123456789F" + "5F340101" +
                "9F2608112233445566778895050000008000" + "9F10810506010A0380" + "DF812001AA" + "9F6E0420700000"
        val chip = CardData.initCardDataFromTrack(icc)
        assertEquals("5399831234567891", chip.pan)
        assertEquals("2512", chip.expiryDate)
        // The service code 201 is the three digits after the D and the 2512 expiry in the 57
        // value; 001 is the one-byte 5F34 value 01 widened to three digits.
        assertEquals("201", chip.serviceCode)
        assertEquals("001", chip.panSequenceNumber)
        // The subset keeps 5F34, 9F26, 95, 9F10 (with its 81 05 length as given) and 9F6E in their
        // order, and leaves out 5A, 57 and DF8120.
        assertEquals("5F340101" + "9F2608112233445566778895050000008000" + "9F10810506010A0380" + "9F6E0420700000",
            chip.nibssIccSubset)

        val keyed = CardData(CnpData("4111111111111111", "03", "2027", "123", "CNP"))
        assertEquals("4111111111111111", keyed.pan)
        // Keyed details give the expiry as YYMM, so year 2027 and month 03 make 2703; with no chip
        // data the ICC subset is empty.
        assertEquals("2703", keyed.expiryDate)
        assertEquals("", keyed.nibssIccSubset)
    }
}
