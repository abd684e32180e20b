/*
 * Activity helpers that route progress display through the application object, cast to BluApp, and
 * show error or success alert dialogs after first dismissing any progress.
 */
package com.renleno.lanvolin

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.lanvolin.commons.generic.runOnMain

/**
 * Throws ClassCastException if the application context is not a BluApp.
 */
fun Activity.showProgress(title: String? = null, message: String) {
    (applicationContext as BluApp).showProgress(this, title, message)
}

fun Activity.dismissProgress() {
    (applicationContext as BluApp).dismissProgress()
}

/**
 * StringIndexOutOfBoundsException shows the invalid_response text; other throwables show their
 * localizedMessage.
 */
fun Activity.onErrorMessage(@StringRes title: Int, throwable: Throwable) {
    dismissProgress()
    runOnMain {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(if (throwable is StringIndexOutOfBoundsException) getString(R.string.invalid_response) else throwable.localizedMessage)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

fun Activity.onSuccessMessage(@StringRes message: Int, @StringRes title: Int = R.string.successful) {
    dismissProgress()
    runOnMain {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
