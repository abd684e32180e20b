/*
 * Shows a calendar in range mode and hands the chosen dates to a callback. The picker is set up in
 * onViewCreated with bounds around today and today preselected. The OK button then reports the
 * selection and closes the dialog. The callback exists only as a constructor argument, which is
 * why a restored instance closes itself at once.
 */
package com.renleno.lanvolin.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renleno.lanvolin.R
import com.savvi.rangedatepicker.CalendarPickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * onSelected defaults to a no-op, so a dialog built without it closes on OK without reporting
 * anything.
 */
class DateRangeDialog(private val onSelected: ((List<Date>) -> Unit) = {}) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created from saved state, the dialog has lost its callback, so it closes
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        return inflater.inflate(R.layout.date_range_dialog_view, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val minCalendar = Calendar.getInstance()
        // The earliest selectable date is the current moment one year back.
        minCalendar.set(Calendar.YEAR, minCalendar.get(Calendar.YEAR) - 1)

        val maxCalendar = Calendar.getInstance()
        // The latest is one month ahead; Calendar is lenient by default, so in December month 12
        // rolls over to January of next year.
        maxCalendar.set(Calendar.MONTH, maxCalendar.get(Calendar.MONTH) + 1)

        val todayDate = Date()

        val calendar = requireView().findViewById<CalendarPickerView>(R.id.rangePicker)
        // Month headers use the full month name and year in the device's locale, and RANGE mode
        // lets the user pick a start and an end date.
        calendar.init(minCalendar.time, maxCalendar.time, SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
            .inMode(CalendarPickerView.SelectionMode.RANGE)
            .withSelectedDate(todayDate)

        requireView().findViewById<TextView>(R.id.nextBtnText).apply {
            // The label comes from the platform's standard OK string, so it follows the device
            // language.
            text = getString(android.R.string.ok)
        }

        requireView().findViewById<FrameLayout>(R.id.nextBtn).apply {
            setOnClickListener {
                val picker = requireView().findViewById<CalendarPickerView>(R.id.rangePicker)
                val dates = picker.selectedDates

                // With nothing selected the tap is ignored and the dialog stays open; otherwise
                // the callback runs before the dialog is dismissed.
                if (dates.isNotEmpty()) {
                    onSelected(requireView().findViewById<CalendarPickerView>(R.id.rangePicker).selectedDates)
                    dismiss()
                }
            }
        }
    }
}
