/*
 * A report entry that exposes the date it belongs to.
 */
package com.renleno.lanvolin.ui

import java.util.Date

interface ReportItem {
    val date: Date
}
