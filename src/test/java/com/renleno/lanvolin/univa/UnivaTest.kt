package com.renleno.lanvolin.univa

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.renleno.lanvolin.R
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.TestApp.settings
import com.renleno.lanvolin.TestApp.startApp
import com.renleno.lanvolin.extensions.prefs
import java.io.File
import java.util.Locale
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
    /**
     * Activities started during launch are dropped, so the update tests see only the installer
     * intent.
     */
    private val activity = startApp().also { shadowOf(it).clearNextStartedActivities() }

    init {
        // This runs after both field initializers, so the activity exists when the settings are
        // written, and a test may overwrite them.
        settings(R.string.terminal_id_key to TERMINAL, R.string.tms_ip_key to "127.0.0.1", R.string.tms_port_key to standIn.httpPort)
    }

    @After
    fun tearDown() = standIn.close()

    /**
     * This reads the raw preference stored under the key's string, giving null when unset.
     */
    private fun pref(key: Int) = activity.prefs.all[activity.getString(key)]

    /**
     * With a terminal ID the TMS does not know, downloadParameters returns false, the TMS message
     * appears in a dialog, and no merchant ID is stored.
     */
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
        // The terminal's location, under a locale that writes decimal commas
        val locale = Locale.getDefault().also { Locale.setDefault(Locale.GERMANY) }
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(activity.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER,
            Location(LocationManager.PASSIVE_PROVIDER).apply { latitude = 5.6037; longitude = -0.187 })
        val response = TransactionResponse(TransactionType.PURCHASE, "476173******0010", 1000, 0, STAN = "000123", RRN = "000000000123",
            authCode = "123456", responseCode = "00", cardExpiry = "2512")
        UnivaManager.notifyTransaction(activity, response)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        Locale.setDefault(locale)

        assertEquals("Notification Ok", ShadowToast.getTextOfLatestToast())
        val notification = standIn.tms.notifications.single()
        // The amount 1000 is sent as digits and expiry 2512 becomes "2025-12-00". The location is
        // sent with dot decimals, six places and a leading space, even under the German locale.
        assertEquals(listOf(TERMINAL, "000000000123", "1000", "2025-12-00", "00", " 5.603700,-0.187000"),
            listOf("terminalId", "rrn", "amount", "expiryDate", "transactionStatus", "gpsLocation").map { notification[it].asString })
    }

    /**
     * The cases put the installed version at or above 1.3.5 and below 1.3.6.
     */
    @Test
    fun onlyANewerVersionIsValid() {
        fun valid(version: String) = RemoteDownloadData("Lanvolin POS", version, "", "", "").isValidNewVersion
        assertTrue(valid("1.3.6"))
        assertTrue(valid("1.4.0"))
        assertFalse(valid("1.3.5"))
        assertFalse(valid("1.3.4"))
        // Part by part: fewer or wider parts, and a part that is no number
        assertTrue(valid("1.4"))
        // 1.3.10 counts as newer and 1.2.10 does not, so parts are compared as numbers; as text,
        // "1.3.10" would sort below "1.3.5".
        assertTrue(valid("1.3.10"))
        assertFalse(valid("1.2.10"))
        // A part that is not a number makes the version invalid instead of throwing.
        assertFalse(valid("1.3.x"))
    }

    /**
     * Over FTP, updatePosApp starts PosUpdateService, and the downloaded file then goes to the
     * package installer while the activity finishes.
     */
    @Test
    fun updateOverFtpIsHandedToTheInstaller() {
        val data = UnivaManager.checkForUpdate(activity)!!
        assertTrue(data.isValidNewVersion)
        assertFalse(data.isHttpBased)

        UpdateManager.updatePosApp(activity, data)
        // the system starts the service the app asked for
        val service = shadowOf(activity.application).nextStartedService
        // Robolectric records started services without running them, so the recorded intent is fed
        // to a service built here.
        Robolectric.buildService(PosUpdateService::class.java, service).create().startCommand(0, 1)
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
        // The file handed to the installer must match the StandIn's update file byte for byte.
        assertArrayEquals(standIn.tms.updateFile(), File(install.data!!.path!!).readBytes())
        assertTrue(activity.isFinishing)
    }

    /**
     * Neither transport starts the installer on failure: a missing FTP file gives an ERROR::
     * toast, and an HTTP download marked failed gives "Failed".
     */
    @Test
    fun aFailedUpdateDownloadIsReportedAndNothingGoesToTheInstaller() {
        // Over FTP, a file the server does not have
        val data = UnivaManager.checkForUpdate(activity)!!.run { copy(applicationPath = "$applicationPath.missing") }
        UpdateManager.updatePosApp(activity, data)
        Robolectric.buildService(PosUpdateService::class.java, shadowOf(activity.application).nextStartedService).create().startCommand(0, 1)
        idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("ERROR::") == true }
        assertEquals("ERROR:: File download failed", ShadowToast.getTextOfLatestToast())

        // Over HTTP, a download that fails
        standIn.tms.overFtp = false
        UpdateManager.updatePosApp(activity, UnivaManager.checkForUpdate(activity)!!)
        // This is the first request enqueued with the shadowed DownloadManager; it is marked
        // failed before the completion broadcast.
        val request = shadowOf(shadowOf(activity.getSystemService(DownloadManager::class.java)).getRequest(0))
        request.status = DownloadManager.STATUS_FAILED
        // The broadcast carries this request's ID so it names the download that failed.
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.id))
        idleUntil { ShadowToast.getTextOfLatestToast() == "Failed" }

        assertEquals("Failed", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }

    /**
     * Over HTTP, the update is enqueued with the system DownloadManager at applicationPath and
     * saved as the app name with .apk.
     */
    @Test
    fun updateOverHttpGoesToTheDownloadManager() {
        standIn.tms.overFtp = false
        val data = UnivaManager.checkForUpdate(activity)!!
        assertTrue(data.isHttpBased)

        UpdateManager.updatePosApp(activity, data)

        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = shadowOf(shadowOf(manager).getRequest(0))
        assertEquals(data.applicationPath, request.uri.toString())
        // Only the destination's file name is checked, not its folder.
        assertEquals("Lanvolin POS.apk", File(request.destination.path!!).name)
    }

    private companion object {
        /**
         * This is also the terminal ID that the transaction notification is expected to carry.
         */
        const val TERMINAL = "20390001"
    }
}
