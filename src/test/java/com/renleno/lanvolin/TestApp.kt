package com.renleno.lanvolin

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.dspread.xpos.QPOSService
import com.renleno.lanvolin.repositories.AppDatabase
import com.zj.btsdk.BluetoothService
import java.io.ByteArrayOutputStream
import kotlin.concurrent.thread
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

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
