/*
 * Checks how host messages map to app objects. overTheLink writes an IsoMessage to bytes and
 * parses them back with IsoAdapter, as the processor does with the host's answer. The tests then
 * read from it a TransactionResponse, transaction and account types, field 54 amounts and original
 * data elements. One test maps a request that never got an answer, and one sends a response and a
 * reversal request through a single Parcel.
 */
package com.lanvolin.epmslib

import android.content.Context
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.lanvolin.epmslib.entities.AdditionalAmount
import com.lanvolin.epmslib.entities.TransactionRequestData
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.entities.getResponseMessage
import com.lanvolin.epmslib.entities.isApproved
import com.lanvolin.epmslib.entities.parseField54AdditionalAmount
import com.lanvolin.epmslib.entities.toOriginalDataElements
import com.lanvolin.epmslib.extensions.getAccountType
import com.lanvolin.epmslib.extensions.getTransactionType
import com.lanvolin.epmslib.extensions.toTransactionResponse
import com.lanvolin.epmslib.utils.IsoAccountType
import com.lanvolin.epmslib.utils.IsoAdapter
import com.solab.iso8583.IsoMessage
import com.solab.iso8583.IsoType
import com.solab.iso8583.IsoValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IsoMessageMappingTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** A message as the host link carries it, read back as the processor reads the host's answer. */
    private fun overTheLink(mti: Int, vararg fields: Pair<Int, IsoValue<String>>): IsoMessage {
        val message = IsoMessage().apply { type = mti }
        fields.forEach { message.setField(it.first, it.second) }
        // Going through bytes, instead of mapping the built message directly, also checks that
        // each field set here survives encoding and parsing.
        return IsoAdapter.processISOBitStreamWithJ8583(context, IsoAdapter.prepareByteStream(message.writeData()))
    }

    /**
     * ALPHA is fixed length, set here to the value's own length. LLVAR and LLLVAR carry a
     * two-digit or three-digit length prefix.
     */
    private fun alpha(value: String) = IsoValue(IsoType.ALPHA, value, value.length)
    private fun llvar(value: String) = IsoValue(IsoType.LLVAR, value)
    private fun lllvar(value: String) = IsoValue(IsoType.LLLVAR, value)

    @Test
    fun hostAnswerToCashBackPurchaseBecomesResponseAndOriginalData() {
        val type = TransactionType.PURCHASE_WITH_CASH_BACK
        // Field 3 is built from the type code, then the account code, then "00". The answer maps
        // it back to PURCHASE_WITH_CASH_BACK and SAVINGS.
        val answer = overTheLink(type.mti + 0x10,
            2 to llvar("5399831234567891234"),
            3 to alpha(type.code + IsoAccountType.SAVINGS.code + "00"),
            4 to alpha("000000001500"), 7 to alpha("0314101530"), 11 to alpha("000042"),
            12 to alpha("111530"), 13 to alpha("0314"), 14 to alpha("2512"),
            32 to llvar("539983"), 33 to llvar("111129"), 37 to alpha("000000000042"),
            38 to alpha("A1B2C3"), 39 to alpha("00"),
            54 to lllvar("1040936D000000000500"), 55 to lllvar("910A0102030405060708090A"))

        val response = answer.toTransactionResponse()

        assertEquals(type, response.transactionType)
        assertEquals(IsoAccountType.SAVINGS, response.accountType)
        // The 19-digit PAN keeps its first six and last four digits, with the nine between them
        // masked.
        assertEquals("539983*********1234", response.maskedPan)
        assertEquals(1500L, response.amount)
        assertEquals("000042", response.STAN)
        assertEquals("000000000042", response.RRN)
        assertEquals("A1B2C3", response.authCode)
        assertEquals("2512", response.cardExpiry)
        assertEquals("539983", response.acquiringInstitutionIdCode)
        assertEquals("910A0102030405060708090A", response.responseDE55)
        assertTrue(response.isApproved)
        assertEquals("Approved", response.getResponseMessage())
        // The 20-character block "1040936D000000000500" splits into account "10" (SAVINGS), amount
        // type "40", currency "936", sign D and twelve amount digits, which gives -500.
        assertEquals(listOf(AdditionalAmount(IsoAccountType.SAVINGS, "40", "936", -500)),
            parseField54AdditionalAmount(response.additionalAmount_54))

        // The receipt screen gets the response in a bundle; a later reversal quotes it
        val parcel = Parcel.obtain()
        parcel.writeParcelable(response, 0)
        TransactionRequestData(TransactionType.REVERSAL, 1500, originalDataElements = response.toOriginalDataElements())
            .writeToParcel(parcel, 0)
        // Both objects were written into one parcel, so reading starts again at 0 and follows the
        // same order: the response first, then the request.
        parcel.setDataPosition(0)
        assertEquals(response, parcel.readParcelable<TransactionResponse>(javaClass.classLoader))
        val original = TransactionRequestData.createFromParcel(parcel).originalDataElements!!
        assertEquals(type, original.originalTransactionType)
        assertEquals("000042", original.originalSTAN)
        assertEquals("000000000042", original.originalRRN)
        assertEquals("A1B2C3", original.originalAuthorizationCode)
        assertEquals("0314101530", original.originalTransmissionDateTime)
        assertEquals("539983", original.originalAcquiringInstitutionIdCode)
        assertEquals("111129", original.originalForwardingInstCode)
    }

    @Test
    fun everyTypeWithAProcessingCodeComesBackFromItsMtiAndCode() {
        // Types with an empty code cannot be told apart by field 3, so only the others are
        // expected to come back.
        TransactionType.values().filter { it.code.isNotEmpty() }.forEach {
            val answer = overTheLink(it.mti + 0x10, 3 to alpha(it.code + IsoAccountType.CURRENT.code + "00"))
            assertEquals(it, answer.getTransactionType())
            assertEquals(IsoAccountType.CURRENT, answer.getAccountType())
        }
    }

    @Test
    fun requestWithoutAnswerMapsToDeclinedResponseCode20() {
        // What the processor falls back to when the host cannot be reached: its own request
        val request = IsoMessage().apply { type = TransactionType.PURCHASE.mti }
            .setField(2, llvar("5399831234567891234")).setField(3, alpha("000000"))
            .setField(4, alpha("000000001000")).setField(12, alpha("101530")).setField(13, alpha("0314"))
            .setField(14, alpha("2512")).setField(37, alpha("123456789012"))

        // The request has no field 39 and no field 11. The response therefore gets code "20" and
        // an empty STAN, while field 14 still fills cardExpiry.
        val response = request.toTransactionResponse()

        assertEquals("20", response.responseCode)
        assertFalse(response.isApproved)
        assertEquals("Invalid response", response.getResponseMessage())
        assertEquals("", response.STAN)
        assertEquals("2512", response.cardExpiry)
        // responseCode can be changed, and isApproved and getResponseMessage follow the new value.
        response.responseCode = "51"
        assertFalse(response.isApproved)
        assertEquals("Insufficient funds", response.getResponseMessage())
    }

    @Test
    fun field54BlocksGiveOneSignedAmountPerAccount() {
        // Two blocks placed back to back give two entries in the same order. C gives a positive
        // amount, D gives a negative one, and "20" maps to CURRENT.
        assertEquals(
            listOf(AdditionalAmount(IsoAccountType.SAVINGS, "01", "936", 123456),
                AdditionalAmount(IsoAccountType.CURRENT, "02", "566", -100)),
            parseField54AdditionalAmount("1001936C000000123456" + "2002566D000000000100"))
    }
}
