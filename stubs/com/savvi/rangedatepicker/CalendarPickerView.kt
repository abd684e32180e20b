// Stand-in for the range date picker library's CalendarPickerView: a calendar on which a range is picked by tapping its first and then its last day.
package com.savvi.rangedatepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.CalendarView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class CalendarPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CalendarView(context, attrs) {
    enum class SelectionMode { RANGE }

    private var start: Date? = null
    private var end: Date? = null

    init {
        // A tap before the start, or after a finished range, starts a new range.
        setOnDateChangeListener { _, year, month, day ->
            val picked = GregorianCalendar(year, month, day).time
            if (start == null || end != null || picked.before(start)) {
                start = picked
                end = null
            } else {
                end = picked
            }
        }
    }

    /**
     * Every day from the first to the last of the range (midnight, local time); only the first
     * while the last is not picked yet.
     */
    val selectedDates: List<Date>
        get() {
            val first = start ?: return emptyList()
            val day = GregorianCalendar().apply { time = first }
            return generateSequence(first) { day.add(Calendar.DAY_OF_MONTH, 1); day.time }.takeWhile { !it.after(end ?: first) }.toList()
        }

    /**
     * Days outside minDate..maxDate can't be picked. The month names follow the system calendar;
     * the format is taken for the library's signature.
     */
    fun init(minDate: Date, maxDate: Date, monthFormat: SimpleDateFormat): CalendarPickerView {
        this.minDate = minDate.time
        this.maxDate = maxDate.time
        return this
    }

    fun inMode(mode: SelectionMode) = this

    fun withSelectedDate(date: Date) = apply {
        val day = Calendar.getInstance().apply { time = date }
        start = GregorianCalendar(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH]).time
        end = null
        this.date = date.time
    }
}
