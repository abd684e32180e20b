package com.renleno.lanvolin.fragments

import androidx.fragment.app.FragmentActivity
import com.renleno.lanvolin.ui.ReportItem
import kotlinx.coroutines.CoroutineScope

internal class EndOfDayDoneAction(
    private val activity: FragmentActivity,
    private val data: List<ReportItem>,
    private val fragment: MomoReportFragment,
    private val scope: CoroutineScope
) : () -> Unit {
    /**
     * Once the report has printed, the fragment ends the day: the records are cleared and the end
     * is confirmed.
     */
    override operator fun invoke() {
        fragment.doEOD()
    }
}
