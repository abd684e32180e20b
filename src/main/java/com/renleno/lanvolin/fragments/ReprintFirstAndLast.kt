/*
 * Reprints from the first to the last given date. An empty list throws.
 */
package com.renleno.lanvolin.fragments

import java.util.Date

internal suspend fun MomoReportFragment.reprintFirstAndLast(dates: List<Date>) {
    doReprintRange(dates.first(), dates.last())
}
