/*
 * Extension helpers for activities, fragments and views cover several jobs: password-gated access
 * through a dialog, error and info alerts, blocking touch input, checking connectivity, hiding the
 * keyboard, picking a contact, and turning a barcode matrix into a bitmap. Most of them work on
 * the receiver's own window, system services or fragment manager and keep no state of their own,
 * so they can be called in any order.
 */
package com.renleno.lanvolin.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import android.text.TextWatcher
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.lanvolin.commons.generic.runOnMain
import com.renleno.lanvolin.R
import com.renleno.lanvolin.isGeneric
import com.renleno.lanvolin.ui.PasswordDialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.common.BitMatrix

/**
 * Request code that retrieveContacts passes to startActivityForResult; the fragment's result
 * callback matches on it to recognise the picked contact.
 */
const val CONTACT_ACTION = 100
/**
 * Each value the dialog's password LiveData emits is compared exactly with validationString, so
 * only one of the two callbacks runs per entry, and the dialog closes whether or not the entry
 * matched.
 */
fun FragmentActivity.validateAccess(
    title: String,
    validationString: String,
    onValidate: () -> Unit,
    onError: () -> Unit
) {
    PasswordDialogFragment(title).apply {
        // The label is needed because inside apply `this` is the fragment, and the observer is
        // tied to the activity's lifecycle.
        password.observe(this@validateAccess, Observer { value ->
            if (value == validationString) {
                onValidate()
            } else {
                onError()
            }
            dismiss()
        })
    }.also {
        it.show(supportFragmentManager, it.tag)
    }
}

/**
 * Only the cancel button calls onDismiss, so closing the dialog with back or an outside tap skips
 * it.
 */
fun Activity.showError(
    throwable: Throwable,
    title: String = getString(R.string.error),
    onDismiss: (() -> Unit)? = null
) = runOnMain {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(throwable.localizedMessage)
        .setNegativeButton(android.R.string.cancel) { _, _ -> onDismiss?.invoke() }
        .show()
}

/**
 * Only the OK button calls onDismiss; closing the dialog any other way skips it.
 */
fun Activity.showInfo(
    message: String,
    title: String,
    onDismiss: (() -> Unit)? = null
) = runOnMain {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok) { _, _ -> onDismiss?.invoke() }
        .show()
}

/**
 * Returns true, after showing the feature error dialog, when isGeneric holds, so callers can stop
 * the feature early; otherwise it returns false and shows nothing.
 */
fun Activity.checkForDummyDevice(): Boolean {
    if (isGeneric) {
        val errorMsg = getString(R.string.feature_error_message)
        val error = this.error(errorMsg)
        showError(error)
        return true
    }
   return false
}

fun TextInputLayout.showError(errorString: String?) {
    // Error display is switched on first so the text assigned next is actually shown.
    if (!this.isErrorEnabled) {
        this.isErrorEnabled = true
    }
    error = errorString
}

/**
 * Turning isErrorEnabled off hides the error line; the text itself is left unchanged.
 */
fun TextInputLayout.clearError() {
    if (this.isErrorEnabled) {
        this.isErrorEnabled = false
    }
}

/**
 * Passing the same bits as value and mask sets exactly those two flags, so the window ignores
 * touches and focus; false clears the same pair.
 */
fun Activity.disableUiInteraction(disable: Boolean) = if (disable) {
    hideSoftKeyboard()
    window.setFlags(
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    )
} else {
    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
}

fun Context.hasInternetConnectivity(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // This is true only when a network exists and reports connected or connecting.
    return cm.activeNetworkInfo != null && cm.activeNetworkInfo?.isConnectedOrConnecting == true
}

fun Activity.hideSoftKeyboard() {
    try {
        val inputMethodManager: InputMethodManager =
            getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // When no view has focus, currentFocus!! throws and the catch swallows the exception, so
        // the call does nothing.
        inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    } catch (e: Exception) {
        //Do nothing
    }
}

/**
 * The factory is called once, right away, and its watcher is attached.
 */
fun EditText.addTextWatcher(watcher: () -> TextWatcher) {
    addTextChangedListener(watcher())
}

/**
 * Picks a phone entry from the contacts provider; the result comes back to this fragment with
 * CONTACT_ACTION.
 */
fun Fragment.retrieveContacts() =
    startActivityForResult(
        Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
        CONTACT_ACTION
    )

val Fragment.navController: NavController get() = findNavController()

/**
 * One pixel per module: set modules black, the rest white.
 */
fun BitMatrix.encodeAsBitmap(): Bitmap =
    Bitmap.createBitmap(IntArray(width * height) { if (get(it % width, it / width)) Color.BLACK else Color.WHITE }, width, height, Bitmap.Config.ARGB_8888)

/**
 * Opens this app's page in the system settings, where its permissions are granted.
 */
fun Context.openPermissionScreen() = startActivity(
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
)
