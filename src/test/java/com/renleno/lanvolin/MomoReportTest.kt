/*
 * Seeds Room with MoMo and airtime rows before Screens starts the app. It then checks the
 * dashboard summaries, the history list, both reprint actions, clear records and end of day. The
 * storage permission is granted before the app starts. menu clicks a toolbar item through
 * Robolectric's shadow and then types the password into the dialog that opens.
 */
package com.renleno.lanvolin

import android.Manifest
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renleno.lanvolin.TestApp.app
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.TestApp.room
import com.renleno.lanvolin.entities.AirtimeRecord
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.fragments.TopUpType
import com.renleno.lanvolin.services.MoMoNetwork
import com.renleno.lanvolin.ui.DateRangeDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MomoReportTest {
    private lateinit var screens: Screens
    /**
     * Taken once, so that every seeded time is a fixed offset from it and the list order does not
     * vary.
     */
    private val now = System.currentTimeMillis()

    /** The rows the MoMo and airtime screens write: one approved MoMo payment of 12.50, one declined of 3.00, airtime of 5.00. */
    private fun seed() = room {
        // The declined payment is 1000 ms newer than the approved one, and the airtime row,
        // stamped at now, is newest.
        momoDao().save(MomoRecord("+233241234567", 1250, MoMoNetwork.MTN, orderId = "1000000001", longTime = now - 2000, statusCode = 1),
            MomoRecord("+233241234568", 300, MoMoNetwork.VODAFONE, orderId = "1000000002", longTime = now - 1000, statusCode = 0))
        airtimeDao().save(AirtimeRecord(TopUpType.CASH, "Top-Up", "+233241234567", "+233201234567", 500, "T1", 1, "OK", "42", dateTime = now))
    }

    @Before
    fun start() {
        // Granted before Screens is built, so the app has it from its first start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        seed()
        screens = Screens()
    }

    @After
    fun stop() = screens.standIn.close()

    private fun Screens.menu(item: Int, password: String) {
        shadowOf(activity).clickMenuItem(item)
        password(password)
    }

    @Test
    fun dashboardCountsAndHistoryOpenAndReprintTheRecords() = with(screens) {
        // MoMo: 2 payments, 1 approved, 1 declined; airtime: 1, approved (counts, shown as the dashboard shows them)
        val counts = { listOf(R.id.momoSummaryLayoutAlt, R.id.topupSummaryLayoutAlt).flatMap { texts(activity.findViewById(it)) } }
        val expected = listOf("Mobile Money", "2", "Ghs 0.01", "Ghs 0.01", "Airtime Top-Up", "1", "Ghs 0.01", "Ghs 0.00")
        // The dashboard fills in asynchronously.
        idleUntil { counts() == expected }
        assertEquals(expected, counts())

        tap(R.id.momoSummaryLayoutAlt)
        val list = { activity.findViewById<RecyclerView>(R.id.recyclerView) }
        idleUntil { list()?.adapter?.itemCount == 3 }
        // Newest first: the airtime, then the declined payment; a tap opens it without printing
        list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("Declined", "1000000002"), listOf(R.id.responseStatusText, R.id.orderIdText).map(::text))
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { list()?.adapter?.itemCount == 3 }
        // Opening a record from the history does not print.
        assertEquals("", printed { true })

        menu(R.id.action_reprint_all, "123456")
        // Four pieces means three reprints; the trailing feed lines show that the last one has
        // been fully written.
        val all = printed { it.split("+++REPRINT+++").size == 4 && it.endsWith(" \n \n \n") }
        assertEquals(3, Regex("MERCHANT COPY").findAll(all).count())
        menu(R.id.action_reprint_date, "123456")
        idleUntil { activity.supportFragmentManager.fragments.any { it is DateRangeDialog && it.view != null } }
        activity.supportFragmentManager.fragments.filterIsInstance<DateRangeDialog>().single().requireView().findViewById<View>(R.id.nextBtn).performClick()
        // Without picking days, the date-range reprint prints the same text as reprint all. Times
        // of day are removed first because they differ between the two runs.
        assertEquals(all.replace(Regex("\\d\\d:\\d\\d:\\d\\d"), ""), printed { it.split("+++REPRINT+++").size == 4 && it.endsWith(" \n \n \n") }.replace(Regex("\\d\\d:\\d\\d:\\d\\d"), ""))
    }

    @Test
    fun clearRecordsAfterScrollingAllThenEndOfDayPrintsTheTotalsAndClears() = with(screens) {
        // 75 rows, more than the first load of 60: the oldest, last, is reached by scrolling
        room { momoDao().save(*(1..72).map { MomoRecord("+233241234567", 100, MoMoNetwork.MTN, orderId = "${2000000000 + it}", longTime = now - 3000 - it) }.toTypedArray()) }
        tap(R.id.momoSummaryLayoutAlt)
        val list = { activity.findViewById<RecyclerView>(R.id.recyclerView) }
        val last = { list().findViewHolderForAdapterPosition(74)?.itemView?.let(::texts).orEmpty() }
        idleUntil { list().adapter?.itemCount == 75 }
        // The last row only exists once the list has been scrolled to it.
        list().scrollToPosition(74)
        idleUntil { "2000000072" in last() }
        assertTrue("2000000072" in last())

        // Clearing with "1234" empties both the MoMo and the airtime tables.
        menu(R.id.action_clear_records, "1234")
        assertEquals(listOf("Finished", "Records cleared", "Cancel", "OK"), answer())
        assertEquals(0, query { momoDao().getList().size + airtimeDao().getList().size })
        idleUntil { list().adapter?.itemCount == 0 && activity.findViewById<View>(R.id.emptyList).isShown }
        assertTrue(activity.findViewById<View>(R.id.emptyList).isShown)
        menu(R.id.action_eod, "123456")
        // End of day with no rows prints nothing and shows a message instead.
        idleUntil { "No transaction found" in texts(activity.window.decorView) }
        assertTrue("No transaction found" in texts(activity.window.decorView))

        seed()
        menu(R.id.action_eod, "123456")
        val report = printed()
        assertTrue(report.contains("+++END OF DAY+++"))
        // Approved total: 12.50 MoMo + 5.00 airtime = 17.50; declined: 3.00; count 3.
        assertTrue(report.contains("COUNT:   3\n--------------SUMMARY--------------\nAPPROVED:   Ghs 17.50\nDECLINED:   Ghs 3.00"))
        assertEquals(listOf("Finished", "End of day executed", "Cancel", "OK"), answer(BUTTON_POSITIVE))
        assertEquals(0, query { momoDao().getList().size + airtimeDao().getList().size })
        // Confirming the end-of-day dialog finishes the activity after the tables are emptied.
        assertTrue(activity.isFinishing)
    }
}
