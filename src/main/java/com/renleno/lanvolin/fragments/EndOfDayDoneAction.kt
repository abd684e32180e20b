package com.renleno.lanvolin.fragments

import androidx.fragment.app.FragmentActivity
import com.renleno.lanvolin.ui.ReportItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class EndOfDayDoneAction(
    private val activity: FragmentActivity,
    private val data: List<ReportItem>,
    private val fragment: MomoReportFragment,
    private val scope: CoroutineScope
) : () -> Unit {
    /**
     * Once the report has printed, offers to delete the records. The report's scope has ended by
     * now, so the offer runs in GlobalScope and reads the records again.
     */
    override operator fun invoke() {
        GlobalScope.launch { fragment.deleteEndOfDayRecords() }
    }
}
