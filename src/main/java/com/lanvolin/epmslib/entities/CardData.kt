package com.lanvolin.epmslib.entities

import com.lanvolin.commons.generic.EmvTag
import com.lanvolin.epmslib.tlv.TLVList

/**
 * A card as read: track 2 (separator 'D' or '='), the ICC data (hex TLV) when it was a chip card,
 * and the point-of-service codes of fields 22 and 25. Number, expiry and service code come from
 * track 2 unless given.
 */
class CardData(
    val track2Data: String,
    expiryDate: String = "",
    cardSequenceNumber: String = "",
    val posEntryMode: String = "051",
    val posConditionCode: String = "00",
    val cardHolderName: String = "",
    integratedICCCardData: String = "",
    pan: String = ""
) {
    /**
     * Card not present: the number and expiry are keyed in, there is no track 2.
     */
    constructor(cnp: CnpData) : this("", cnp.expiryYear.takeLast(2) + cnp.expiryMonth, posEntryMode = "011",
        cardHolderName = cnp.cardHolderName, pan = cnp.pan)

    private val track2Fields = track2Data.split('D', '=')
    val pan = pan.ifBlank { track2Fields[0] }
    /** YYMM */
    val expiryDate = expiryDate.ifBlank { track2Fields.getOrElse(1) { "" }.take(4) }
    val serviceCode = track2Fields.getOrElse(1) { "" }.drop(4).take(3)
    /** Three digits (field 23), or "" when the card gave none. */
    val panSequenceNumber = if (cardSequenceNumber.isBlank()) "" else cardSequenceNumber.padStart(3, '0')
    /** The ICC data objects that go to the host in field 55: NIBSS_TAGS and the form factor (9F6E). */
    val nibssIccSubset = TLVList.fromBinary(integratedICCCardData).tlvs
        .filterKeys { it in NIBSS_TAGS || it == "9F6E" }.values.joinToString("")
    /** Field 32 as the card gives it: the first six digits of its number. */
    val acquiringInstitutionIdCode get() = pan.take(6)
    var pinBlock: String? = null

    companion object {
        /** The EMV tags the NIBSS host takes in field 55, as hex. */
        val NIBSS_TAGS = EmvTag.nibssRequestTags.map { "%X".format(it) }.toTypedArray()

        /**
         * Reads a chip card's ICC data: track 2 from tag 57 (its padding F dropped), the sequence
         * number from 5F34.
         */
        fun initCardDataFromTrack(iccData: String) = TLVList.fromBinary(iccData).let {
            CardData(it.getTLVVL("57").trimEnd('F'), cardSequenceNumber = it.getTLVVL("5F34"),
                integratedICCCardData = iccData)
        }
    }
}

/**
 * The name field of track 1 (between the first two '^'), or "" when there is none.
 */
fun getCardHolderFromTrack1(track1: String) = track1.split('^').getOrElse(1) { "" }
