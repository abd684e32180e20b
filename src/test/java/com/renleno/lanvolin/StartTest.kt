package com.renleno.lanvolin

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.quatetix.bluetoothprinter.BluetoothPrinter
import com.renleno.lanvolin.TestApp.PRINTER_ADDRESS
import com.renleno.lanvolin.TestApp.app
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.TestApp.reader
import com.renleno.lanvolin.TestApp.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsTheDashboardWithTotalsFromRoomAndLinksTheReaderAndPrinter() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = startApp()
        val dashboard = { listOf(R.id.textView2, R.id.cardSummaryLayout, R.id.momoSummaryLayoutAlt).flatMap { texts(activity.findViewById(it)) } }

        assertEquals("Dashboard", activity.supportActionBar?.title.toString())
        assertEquals(R.id.mainFragment, activity.findViewById<NavigationView>(R.id.navigationView).checkedItem?.itemId)
        assertTrue(reader.isQposPresent)
        assertTrue(BluetoothPrinter.getInstance(app, null).run { isConnected && currentDevice == PRINTER_ADDRESS })
        // Location is granted: the app asks for the rest, all four at once
        assertEquals(1, shadowOf(activity).lastRequestedPermission.requestCode)
        assertEquals(4, shadowOf(activity).lastRequestedPermission.requestedPermissions.size)
        val empty = listOf("Ghs 0.00", "Card", "0", "Ghs 0.00", "Ghs 0.00", "Mobile Money", "0", "Ghs 0.00", "Ghs 0.00")
        idleUntil { dashboard() == empty }
        assertEquals(empty, dashboard())

        // The dashboard's totals are counts (DashBoardDao), shown as amounts; refunds and reversals are left out
        TestApp.room { transactionResponseDao().save(
            TransactionResponse(TransactionType.PURCHASE, amount = 1000, responseCode = "00"),
            TransactionResponse(TransactionType.PURCHASE, amount = 500, responseCode = "00"),
            TransactionResponse(TransactionType.PURCHASE, amount = 700, responseCode = "51"),
            TransactionResponse(TransactionType.REFUND, amount = 300, responseCode = "00"),
            TransactionResponse(amount = 2000, responseCode = "00", transactionId = "MOMO-1")) }
        val seeded = listOf("Ghs 0.04", "Card", "5", "Ghs 0.03", "Ghs 0.01", "Mobile Money", "1", "Ghs 0.01", "Ghs 0.00")
        idleUntil { dashboard() == seeded }
        assertEquals(seeded, dashboard())
    }

    @Test
    fun bootCompletedStartsTheApp() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
