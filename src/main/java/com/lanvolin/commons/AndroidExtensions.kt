/*
 * Kotlin extensions for Android: preference lookup by string resource id, EditTextPreference text
 * with a fallback, a Fragment Snackbar and device vibration. The resource-id default overload
 * resolves its string and delegates to the String overload.
 */
package com.lanvolin.commons

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.fragment.app.Fragment
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.snackbar.Snackbar

val Context.vibrator get() = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

inline fun <reified T : Preference> PreferenceFragmentCompat.findPreference(keyId: Int) = findPreference<T>(getString(keyId))

/**
 * Returns defaultValue when the preference is missing or its text is null.
 */
fun PreferenceFragmentCompat.getEditTextPreferenceValue(keyId: Int, defaultValue: String = "") =
        findPreference<EditTextPreference>(keyId)?.text ?: defaultValue

fun PreferenceFragmentCompat.getEditTextPreferenceValue(keyId: Int, defaultValueId: Int) =
        getEditTextPreferenceValue(keyId, getString(defaultValueId))

fun Fragment.showSnack(message: String, duration : Int = Snackbar.LENGTH_SHORT) {
    // view!! throws if this is called while the fragment has no view.
    Snackbar.make(this.view!!, message, duration).show()
}

fun Context.vibrate(durationInMillis: Long = 500, amplitude : Int = -1) {
    // VibrationEffect exists only from API 26. On older versions the amplitude argument is
    // ignored.
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
            vibrator.vibrate(
                    VibrationEffect.createOneShot(
                            durationInMillis,
                            amplitude
                    )
            )
        }
        else -> {
            vibrator.vibrate(durationInMillis)
        }
    }
}
