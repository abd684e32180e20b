package com.renleno.lanvolin

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.dspread.xpos.QPOSService
import com.quatetix.bluetoothprinter.BluetoothPrinter
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.repositories.AppDatabase
import com.zj.btsdk.BluetoothService
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * What the app's tests share: its settings, the linked reader and the paired printer (stand-ins), the start
 * of MainActivity, and idling the main looper while Room and the stand-ins answer on other threads.
 */
object TestApp {
    const val PRINTER_ADDRESS = "00:11:22:33:44:55"
    val app: BluApp get() = ApplicationProvider.getApplicationContext()
    val reader: QPOSService get() = QPOSService.getInstance(QPOSService.CommunicationMode.BLUETOOTH)

    /** Saves settings as the app reads them: each key a string resource, Booleans as Booleans, all else as text. */
    fun settings(vararg values: Pair<Int, Any>) = PreferenceManager.getDefaultSharedPreferences(app).edit().apply {
        values.forEach { (key, value) -> if (value is Boolean) putBoolean(app.getString(key), value) else putString(app.getString(key), value.toString()) }
    }.commit()

    /** Starts the app as its launcher does, with the reader stand-in linked and the printer stand-in paired in Settings. */
    fun startApp(): MainActivity {
        stopApp()
        // ViewModelProviders.of keeps the first test's application in a static factory; each test has its own
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        BluetoothService.printers[PRINTER_ADDRESS] = ByteArrayOutputStream()
        settings(R.string.linked_device_address_key to reader.address, R.string.connected_printer_address_key to PRINTER_ADDRESS)
        started = Robolectric.buildActivity(MainActivity::class.java).setup()
        return started!!.get().also { idleUntil { reader.isQposPresent } }
    }

    /** The app started last, closed before the next start: the reader's DeviceHandler outlives a test, and its
     *  one-shot events go to one observer only, which a screen left open would take. */
    var started: ActivityController<MainActivity>? = null
        private set

    fun stopApp() {
        started?.pause()?.stop()?.destroy()
        started = null
    }

    /** Runs [block] on the app's Room database off the main thread (Room refuses the main thread), and waits for it. */
    fun room(block: AppDatabase.() -> Unit) = thread { app.db.block() }.join()

    /** Runs the main looper until [done], for 10 s at most. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }
}

/** The printer stand-in's paper: notes a write on the main thread, and holds each write until [held] is let go. */
class Paper : ByteArrayOutputStream() {
    var onMain = false
    var held = CountDownLatch(0)

    override fun write(b: ByteArray, off: Int, len: Int) {
        onMain = onMain || Looper.myLooper() == Looper.getMainLooper()
        held.await(10, TimeUnit.SECONDS)
        super.write(b, off, len)
    }
}

/**
 * A receipt screen [open]ed with the printer off, its printer error's Retry tapped with the printer on again;
 * then a print by [print] that the printer holds while the screen is left, let go. Gives whether the retry
 * printed on the main thread, and what the main thread threw once the held print ended.
 */
fun printRetriedAndLeft(open: () -> Unit, print: () -> Unit): Pair<Boolean, List<Throwable>> {
    val paper = Paper().also { BluetoothService.printers[TestApp.PRINTER_ADDRESS] = it }
    PreferenceManager.getDefaultSharedPreferences(TestApp.app).edit().remove(TestApp.app.getString(R.string.connected_printer_address_key)).commit()
    BluetoothPrinter.getInstance(TestApp.app, null).disconnect()
    open()
    val error = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == TestApp.app.getString(R.string.printer_error) } as AlertDialog? }
    idleUntil { error() != null }
    BluetoothPrinter.getInstance(TestApp.app, TestApp.PRINTER_ADDRESS)
    error()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idleUntil { paper.size() > 0 }

    paper.held = CountDownLatch(1)
    val screen = TestApp.started!!.get().supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment!!
    print()
    screen.findNavController().popBackStack()
    idleUntil { screen.activity == null }
    val thrown = mutableListOf<Throwable>()
    val handler = Thread.currentThread().uncaughtExceptionHandler
    Thread.currentThread().setUncaughtExceptionHandler { _, e -> thrown += e }
    paper.held.countDown()
    idleUntil { BluetoothService.printedText(TestApp.PRINTER_ADDRESS).endsWith(" \n \n \n") }
    Thread.sleep(300)
    idleUntil { true }
    Thread.currentThread().uncaughtExceptionHandler = handler
    return paper.onMain to thrown
}
