package com.renleno.lanvolin

import com.lanvolin.epmslib.entities.TransactionResponse
import com.renleno.lanvolin.TestApp.room
import com.renleno.lanvolin.fragments.ReceiptViewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Card payments from the dashboard through the screens, the reader stand-in and the payments host and TMS stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CardPaymentTest {
    private val terminal = CardTerminal()

    @After
    fun tearDown() = terminal.close()

    private fun saved(): List<TransactionResponse> = mutableListOf<TransactionResponse>().also { room { it += transactionResponseDao().getList() } }

    @Test
    fun purchaseIsApprovedSavedNotifiedAndShownOnTheReceipt() = with(terminal.start()) {
        pick(0)
        amount(1000)
        pay { screen is ReceiptViewFragment }

        assertEquals("Approved", text(R.id.responseStatusText))
        assertEquals("PURCHASE", text(R.id.transactionTypeText))
        assertEquals("476173******0010", text(R.id.panText))
        val response = saved().single()
        assertEquals("00" to 1000L, response.responseCode to response.amount)
        assertEquals(response.RRN, text(R.id.rrnText))
        TestApp.idleUntil { standIn.tms.notifications.isNotEmpty() }
        assertEquals(response.RRN, standIn.tms.notifications.single()["rrn"].asString)
    }
}
