package com.renleno.lanvolin

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.navigation.NavigationView
import com.lanvolin.dspread.DeviceHandler
import com.lanvolin.dspread.ui.PinEntryFragment
import com.lanvolin.epmslib.entities.ConfigData
import com.lanvolin.epmslib.entities.TransactionResponse
import com.zj.btsdk.BluetoothService
import com.lanvolin.epmslib.processors.TerminalConfigurator
import com.renleno.lanvolin.TestApp.app
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.TestApp.reader
import com.renleno.lanvolin.TestApp.room
import com.renleno.lanvolin.TestApp.settings
import com.renleno.lanvolin.extensions.connectionData
import com.renleno.lanvolin.ui.PasswordDialogFragment
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.StandIn
import testcard.Entry

/**
 * A terminal prepared as host configuration leaves it (keys and parameters in Room, the prepared flag), its
 * hosts on the stand-ins, and the card screens driven as the cashier drives them.
 */
class CardTerminal {
    val standIn = StandIn().start()
    lateinit var activity: MainActivity

    fun start(prepared: Boolean = true): CardTerminal {
        settings(R.string.terminal_id_key to TERMINAL, R.string.host_ip_key to "127.0.0.1", R.string.host_port_key to standIn.isoPort,
            R.string.host_connection_key to true, R.string.tms_ip_key to "127.0.0.1", R.string.tms_port_key to standIn.httpPort,
            R.string.merchant_id_key to "2039${TERMINAL}000", R.string.terminal_prepped_key to prepared)
        if (prepared) {
            val keys = TerminalConfigurator(app.connectionData).downloadNibssKeys(app, TERMINAL, true).blockingGet()
            room { keyHolderDao().save(keys); configDataDao().save(ConfigData("2039${TERMINAL}000", "936", "288", "5999", "Accra".padEnd(40), "60")) }
        }
        activity = TestApp.startApp()
        DeviceHandler.getInstance(activity).updateEMVConfig()
        idleUntil { true }
        return this
    }

    fun seed(vararg responses: TransactionResponse) = room { transactionResponseDao().save(*responses) }

    fun saved(): List<TransactionResponse> = mutableListOf<TransactionResponse>().also { room { it += transactionResponseDao().getList() } }

    fun printed() = BluetoothService.printedText(TestApp.PRINTER_ADDRESS)

    private val controllers = mutableListOf<ActivityController<*>>()

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get()

    fun close() {
        controllers.reversed().forEach { it.pause().stop().destroy() }
        TestApp.stopApp()
        reader.nextEntry = Entry.INSERT
        standIn.close()
    }

    val screen: Fragment? get() = activity.supportFragmentManager.findFragmentById(R.id.navHost)?.childFragmentManager?.primaryNavigationFragment

    fun <T : View> view(id: Int): T = screen!!.requireView().findViewById(id)

    fun text(id: Int) = view<TextView>(id).text.toString()

    fun click(id: Int) = view<View>(id).performClick().also { idleUntil { true } }

    /** Opens [destination] from the navigation drawer. */
    fun drawer(destination: Int) {
        activity.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(destination, 0)
        idleUntil { true }
    }

    /** From the drawer: the card list, then the type at [position] in it. */
    fun pick(position: Int) {
        drawer(R.id.cardTransactionList)
        view<ListView>(android.R.id.list).run { performItemClick(null, position, 0) }
        idleUntil { true }
    }

    /** Picks [menuItem] of the toolbar's menu. */
    fun menu(menuItem: Int) {
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(menuItem, 0)
        idleUntil { true }
    }

    /** Keys [amount] (minor units) into the amount screen digit by digit, as the keypad sends them, and goes on. */
    fun amount(amount: Long) {
        view<EditText>(R.id.amountTextView).run {
            text.clear()
            amount.toString().forEach { dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (it - '0'))) }
        }
        click(R.id.nextBtn)
    }

    fun dialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }

    fun dialogMessage() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Whether a view of the main window shows [text] (a snackbar's among them). */
    fun shown(text: String, view: View = activity.window.decorView): Boolean =
        view is TextView && view.text.toString() == text || view is ViewGroup && (0 until view.childCount).any { shown(text, view.getChildAt(it)) }

    fun answer(button: Int = DialogInterface.BUTTON_POSITIVE) {
        dialog().getButton(button).performClick()
        idleUntil { true }
    }

    /** Pays: confirms (but a reversal), presents the card, types its PIN when the reader asks, and waits for the end. */
    fun pay(host: FragmentActivity = activity, confirm: Boolean = true, until: () -> Boolean) {
        if (confirm) answer()
        idleUntil { pinPad(host) != null || until() }
        pinPad(host)?.let { pad ->
            reader.card.pin.forEach { pad.requireView().findViewById<View>(pad.numberPadKeys[it - '0']).performClick() }
            pad.requireView().findViewById<View>(com.lanvolin.dspread.R.id.confirmButton).performClick()
        }
        idleUntil(until)
    }

    private fun pinPad(host: FragmentActivity) = host.supportFragmentManager.fragments.filterIsInstance<PinEntryFragment>().firstOrNull()

    /** Types [password] into the password dialog that is open. */
    fun password(password: String) {
        idleUntil { passwordDialog() != null }
        passwordDialog()!!.requireView().run {
            findViewById<EditText>(R.id.passwordText).setText(password)
            findViewById<View>(R.id.nextBtn).performClick()
        }
        idleUntil { passwordDialog() == null }
    }

    private fun passwordDialog() = activity.supportFragmentManager.fragments.filterIsInstance<PasswordDialogFragment>().firstOrNull()

    companion object {
        const val TERMINAL = "2039LA01"
    }

    /** Leaves [host] for another app (it stops) and comes back to it: an activity started by [launch], or the app. */
    fun leaveAndReturn(host: Activity = activity) {
        (controllers.firstOrNull { it.get() === host } ?: TestApp.started!!).pause().stop().restart().resume()
        idleUntil { true }
    }
}
