/*
 * Action that, when invoked, shows a transaction-not-found snack on the fragment. It reads the
 * message text from the given activity.
 */
package com.renleno.lanvolin.fragments

import androidx.fragment.app.FragmentActivity
import com.renleno.lanvolin.R
import com.lanvolin.commons.showSnack
import kotlin.coroutines.Continuation

internal class ReprintAllNotFoundAction(
    private val activity: FragmentActivity,
    private val fragment: MomoReportFragment,
    private val continuation: Continuation<*>
) : () -> Unit {
    override operator fun invoke() {
        fragment.showSnack(activity.getString(R.string.transaction_not_found))
    }
}
