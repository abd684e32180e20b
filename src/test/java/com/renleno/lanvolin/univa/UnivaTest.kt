package com.renleno.lanvolin.univa

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.renleno.lanvolin.R
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.TestApp.settings
import com.renleno.lanvolin.TestApp.startApp
import com.renleno.lanvolin.extensions.prefs
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIn

/** The TMS client and the app update against the TMS stand-in, reached through the TMS address settings. */
@RunWith(RobolectricTestRunner::class)
class UnivaTest {
    private val standIn = StandIn().start()
    private val activity = startApp().also { shadowOf(it).clearNextStartedActivities() }

    init {
        settings(R.string.terminal_id_key to TERMINAL, R.string.tms_ip_key to "127.0.0.1", R.string.tms_port_key to standIn.httpPort)
    }

    @After
    fun tearDown() = standIn.close()

    private fun pref(key: Int) = activity.prefs.all[activity.getString(key)]

    @Test
    fun unknownTerminalGetsTheTmsMessage() {
        settings(R.string.terminal_id_key to "2039")

        assertFalse(UnivaManager.downloadParameters(activity))
        idleUntil { ShadowDialog.getLatestDialog() != null }

        assertEquals("Unknown terminal", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(null, pref(R.string.merchant_id_key))
    }

    @Test
    fun callHomeIsReceived() {
        UnivaManager.callHome(activity)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Call home successful", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun transactionIsNotified() {
        val response = TransactionResponse(TransactionType.PURCHASE, "476173******0010", 1000, 0, STAN = "000123", RRN = "000000000123",
            authCode = "123456", responseCode = "00", cardExpiry = "2512")
        UnivaManager.notifyTransaction(activity, response)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Notification Ok", ShadowToast.getTextOfLatestToast())
        val notification = standIn.tms.notifications.single()
        assertEquals(listOf(TERMINAL, "000000000123", "1000", "2025-12-00", "00"),
            listOf("terminalId", "rrn", "amount", "expiryDate", "transactionStatus").map { notification[it].asString })
    }

    @Test
    fun onlyANewerVersionIsValid() {
        fun valid(version: String) = RemoteDownloadData("Lanvolin POS", version, "", "", "").isValidNewVersion
        assertTrue(valid("1.3.6"))
        assertTrue(valid("1.4.0"))
        assertFalse(valid("1.3.5"))
        assertFalse(valid("1.3.4"))
    }

    @Test
    fun updateOverFtpIsHandedToTheInstaller() {
        val data = UnivaManager.checkForUpdate(activity)!!
        assertTrue(data.isValidNewVersion)
        assertFalse(data.isHttpBased)

        UpdateManager.updatePosApp(activity, data)
        // the system starts the service the app asked for
        val service = shadowOf(activity.application).nextStartedService
        Robolectric.buildService(PosUpdateService::class.java, service).create().startCommand(0, 1)
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
        assertArrayEquals(standIn.tms.updateFile(), File(install.data!!.path!!).readBytes())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun updateOverHttpGoesToTheDownloadManager() {
        standIn.tms.overFtp = false
        val data = UnivaManager.checkForUpdate(activity)!!
        assertTrue(data.isHttpBased)

        UpdateManager.updatePosApp(activity, data)

        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = shadowOf(shadowOf(manager).getRequest(0))
        assertEquals(data.applicationPath, request.uri.toString())
        assertEquals("Lanvolin POS.apk", File(request.destination.path!!).name)
    }

    private companion object {
        const val TERMINAL = "20390001"
    }
}
