package com.renleno.lanvolin.fragments

import androidx.fragment.app.FragmentActivity
import com.lanvolin.commons.showSnack
import com.renleno.lanvolin.R
import kotlinx.coroutines.CoroutineScope

internal class EndOfDayNoRecordsAction(
    private val activity: FragmentActivity,
    private val fragment: MomoReportFragment,
    private val scope: CoroutineScope
) : () -> Unit {
    /**
     * Tells that there is nothing to report; the scope is not used here.
     */
    override operator fun invoke() {
        fragment.showSnack(activity.getString(R.string.no_transaction_found))
    }
}
