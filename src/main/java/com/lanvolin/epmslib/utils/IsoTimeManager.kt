package com.lanvolin.epmslib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The date and time fields of one message, all taken from the same instant: local time (field
 * 12, HHmmss), local date (field 13, MMdd) and transmission date and time (field 7, MMddHHmmss,
 * which ISO 8583 gives in GMT).
 */
class IsoTimeManager {
    val now = Date()
    val time: String get() = format("HHmmss")
    val shortDate: String get() = format("MMdd")
    val longDate: String get() = format("MMddHHmmss", TimeZone.getTimeZone("GMT"))

    private fun format(pattern: String, zone: TimeZone = TimeZone.getDefault()) =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = zone }.format(now)
}
