/*
 * Drives the settings behind the admin password from the app's start: downloading the terminal
 * configuration, the update check, unlinking and relinking the card reader, disconnecting and
 * reconnecting the printer, the host configuration screen and the mVisa merchant settings. Each
 * test instance starts a StandIn server in a field and closes it in tearDown; tests save settings
 * pointing at its ports or base URL before startApp, since the app reads them when it starts or
 * when a screen opens. Results are read back from shared preferences, the app's extension
 * properties, dialogs, snackbars and toasts, each only after idleUntil lets background work
 * finish.
 */
package com.renleno.lanvolin.fragments.settings

import android.bluetooth.BluetoothManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.lanvolin.epmslib.entities.KeyHolder
import com.quatetix.bluetoothprinter.BluetoothPrinter
import com.quatetix.bluetoothprinter.DeviceListActivity
import com.renleno.lanvolin.MainActivity
import com.renleno.lanvolin.R
import com.renleno.lanvolin.TestApp.PRINTER_ADDRESS
import com.renleno.lanvolin.TestApp.app
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.TestApp.reader
import com.renleno.lanvolin.TestApp.room
import com.renleno.lanvolin.TestApp.settings
import com.renleno.lanvolin.TestApp.startApp
import com.renleno.lanvolin.extensions.connectionData
import com.renleno.lanvolin.extensions.hostConfig
import com.renleno.lanvolin.extensions.mVisaCurrencyCode
import com.renleno.lanvolin.extensions.mVisaMerchantId
import com.renleno.lanvolin.extensions.merchantID
import com.renleno.lanvolin.extensions.merchantName
import com.renleno.lanvolin.extensions.qrMerchantInfo
import com.renleno.lanvolin.ui.PasswordDialogFragment
import com.renleno.lanvolin.univa.EXTRA_POS_UPDATE_DOWNLOAD_DATA
import com.renleno.lanvolin.univa.RemoteDownloadData
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIn

/** Settings behind the admin password, from the app's start, against the TMS stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Started when JUnit creates the instance for each test, so each test talks to its own server.
     */
    private val standIn = StandIn().start()

    @After
    fun tearDown() = standIn.close()

    /**
     * Gives the raw stored value or null when the key is absent, so a removed setting, a Boolean
     * and text can be told apart.
     */
    private fun pref(key: Int) = PreferenceManager.getDefaultSharedPreferences(app).all[app.getString(key)]

    /**
     * Null while the nav host or its primary fragment is not there yet.
     */
    private fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.navHost)?.childFragmentManager?.primaryNavigationFragment

    /** Settings from the options menu, through the password dialog. */
    private fun MainActivity.openSettings(password: String = app.getString(R.string.default_pass)) {
        // The settings item shows the password prompt first, not the settings screen.
        shadowOf(this).clickMenuItem(R.id.settingsFragment)
        idleUntil { supportFragmentManager.fragments.any { it is PasswordDialogFragment } }
        val dialog = supportFragmentManager.fragments.filterIsInstance<PasswordDialogFragment>().single().requireView()
        dialog.findViewById<TextView>(R.id.passwordText).text = password
        // Defaults to the password from resources, which opens settings.
        dialog.findViewById<View>(R.id.nextBtn).performClick()
        // Waiting for the prompt to go lets callers read the settings screen as the shown
        // fragment.
        idleUntil { supportFragmentManager.fragments.none { it is PasswordDialogFragment } }
    }

    /**
     * Fails with an exception if this screen has no preference under the key, instead of doing
     * nothing.
     */
    private fun PreferenceFragmentCompat.click(key: Int) = findPreference<Preference>(getString(key))!!.performClick()

    /**
     * Only a dialog still showing counts, so a dismissed dialog reads as null.
     */
    private fun dialogText(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun dialogTitle(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()

    /**
     * Searches the whole window; null until a snackbar has been shown.
     */
    private fun MainActivity.snack(): String? = window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun tmsConfigurationIsDownloadedFromSettings() {
        // The terminal ID and the TMS address must be saved before startApp for the download to
        // use them.
        settings(R.string.terminal_id_key to TERMINAL, R.string.tms_ip_key to "127.0.0.1", R.string.tms_port_key to standIn.httpPort)
        val activity = startApp()
        activity.openSettings()

        (activity.shown() as SettingsFragment).click(R.string.download_tms_config_key)
        // The download runs off the main thread; the snackbar is the sign that it ended.
        idleUntil { activity.snack() != null }

        assertEquals("Download successful", activity.snack())
        // kept under the keys the app reads
        assertEquals("2039${TERMINAL}000", app.merchantID)
        assertEquals("Stand-in merchant $TERMINAL", app.merchantName)
        assertEquals("3600", pref(R.string.call_home_time_key))
        assertEquals("936", app.mVisaCurrencyCode)
        // The host connection must point at StandIn's ISO port without SSL.
        assertEquals(Triple("127.0.0.1", standIn.isoPort, false), app.connectionData.run { Triple(ipAddress, ipPort, isSSL) })
        // Stored as a Boolean, not as text.
        assertEquals(true, pref(R.string.host_platform_key))
    }

    @Test
    fun updateCheckOffersOnlyANewerVersion() {
        settings(R.string.terminal_id_key to TERMINAL, R.string.tms_ip_key to "127.0.0.1", R.string.tms_port_key to standIn.httpPort)
        val activity = startApp()
        activity.openSettings()
        val settings = activity.shown() as SettingsFragment

        // At this server version the app must report itself current; the next step raises the
        // patch level by one.
        standIn.tms.version = "1.3.5"
        settings.click(R.string.app_update_key)
        idleUntil { dialogTitle() == "Application up to date" }
        assertEquals("Application up to date", dialogTitle())

        standIn.tms.version = "1.3.6"
        settings.click(R.string.app_update_key)
        idleUntil { dialogTitle() == "New Version Available" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Accepting the offer starts a download service, whose intent carries the version to
        // fetch.
        idleUntil { shadowOf(app).peekNextStartedService() != null }

        val data = shadowOf(app).nextStartedService.getParcelableExtra<RemoteDownloadData>(EXTRA_POS_UPDATE_DOWNLOAD_DATA)!!
        assertEquals("1.3.6", data.applicationVersion)
    }

    @Test
    fun cardReaderIsUnlinkedAndLinkedAgainByScanning() {
        val activity = startApp()
        activity.openSettings()
        val shadow = shadowOf(activity)

        // With a reader linked, the item asks to unlink; confirming removes the saved address and
        // disconnects.
        shadow.clickMenuItem(R.id.action_link_device)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { !reader.isQposPresent }
        assertEquals(null, pref(R.string.linked_device_address_key))

        shadow.clickMenuItem(R.id.action_link_device)
        // Moves the main looper's clock on by 10 s so timed steps of the scan run before the
        // device list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        idleUntil { dialogTitle() == "Select Device" }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Picks the first device found.
        shadowOf(list).performItemClick(0)
        idleUntil { reader.isQposPresent && pref(R.string.linked_device_address_key) != null }

        assertEquals(reader.address, pref(R.string.linked_device_address_key))
    }

    @Test
    fun printerIsDisconnectedAndConnectedAgainFromTheDeviceList() {
        val activity = startApp()
        activity.openSettings()
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        // Robolectric's adapter reports the printer as bonded so the device list can offer it.
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(PRINTER_ADDRESS)))

        // With a printer connected, the item asks to disconnect; confirming clears the saved
        // address.
        shadowOf(activity).clickMenuItem(R.id.action_connect_printer)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { pref(R.string.connected_printer_address_key) == null }
        assertEquals(null, pref(R.string.connected_printer_address_key))
        assertFalse(BluetoothPrinter.getInstance(app, null).isConnected)

        // Cleared so the next started activity read is the device list.
        shadowOf(activity).clearNextStartedActivities()
        shadowOf(activity).clickMenuItem(R.id.action_connect_printer)
        // Robolectric does not run the started activity, so it is built from the recorded intent
        // and its result handed back to MainActivity by hand.
        val request = shadowOf(activity).nextStartedActivityForResult
        val list = Robolectric.buildActivity(DeviceListActivity::class.java, request.intent).setup().get()
        shadowOf(shadowOf(list).contentView as ListView).performItemClick(0)
        shadowOf(activity).receiveResult(request.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        idleUntil { pref(R.string.connected_printer_address_key) != null }

        assertEquals(PRINTER_ADDRESS, pref(R.string.connected_printer_address_key))
        assertTrue(BluetoothPrinter.getInstance(app, null).isConnected)
    }

    /** Host configuration opened from Settings, pointed at the payments host stand-in (test platform). */
    private fun hostConfig(): HostConfigFragment {
        // Host address and ISO port point at StandIn, with the platform setting saved as a Boolean
        // as the app reads it.
        settings(R.string.host_ip_key to "127.0.0.1", R.string.host_port_key to standIn.isoPort, R.string.host_platform_key to true)
        val activity = startApp()
        activity.openSettings()
        (activity.shown() as SettingsFragment).click(R.string.host_config_key)
        // Opening the screen is a navigation, finished only after the looper runs.
        idleUntil { activity.shown() is HostConfigFragment }
        return activity.shown() as HostConfigFragment
    }

    @Test
    fun terminalIsPreparedWithKeysFromTheHost() {
        // Preparing needs a saved terminal ID.
        settings(R.string.terminal_id_key to TERMINAL)
        hostConfig().click(R.string.prep_terminal_key)
        // The dialog and the saved flag may come in either order, so both are waited for.
        idleUntil { dialogText() == app.getString(R.string.terminal_configured) && pref(R.string.terminal_prepped_key) == true }

        assertEquals(app.getString(R.string.terminal_configured), dialogText())
        assertEquals(true, pref(R.string.terminal_prepped_key))
        val config = app.hostConfig!!
        assertEquals(TERMINAL, config.terminalId)
        // A 32-character key that is not all zeros shows the keys came from the host.
        assertEquals(32, config.keyHolder.masterKey.length)
        assertNotEquals("0".repeat(32), config.keyHolder.masterKey)
        assertEquals("936", config.configData.currencyCode)
        // The toast can come after the dialog, so it is waited for on its own.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Terminal Config updated successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun parametersOnlyLeaveZeroKeys() {
        settings(R.string.terminal_id_key to TERMINAL)
        // Downloads parameters only, with no keys saved beforehand.
        hostConfig().click(R.string.download_term_parameter_key)
        idleUntil { dialogText() == app.getString(R.string.terminal_parameter_downloaded) && pref(R.string.terminal_prepped_key) == true }

        assertEquals(app.getString(R.string.terminal_parameter_downloaded), dialogText())
        assertEquals("0".repeat(32), app.hostConfig!!.keyHolder.masterKey)
    }

    @Test
    fun parametersOnlyKeepTheKeysOfAPreparedTerminal() {
        settings(R.string.terminal_id_key to TERMINAL)
        val keys = KeyHolder("1".repeat(32), "2".repeat(32), "3".repeat(32))
        // Saved through Room before the app starts, so the host configuration it builds holds
        // these keys.
        room { keyHolderDao().save(keys) }
        hostConfig().click(R.string.download_term_parameter_key)
        idleUntil { dialogText() == app.getString(R.string.terminal_parameter_downloaded) }

        assertEquals(app.getString(R.string.terminal_parameter_downloaded), dialogText())
        // Comparing the whole KeyHolder shows all three saved keys outlast the parameter download.
        assertEquals(keys, app.hostConfig!!.keyHolder)
    }

    @Test
    fun terminalWithoutIdIsNotPrepared() {
        // No terminal ID is saved here, so preparing stops with a message and never sets the
        // prepared flag.
        hostConfig().click(R.string.prep_terminal_key)
        idleUntil { dialogText() == app.getString(R.string.terminal_id_not_set) }

        assertEquals(app.getString(R.string.terminal_id_not_set), dialogText())
        assertEquals(null, pref(R.string.terminal_prepped_key))
    }

    /** The mVisa settings screen, opened from Settings, with the QR gateway stand-in as its gateway. */
    private fun mVisaSettings(): MVisaSettingsFragment {
        // The gateway URL must be saved before startApp for validation to reach StandIn.
        settings(R.string.qr_gateway_url_key to "${standIn.baseUrl}qr/")
        val activity = startApp()
        activity.openSettings()
        (activity.shown() as SettingsFragment).click(R.string.mvisa_settings_key)
        idleUntil { activity.shown() is MVisaSettingsFragment }
        return activity.shown() as MVisaSettingsFragment
    }

    /** Types [text] into the dialog of the text preference [key] and confirms it. */
    private fun PreferenceFragmentCompat.type(key: Int, text: String) {
        click(key)
        // The preference library adds its dialog as a fragment under this tag, and the dialog
        // exists only once the fragment is added, so it is waited for.
        idleUntil { parentFragmentManager.findFragmentByTag(PREFERENCE_DIALOG) != null }
        val dialog = (parentFragmentManager.findFragmentByTag(PREFERENCE_DIALOG) as DialogFragment).dialog as AlertDialog
        // android.R.id.edit is the id of the text field in an EditTextPreference dialog.
        dialog.findViewById<EditText>(android.R.id.edit)!!.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun merchantAliasIsValidatedAndItsInfoKept() {
        val fragment = mVisaSettings().apply { type(R.string.mvisa_merchant_alias_key, "233501") }
        // Validation asks the gateway; a success dialog shows when it answers.
        idleUntil { dialogText() == app.getString(R.string.merchant_validation_successful) }

        assertEquals(app.getString(R.string.merchant_validation_successful), dialogText())
        // The merchant ID the gateway gives for this alias is kept both in the QR merchant info
        // and in the mVisa merchant ID setting.
        assertEquals("4000000000233501", app.qrMerchantInfo?.merchantId)
        assertEquals("4000000000233501", app.mVisaMerchantId)
        assertEquals("936", app.mVisaCurrencyCode)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The alias is checked once the success dialog is dismissed and the looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("233501", fragment.findPreference<EditTextPreference>(app.getString(R.string.mvisa_merchant_alias_key))?.text)
    }

    @Test
    fun unknownMerchantAliasIsDropped() {
        mVisaSettings().type(R.string.mvisa_merchant_alias_key, "LANVOLIN")
        // The gateway does not know this alias, so validation fails.
        idleUntil { dialogText() == "Invalid merchant alias" }

        assertEquals("Invalid merchant alias", dialogText())
        // A failed validation leaves no alias saved.
        assertEquals(null, pref(R.string.mvisa_merchant_alias_key))
    }

    @Test
    fun currencyCodeIsReadUnderTheKeyItIsWrittenUnder() {
        mVisaSettings().type(R.string.mvisa_currency_code_key, "840")
        // Lets the preference's save run before the setting is read.
        shadowOf(Looper.getMainLooper()).idle()

        // Read through the same extension property the app uses, so the key written and the key
        // read must match.
        assertEquals("840", app.mVisaCurrencyCode)
    }

    private companion object {
        /**
         * The terminal ID used in these tests; expected merchant values are built from it.
         */
        const val TERMINAL = "20390001"
        /**
         * The tag under which the preference library adds its preference dialog fragments.
         */
        const val PREFERENCE_DIALOG = "androidx.preference.PreferenceFragment.DIALOG"
    }
}
