/*
 * Action that shows a transaction-not-found snack on the fragment, with the text taken from the
 * activity. It holds the start and end dates, but they do not change the message.
 */
package com.renleno.lanvolin.fragments

import androidx.fragment.app.FragmentActivity
import com.renleno.lanvolin.R
import com.lanvolin.commons.showSnack
import java.util.Date
import kotlin.coroutines.Continuation

internal class ReprintRangeNotFoundAction(
    private val activity: FragmentActivity,
    private val fragment: MomoReportFragment,
    private val continuation: Continuation<*>,
    private val start: Date,
    private val end: Date
) : () -> Unit {
    override operator fun invoke() {
        fragment.showSnack(activity.getString(R.string.transaction_not_found))
    }
}
