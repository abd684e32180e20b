/*
 * Callback that takes a list of selected dates and reprints from the first date to the last on
 * GlobalScope, outside any lifecycle-bound scope.
 */
package com.renleno.lanvolin.fragments

import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PermissionGrantedDateRangeCallback(
    private val fragment: MomoReportFragment
) : (List<Date>) -> Unit {
    override operator fun invoke(dates: List<Date>) {
        // An empty list makes first() throw.
        GlobalScope.launch { fragment.doReprintRange(dates.first(), dates.last()) }
    }
}
