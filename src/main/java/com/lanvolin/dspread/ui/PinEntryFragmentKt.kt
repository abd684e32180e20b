/*
 * Hides the soft keyboard for the activity's focused view; any exception, including the
 * NullPointerException from !! when nothing has focus, is swallowed, so the call never throws.
 */
@file:JvmName("PinEntryFragmentKt")

package com.lanvolin.dspread.ui

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Extension function to simplify hiding the keyboard.
 */
@Suppress("DEPRECATION")
fun Activity.hideSoftKeyboard() {
    try {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    } catch (e: Exception) {
    }
}
