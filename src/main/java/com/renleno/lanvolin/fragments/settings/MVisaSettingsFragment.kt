/*
 * Lets the user set a merchant alias and checks it against a QR gateway before keeping it. A
 * change of six or more characters starts a coroutine that shows progress and calls the gateway.
 * On an error or a non-successful status, the stored alias is removed. On success, the merchant
 * details go to the database and to shared preferences, and a confirmation dialog is shown. After
 * each outcome, resetScreen rebuilds the preferences.
 */
package com.renleno.lanvolin.fragments.settings

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.lanvolin.commons.generic.runOnBackground
import com.renleno.lanvolin.R
import com.renleno.lanvolin.dismissProgress
import com.renleno.lanvolin.extensions.buildRetrofit
import com.renleno.lanvolin.extensions.hideSoftKeyboard
import com.renleno.lanvolin.extensions.prefs
import com.renleno.lanvolin.extensions.showError
import com.renleno.lanvolin.db
import com.renleno.lanvolin.mvisa.QRMerchantAliasRequest
import com.renleno.lanvolin.mvisa.qrService
import com.renleno.lanvolin.showProgress
import com.renleno.lanvolin.utils.gson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MVisaSettingsFragment : PreferenceFragmentCompat() {

    /**
     * Built lazily so requireContext runs only once the fragment is attached; the gateway URL is
     * read once, so later changes to that preference don't reach this instance.
     */
    private val service by lazy { buildRetrofit(requireContext().prefs.getString(getString(R.string.qr_gateway_url_key), "https://qr-gateway.example/")!!, false).qrService }

    // Only aliases of at least six characters are sent for validation
    private val merchantQrInfoListener: (Preference, Any) -> Boolean = { _, newValue ->
        if (newValue.toString().length < 6) {
            // Returning false rejects the change, so nothing is stored; for example "abc12" (five
            // characters) is refused, while "abc123" goes on to validation.
            false
        } else {
            validateMerchantAlias(alias = newValue.toString())
            // True lets the preference store the alias at once, before the gateway answers; the
            // failure paths remove it again afterwards.
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes the settings entry from the menu while this screen is showing.
        menu.removeItem(R.id.settingsFragment)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.mvisa_settings, rootKey)
        val pref = findPreference<Preference>(getString(R.string.mvisa_merchant_alias_key))
        // The listener only exists on this Preference instance, so resetScreen has to attach it
        // again after reinflating.
        pref?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener(merchantQrInfoListener)
    }

    private fun validateMerchantAlias(alias: String) {
        GlobalScope.launch {
            activity?.hideSoftKeyboard()
            activity?.showProgress(null, getString(R.string.validating_merchant_alias))
            // runCatching sends any exception from the call, including network errors, to
            // onFailure instead of ending the coroutine.
            runCatching {
                service.run {
                    getMerchantAlias(
                        QRMerchantAliasRequest( merchantaliasid = alias)
                    )
                }
            }.onFailure { throwable ->
                activity?.dismissProgress()
                activity?.showError(throwable) {
                    resetScreen()
                }
                // Removes the alias that the listener already let through, so no unvalidated alias
                // stays stored; resetScreen then makes the screen show the stored state.
                preferenceManager.sharedPreferences?.edit {
                    remove(getString(R.string.mvisa_merchant_alias_key))
                }
            }.onSuccess { response->
                activity?.dismissProgress()
                // Case is ignored, so "Successful" passes; any other status counts as an invalid
                // alias.
                if(!response.status.equals("successful",true)){
                    activity?.showError(RuntimeException("Invalid merchant alias")) {
                        resetScreen()
                    }
                    preferenceManager.sharedPreferences?.edit {
                        remove(getString(R.string.mvisa_merchant_alias_key))
                    }
                }else{
                    val mInfo = response.data
                    runOnBackground {
                        // If the fragment has no context, the database save is skipped.
                        context?.let { it.db }?.qrMerchantInfoDao()?.save(data = mInfo.merchantAlias)
                    }
                    // Keeps the four merchant fields and the whole response as JSON; by default
                    // the edit block applies its changes rather than committing them.
                    preferenceManager.sharedPreferences?.edit {
                        println("merchant Id: ${mInfo.merchantAlias.merchantId}")
                        putString(getString(R.string.mvisa_merchant_id_key),mInfo.merchantAlias.merchantId)
                        println("country code: ${mInfo.merchantAlias.country}")
                        putString(getString(R.string.mvisa_country_code_key),mInfo.merchantAlias.country )
                        putString(getString(R.string.mvisa_currency_code_key),mInfo.merchantAlias.transactionCurrencyCode )
                        putString(getString(R.string.mvisa_mcc_key),mInfo.merchantAlias.merchantCategoryCode )
                        putString(getString(R.string.qr_merchant_info_key),gson.toJson(response) )
                    }
                    activity?.runOnUiThread {
                        // context!! throws if the fragment is detached by the time this runs.
                        AlertDialog.Builder(context!!)
                            .setTitle(R.string.mvisa_settings)
                            .setMessage(R.string.merchant_validation_successful)
                            .setPositiveButton(android.R.string.ok) { _: DialogInterface, _: Int ->
                                resetScreen()
                            }
                            .show()
                    }
                }
            }
        }
    }

    private fun resetScreen() = activity?.runOnUiThread {
        // Clearing the screen before inflating again means the preferences are rebuilt from stored
        // values instead of being added twice.
        preferenceScreen = null
        addPreferencesFromResource(R.xml.mvisa_settings)
        val pref = findPreference<Preference>(getString(R.string.mvisa_merchant_alias_key))
        pref?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener(merchantQrInfoListener)
    }

}
