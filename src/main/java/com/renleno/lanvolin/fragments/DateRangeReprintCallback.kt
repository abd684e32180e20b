/*
 * Adapts a callback taking a list of dates so that each call starts the fragment's first-and-last
 * reprint in a GlobalScope coroutine.
 */
package com.renleno.lanvolin.fragments

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DateRangeReprintCallback(private val fragment: MomoReportFragment) :
    (List<Date>) -> Unit {

    override fun invoke(dates: List<Date>) {
        GlobalScope.launch { fragment.reprintFirstAndLast(dates) }
    }
}
