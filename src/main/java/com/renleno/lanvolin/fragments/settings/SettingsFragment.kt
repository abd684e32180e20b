/*
 * Shows the app settings screen from an XML preference resource and adds actions that depend on
 * the device. On generic builds the configuration download and app update entries are hidden.
 * Otherwise, clicking them starts background coroutines that show and dismiss a progress indicator
 * and report through snacks, info messages or dialogs. When the device is DSPREAD, an options menu
 * links or unlinks a reader through DeviceHandler and connects or disconnects a Bluetooth printer
 * chosen in DeviceListActivity. The reader and printer addresses are stored in prefs, and a
 * missing or blank address means "not linked" or "not connected", which sets the menu icons and
 * titles.
 */
package com.renleno.lanvolin.fragments.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.lanvolin.commons.generic.Device
import com.lanvolin.dspread.DeviceHandler
import com.renleno.lanvolin.R
import com.renleno.lanvolin.dismissProgress
import com.renleno.lanvolin.isGeneric
import com.renleno.lanvolin.showProgress
import com.renleno.lanvolin.smartPosImpl
import com.lanvolin.commons.findPreference
import com.renleno.lanvolin.extensions.prefs
import com.renleno.lanvolin.extensions.showError
import com.renleno.lanvolin.extensions.showInfo
import com.lanvolin.commons.showSnack
import com.renleno.lanvolin.univa.UnivaManager
import com.renleno.lanvolin.univa.UpdateManager
import com.renleno.lanvolin.univa.info
import com.renleno.lanvolin.univa.isValidNewVersion
import com.quatetix.bluetoothprinter.BluetoothPrinter
import com.quatetix.bluetoothprinter.DeviceListActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceClickListener{

    /**
     * Lazy, so requireActivity runs on first use rather than at construction. Every use of it sits
     * on a path reached only when the device is DSPREAD.
     */
    private val deviceHandler: DeviceHandler by lazy {
        DeviceHandler.getInstance(requireActivity())
    }

    private val bluetoothPrinter: BluetoothPrinter by lazy {
        BluetoothPrinter.getInstance(requireContext(), null)
    }

    /**
     * Stays null until onCreateOptionsMenu inflates the DSPREAD menu, so the update methods below
     * do nothing before then and on other devices.
     */
    private var linkMenuItem: MenuItem? = null

    private var printerMenuItem: MenuItem? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.app_settings, rootKey)
        // On generic builds the two entries are hidden and get no click listener, so
        // onPreferenceClick never sees their keys.
        if (requireContext().isGeneric){
            findPreference<Preference>(R.string.download_tms_config_key)?.isVisible = false
            findPreference<Preference>(R.string.app_update_key)?.isVisible = false
        } else {
            findPreference<Preference>(R.string.download_tms_config_key)?.onPreferenceClickListener = this
            findPreference<Preference>(R.string.app_update_key)?.onPreferenceClickListener = this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (smartPosImpl.device == Device.DSPREAD) {
            // Only a true status is handled here. A false status leaves the stored address and
            // menu unchanged; unlinking is done in toggleLinkDevice.
            deviceHandler.connectionStatus.observe(viewLifecycleOwner) { connected ->
                if (connected) {
                    manageMpos(connected, deviceHandler.currentBluetoothAddress)
                }
            }
            deviceHandler.error.observe(viewLifecycleOwner) { e ->
                e?.let {
                    // Closes the "Scanning for device" progress that toggleLinkDevice opens before
                    // connecting.
                    requireActivity().dismissProgress()
                    requireActivity().showError(it, "Device Error")
                }
            }
        }else{
            findPreference<Preference>(getString(R.string.linked_device_category_key))?.isVisible = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.removeItem(R.id.settingsFragment)
        if (smartPosImpl.device == Device.DSPREAD) {
            inflater.inflate(R.menu.settings_menu, menu)
            linkMenuItem = menu.findItem(R.id.action_link_device)
            // The initial icon and title come from the stored address, not from a live connection
            // check.
            updateLinkMenuItem(isLinked())

            printerMenuItem = menu.findItem(R.id.action_connect_printer)
            updatePrinterMenuItem(isPrinterConnected())
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.action_link_device -> {
                toggleLinkDevice()
                true
            }
            R.id.action_connect_printer -> {
                toggleBluetoothPrinter()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true for every key, so each click is reported as handled even when neither branch
     * matches.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when(preference.key){
            getString(R.string.download_tms_config_key) ->{
                downloadTmsConfiguration()
            }
            getString(R.string.app_update_key) -> {
                checkForUpdate()
            }
        }
        return true
    }

    private fun downloadTmsConfiguration() {
        activity?.showProgress(null, getString(R.string.downloading_configuration))
        // GlobalScope is not tied to the fragment lifecycle, so requireActivity inside needs the
        // fragment to still be attached when the coroutine runs.
        GlobalScope.launch {
            val result = UnivaManager.downloadParameters(requireActivity())
            // A false result shows no message, but the progress is still dismissed below.
            if (result) {
                activity?.runOnUiThread {
                    // Rebuilds the preference tree so the freshly downloaded values are shown.
                    resetScreen()
                    showSnack("Download successful")

                }
            }
            activity?.dismissProgress()
        }
    }

    private fun checkForUpdate() {
        activity?.showProgress(null, getString(R.string.checking_for_update))
        GlobalScope.launch {
            val downloadData = UnivaManager.checkForUpdate(requireActivity())
            // Dismissed before the result is checked. A null result therefore ends with no message
            // at all.
            activity?.dismissProgress()
            downloadData?.let {
                // Anything that is not a valid newer version is shown as an info message, and the
                // coroutine returns before offering an install.
                if (!it.isValidNewVersion) {
                    requireActivity().showInfo(it.info(requireActivity()), "Application up to date")
                    return@launch
                }
                activity?.runOnUiThread {
                    AlertDialog.Builder(requireActivity())
                        .setTitle("New Version Available")
                        .setMessage("${it.info(requireActivity())}\n\nInstall new version?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            GlobalScope.launch {
                                // The install runs in its own GlobalScope coroutine, started only
                                // after the user confirms.
                                UpdateManager.updatePosApp(requireActivity(), it)
                            }
                        }
                        .show()
                }
            }
        }
    }

    //  Link Device
    private fun toggleLinkDevice() {
        if (isLinked()) {
            AlertDialog.Builder(requireActivity())
                .setTitle("Unlink Device")
                .setMessage("Do you want to unlink this device: ${deviceHandler.currentBluetoothAddress}?")
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    deviceHandler.disconnect()
                    // Clears the menu state, the address preference text and the stored address in
                    // one step.
                    manageMpos(false, null)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        } else {
            // The result arrives through the connectionStatus observer. It calls manageMpos with
            // the handler's current address once the status becomes true.
            deviceHandler.connect()
            requireActivity().showProgress(null, "Scanning for device")
        }
    }

    //Connect Printer
    private val getBluetoothDevice = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A null result intent is ignored, so the printer state stays unchanged.
            result.data?.let {
                val address = it.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS)
                address?.let{ printerAddress ->
                    bluetoothPrinter.connect(printerAddress)
                }
                // Called whenever the intent is present, even if the address extra is null.
                managePrinter(true, address)
            }
        }
    }

    private fun toggleBluetoothPrinter() {
        if (isPrinterConnected()) {
            AlertDialog.Builder(requireActivity())
                .setTitle("Disconnect Printer")
                .setMessage("Do you want to disconnect the printer?")
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    bluetoothPrinter.disconnect()
                    managePrinter(false, null)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        } else {
            // DeviceListActivity returns the chosen address in the EXTRA_DEVICE_ADDRESS extra,
            // which getBluetoothDevice reads.
            val intent = Intent(requireContext(), DeviceListActivity::class.java)
            getBluetoothDevice.launch(intent)
        }
    }

    private fun isLinked():Boolean{
        // For example, a stored value of "  " is blank, so this returns false and the menu offers
        // "link device".
        return !(requireContext().prefs.getString(getString(R.string.linked_device_address_key), null).isNullOrBlank())
    }

    private fun updateLinkMenuItem(linked: Boolean) {
        linkMenuItem?.apply {
            setIcon(if (linked) R.drawable.ic_baseline_link_24 else R.drawable.ic_baseline_link_off_24)
            setTitle( if (linked) R.string.unlink_device else R.string.link_device)
        }
    }

    //Printer
    private fun isPrinterConnected():Boolean{
        // Uses the same blank-means-absent rule as isLinked, applied to the printer address key.
        return !requireContext().prefs.getString(getString(R.string.connected_printer_address_key), null).isNullOrBlank()
    }

    private fun updatePrinterMenuItem(connected: Boolean) {
        printerMenuItem?.apply {
            setIcon(if (connected) R.drawable.ic_baseline_print_24 else R.drawable.ic_baseline_print_disabled_24)
            setTitle(if (connected) R.string.disconnect_printer else R.string.connect_printer)
        }
    }

    private fun managePrinter(connect: Boolean, address: String?){
        updatePrinterMenuItem(connect)
        // Passing a null address clears the entry, so isPrinterConnected then returns false.
        requireContext().prefs.edit().putString(getString(R.string.connected_printer_address_key), address).apply()
    }

    private fun manageMpos(link: Boolean, address: String?){
        updateLinkMenuItem(link)
        // The EditTextPreference shows the linked address on screen, so its text is updated along
        // with the stored value.
        findPreference<EditTextPreference>(getString(R.string.linked_device_address_key))?.text = address
        requireContext().prefs.edit().putString(getString(R.string.linked_device_address_key), address).apply()
    }

    internal fun resetScreen() {
        // Clearing the screen and inflating again creates new Preference objects, so the click
        // listeners must be attached again.
        preferenceScreen = null
        addPreferencesFromResource(R.xml.app_settings)
        //Set Click listeners
        findPreference<Preference>(R.string.download_tms_config_key)?.onPreferenceClickListener = this
        findPreference<Preference>(R.string.app_update_key)?.onPreferenceClickListener = this
        // No isGeneric check is made here. This is reached only after a successful download, and
        // that entry can be clicked only on non-generic builds.
        if (smartPosImpl.device != Device.DSPREAD) {
            findPreference<Preference>(getString(R.string.linked_device_category_key))?.isVisible = false
        }
    }
}
