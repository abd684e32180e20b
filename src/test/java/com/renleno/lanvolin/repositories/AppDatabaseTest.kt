/*
 * A fully filled TransactionResponse is saved next to a mostly default purchase with another RRN,
 * then read back by RRN in the same room block, checking that every field survives the table and
 * that the lookup picks the matching row.
 */
package com.renleno.lanvolin.repositories

import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.utils.IsoAccountType
import com.renleno.lanvolin.TestApp.room
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    @Test
    fun cardResponseFoundByItsRrnComesBackWhole() {
        val saved = TransactionResponse(TransactionType.PRE_AUTHORIZATION, "476173******0010", 1500, 0, IsoAccountType.CURRENT,
            "1217142608", "142608", "1217", "000123", "000000123456", "A1B2C3", "00", "2512", "CARDHOLDER/TEST", "Visa",
            "627821", "627822", "1002936C000000001500", "910A", null, 0, "9F2608", "A0000000031010", "0000000000", "E800")
        var found: TransactionResponse? = null

        room {
            // The second response differs in RRN, so getOne has to select by RRN, not by position.
            transactionResponseDao().save(saved, TransactionResponse(TransactionType.PURCHASE, RRN = "000000654321"))
            found = transactionResponseDao().getOne("000000123456")
        }

        assertEquals(saved, found)
    }
}
