package com.lanvolin.dspread.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextUnWrapper {
    /** The activity [context] is or wraps; throws IllegalArgumentException when there is none. */
    fun getActivity(context: Context): Activity {
        var current = context
        while (current !is Activity) {
            current = (current as? ContextWrapper)?.baseContext
                ?: throw IllegalArgumentException("No activity behind $context")
        }
        return current
    }
}
