/*
 * Sets up a card terminal from a host settings screen by downloading or reusing keys, building
 * merchant config data and pushing both into the database, shared preferences and, for some
 * devices, the device itself. Preference clicks start coroutines on the IO dispatcher that run
 * configureTerminal or downloadParameterOnly and report the outcome through activity messages.
 * Both flows need a terminal ID in preferences and throw when it is missing. Connection settings
 * are read fresh from the preference widgets on every access. A Job tied to the fragment lifetime
 * cancels pending work in onDestroy.
 */
package com.renleno.lanvolin.fragments.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.lanvolin.commons.generic.Device
import com.lanvolin.dspread.DeviceHandler
import com.lanvolin.epmslib.entities.ConfigData
import com.lanvolin.epmslib.entities.ConnectionData
import com.lanvolin.epmslib.entities.KeyHolder
import com.lanvolin.epmslib.entities.clearPinKey
import com.lanvolin.epmslib.extensions.padLeft
import com.lanvolin.epmslib.extensions.padRight
import com.lanvolin.epmslib.processors.TerminalConfigurator
import com.lanvolin.verifonex990.verifone.emv.VerifoneConfigManager
import com.renleno.lanvolin.R
import com.renleno.lanvolin.db
import com.renleno.lanvolin.terminalSerial
import com.renleno.lanvolin.onErrorMessage
import com.renleno.lanvolin.onSuccessMessage
import com.renleno.lanvolin.repositories.AppDatabase
import com.renleno.lanvolin.showProgress
import com.renleno.lanvolin.smartPosImpl
import com.renleno.lanvolin.extensions.error
import com.lanvolin.commons.findPreference
import com.lanvolin.commons.getEditTextPreferenceValue
import com.renleno.lanvolin.extensions.GHANA_CURRENCY_CODE
import com.renleno.lanvolin.extensions.MOMO_SERVER_SWITCH
import com.renleno.lanvolin.extensions.merchantAddress
import com.renleno.lanvolin.extensions.merchantID
import com.renleno.lanvolin.extensions.prefs
import com.renleno.lanvolin.extensions.logTrace
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as its own coroutine scope, click listener and shared-preference listener, so all work and
 * callbacks stay inside this fragment.
 */
class HostConfigFragment:PreferenceFragmentCompat(), Preference.OnPreferenceClickListener,
    CoroutineScope, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Combining job with Dispatchers.IO makes every launch here run off the main thread, where the
     * blocking calls below are allowed.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO
    private val job = Job()

    private val db: AppDatabase by lazy { requireContext().db }
    private val prefs: SharedPreferences by lazy {
        requireContext().prefs
    }
    /**
     * Holds the VerifoneConfigManager object itself; it is only called when smartPosImpl.device is
     * Device.VerifoneX990.
     */
    private val deviceConfigurator:VerifoneConfigManager by lazy {
        VerifoneConfigManager
    }
    private val terminalSerial:String by lazy {
        requireContext().terminalSerial
    }

    /**
     * A getter rather than a stored value, so each access builds a new TerminalConfigurator from
     * the current connection preferences.
     */
    private val configurator: TerminalConfigurator
        get() = TerminalConfigurator(connectionData)

    private val isTestPlatform: Boolean
        get() = (findPreference<SwitchPreferenceCompat>(R.string.host_platform_key))?.isChecked ?: false

    /**
     * Rebuilds ConnectionData from the preference widgets on each read. A non-numeric port becomes
     * 0, and the test platform switch picks the test or live certificate resource.
     */
    private val connectionData: ConnectionData
        get() {
            val hostIP = getEditTextPreferenceValue(R.string.host_ip_key, R.string.default_host_ip)
            val hostPort = getEditTextPreferenceValue(R.string.host_port_key, R.string.default_host_port)
            val isSSL = (findPreference<SwitchPreferenceCompat>(R.string.host_connection_key))?.isChecked ?: true
            val isTestPlatform = (findPreference<SwitchPreferenceCompat>(R.string.host_platform_key))?.isChecked ?: false
            return ConnectionData(
                ipAddress = hostIP,
                ipPort = hostPort.toIntOrNull() ?: 0,
                isSSL = !isSSL,
                certificateResource = if(isTestPlatform) R.raw.nibss_cert_test else R.raw.nibss_cert_live
            )
        }

    /**
     * Only the prep-terminal and download-parameter preferences get this fragment as their click
     * listener, and onPreferenceClick dispatches on exactly those two keys.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.host_config_settings, rootKey)
        findPreference<Preference>(R.string.prep_terminal_key)?.onPreferenceClickListener = this
        findPreference<Preference>(R.string.download_term_parameter_key)?.onPreferenceClickListener = this
    }

    /**
     * Enables the options menu so onCreateOptionsMenu can remove the settings item, and registers
     * for preference changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onStop() {
        super.onStop()
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Cancelling job stops coroutines started with launch here. The GlobalScope coroutine in
     * configureTerminal is not tied to job and is not cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * Removes the settings entry from the menu while this screen is already showing.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.removeItem(R.id.settingsFragment)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Reacts only to the call-home time and alternate server keys; other keys are ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        if(key == getString(R.string.call_home_time_key)){
            Log.d("HOSTCONFIG","Resetting call home worker")
        }
        if(key == getString(R.string.momo_alternate_server_key)){
            context?.MOMO_SERVER_SWITCH
        }
    }

    /**
     * Returns true for the two handled keys as soon as the coroutine is launched, not when the
     * work finishes. Any Throwable, including the missing terminal ID error, is caught, logged and
     * shown with a failure message, and return@launch skips the success message.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when(preference.key){
            getString(R.string.prep_terminal_key) -> {
                launch {

                    try { configureTerminal() }
                    catch (t:Throwable){
                        t.printStackTrace()
                        activity?.onErrorMessage(R.string.terminal_configuration_failed, t)
                        return@launch
                    }
                    activity?.onSuccessMessage(R.string.terminal_configured)
                }
                return true
            }
            getString(R.string.download_term_parameter_key) ->{

                launch {
                        try { downloadParameterOnly() }
                        catch (t:Throwable){
                            t.printStackTrace()
                            activity?.onErrorMessage(R.string.parameter_download_failed, t)
                            return@launch
                        }
                        activity?.onSuccessMessage(R.string.terminal_parameter_downloaded)
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * Full preparation runs in this order: keys, then config data, then EMV setup. Device config
     * needs the keys injected first, and the prepped flag is set only after the config is saved.
     */
    private fun configureTerminal(){
        val terminalId = prefs.getString(getString(R.string.terminal_id_key), null)
        if(terminalId != null) {
            activity?.showProgress(message = getString(R.string.prepping_terminal))
            // blockingGet suspends this IO thread until the key download completes; a download
            // error is thrown here and stops the rest of the method.
            val keyholder = configurator.downloadNibssKeys(requireContext(), terminalId, isTestPlatform).blockingGet()

            run {
                println("saving keys")
                db.keyHolderDao().save(keyholder)
                // Keys are always stored in the database, but are pushed into the device only when
                // smartPosImpl.device is Device.VerifoneX990.
                if(smartPosImpl.device == Device.VerifoneX990)
                    deviceConfigurator.processKeys(requireContext(), keyholder)
            }
            activity?.showProgress(message = getString(R.string.downloading_parameter))
            val configData = ConfigData()
            // Uses the stored merchant ID, or a fallback built with padLeft from "1" when none is
            // set. Currency, country, category code and a 60 host timeout are fixed values.
            configData.cardAcceptorIdCode = requireContext().merchantID ?: "1".padLeft(15, '1')
            configData.currencyCode = GHANA_CURRENCY_CODE
            configData.countryCode = "288"
            configData.merchantCategoryCode = "5999"
            val merchantAddress = requireContext().merchantAddress
            // Forces exactly 40 characters. A 12-character address gets 28 trailing spaces, and a
            // 55-character address keeps indexes 0..39, which is 40 characters.
            configData.merchantNameLocation = if (merchantAddress.length < 40) merchantAddress.padRight(40, ' ') else merchantAddress.substring(0..39)
            configData.hostTimeOut = "60"

            logTrace("ConfigData: $configData")

            run {
                setConfigPrefs(configData)
                if(smartPosImpl.device == Device.VerifoneX990)
                deviceConfigurator.processConfigData(requireContext(), terminalId, configData)

                db.configDataDao().save(configData)
                // Marks the terminal as prepped only after setConfigPrefs, device injection and
                // the database save have all run without throwing.
                prefs.edit().putBoolean(getString(R.string.terminal_prepped_key), true).apply()
            }
            // Devices set to Device.VerifoneX990 get default RIDs and AIDs loaded. Devices set to
            // Device.DSPREAD get an EMV update only if already connected, and other devices get no
            // EMV step.
            if(smartPosImpl.device == Device.VerifoneX990){
                deviceConfigurator.loadDefaultRIDs(requireContext(), true)
                deviceConfigurator.loadDefaultAIDs(requireContext(), true)
                logTrace("EMV Config injected")
            }else if(smartPosImpl.device == Device.DSPREAD){
                val device = DeviceHandler.getInstance(requireActivity())
                if(device.deviceIsConnected){
                    device.updateEMVConfig()
                    // Shows the progress text about one second later, on a scope that outlives
                    // this fragment's job.
                    GlobalScope.launch {
                        delay(1000)
                        activity?.showProgress(message = "Updating EMV configuration")
                    }
                }
            }
        }else throw error(getString(R.string.terminal_id_not_set))
    }
    /**
     * Refreshes config data without a key download. It re-saves whatever keys are already stored
     * and then repeats the config and EMV steps of configureTerminal, with no device-connection
     * branch.
     */
    private fun downloadParameterOnly() {
        activity?.showProgress(message = getString(R.string.downloading_parameters))
        // Reads the terminal ID through PreferenceManager's default preferences rather than the
        // prefs property used in configureTerminal.
        val terminalId =
            PreferenceManager.getDefaultSharedPreferences(context).getString(getString(R.string.terminal_id_key), null)
        if (terminalId != null) {
            // When no KeyHolder is stored, a default one built from three padded "0" strings is
            // saved and, on Device.VerifoneX990, injected into the device.
            val keyholder = db.keyHolderDao().get() ?: KeyHolder("0".padLeft(32, '0'), "0".padLeft(32, '0'), "0".padLeft(32, '0'))
            run {
                logTrace("Keyholder: $keyholder")
                logTrace("PinKey: ${keyholder.clearPinKey}")

                println("saving keys")
                db.keyHolderDao().save(keyholder)
                if(smartPosImpl.device == Device.VerifoneX990)
                    deviceConfigurator.processKeys(requireContext(), keyholder)
            }
            val configData = ConfigData()
            configData.cardAcceptorIdCode = requireContext().merchantID ?: "1".padLeft(15, '1')
            configData.currencyCode = GHANA_CURRENCY_CODE
            configData.countryCode = "288"
            configData.merchantCategoryCode = "5999"
            val merchantAddress = requireContext().merchantAddress
            // Cuts the address to 40 characters but does not pad shorter ones. A 12-character
            // address stays 12 characters long.
            configData.merchantNameLocation = if (merchantAddress.length < 40) merchantAddress else merchantAddress.substring(0..39)
            configData.hostTimeOut = "60"

            println(configData)

            run {
                setConfigPrefs(configData)
                if(smartPosImpl.device == Device.VerifoneX990)
                deviceConfigurator.processConfigData(requireContext(), terminalId, configData)

                db.configDataDao().save(configData)
                logTrace("ConfigDao saved")
                prefs.edit().putBoolean(getString(R.string.terminal_prepped_key), true).apply()
            }
            if(smartPosImpl.device == Device.VerifoneX990){
                deviceConfigurator.loadDefaultRIDs(requireContext(), true)
                deviceConfigurator.loadDefaultAIDs(requireContext(), true)
                logTrace("EMV Config injected")
            }

        }else throw error(getString(R.string.terminal_id_not_set))
    }

    /**
     * Copies the merchant ID and call-home time into preferences. The time is converted from hours
     * to seconds: "2" becomes 7200, and a non-numeric value falls back to 1, giving 3600.
     */
    private fun setConfigPrefs(configData: ConfigData){
         prefs.edit().putString(getString(R.string.merchant_id_key), configData.cardAcceptorIdCode)
            .putString(getString(R.string.call_home_time_key), ((configData.callHomeTime.toIntOrNull() ?: 1) * 60 * 60).toString())
            .apply()

    }
}
