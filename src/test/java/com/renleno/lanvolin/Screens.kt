package com.renleno.lanvolin

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.repositories.AppDatabase
import com.renleno.lanvolin.ui.PasswordDialogFragment
import com.zj.btsdk.BluetoothService
import org.robolectric.shadows.ShadowDialog
import standin.StandIn

/**
 * Driving the app's screens from its start: the MoMo/TAMS and Interpay stand-ins with the settings that
 * point at them, taps, typing, dialogs, the password prompt, and what the screen and the printer show.
 */
class Screens {
    val standIn = StandIn().start()
    val activity: MainActivity

    init {
        TestApp.settings(R.string.momo_ip_key to "127.0.0.1", R.string.momo_port_key to standIn.httpPort,
            R.string.airtime_interpay_url_key to standIn.baseUrl + "interpay/", R.string.terminal_id_key to "2ABC0001")
        activity = TestApp.startApp()
    }

    /** Taps [id] once it shows. */
    fun tap(id: Int) {
        idleUntil { activity.findViewById<View>(id)?.isShown == true }
        activity.findViewById<View>(id).performClick()
        idleUntil { true }
    }

    /** Types [text] into the field [id] (a TextInputLayout's field or an EditText) once it shows. */
    fun type(id: Int, text: String) {
        idleUntil { activity.findViewById<View>(id)?.isShown == true }
        activity.findViewById<View>(id).let { if (it is TextInputLayout) it.editText!! else it as EditText }.setText(text)
    }

    /** The text of [id] once it shows. */
    fun text(id: Int): String {
        idleUntil { activity.findViewById<View>(id)?.isShown == true }
        return activity.findViewById<TextView>(id).text.toString()
    }

    private val answered = mutableSetOf<Dialog>()

    /** Waits for a new alert, then answers it with [button] (DialogInterface.BUTTON_*) if one is given; gives the alert's texts. */
    fun answer(button: Int? = null): List<String> {
        val alert = { ShadowDialog.getShownDialogs().lastOrNull { it is AlertDialog && it.isShowing && it !in answered } as AlertDialog? }
        idleUntil { alert() != null }
        return alert()!!.let { answered += it; texts(it.window!!.decorView).also { _ -> button?.let(it::getButton)?.performClick(); idleUntil { true } } }
    }

    /** Enters [password] in the password prompt. */
    fun password(password: String) {
        val prompt = { activity.supportFragmentManager.fragments.filterIsInstance<PasswordDialogFragment>().lastOrNull { it.view != null } }
        idleUntil { prompt() != null }
        prompt()!!.requireView().run {
            findViewById<TextView>(R.id.passwordText).text = password
            findViewById<View>(R.id.nextBtn).performClick()
        }
        idleUntil { prompt() == null }
    }

    /** What the printer printed since the last call, once it has printed a receipt's footer. */
    fun printed(until: (String) -> Boolean = { it.endsWith(" \n \n \n") }): String {
        idleUntil { until(BluetoothService.printedText(TestApp.PRINTER_ADDRESS)) }
        return BluetoothService.printedText(TestApp.PRINTER_ADDRESS).also { BluetoothService.printers[TestApp.PRINTER_ADDRESS]!!.reset() }
    }

    /** What [block] reads from the app's Room database. */
    fun <T> query(block: AppDatabase.() -> T): T {
        var result: T? = null
        TestApp.room { result = block() }
        return result!!
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
