/*
 * Starts the app under Robolectric with native graphics on a fixed 360x640 dp screen, prints the
 * title, drawer items, visible screen text and whether the reader and printer are connected, then
 * writes the screen to a PNG under target. It waits until the dashboard shows its zero total
 * first, so both the printout and the picture show data loaded from the database.
 */
package com.renleno.lanvolin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.quatetix.bluetoothprinter.BluetoothPrinter
import com.renleno.lanvolin.TestApp.PRINTER_ADDRESS
import com.renleno.lanvolin.TestApp.app
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.TestApp.reader
import com.renleno.lanvolin.TestApp.startApp
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test (pom.xml leaves it out of the test run): the app's start. Starts BluApp and MainActivity under
 * Robolectric with the DSpread reader stand-in linked and the Bluetooth printer stand-in paired, prints what
 * the screen shows and draws it to target/app-start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val activity = startApp()
        val content = activity.findViewById<View>(R.id.navHost)
        // The layout shows before its totals are loaded, so the run waits for the amount text.
        idleUntil { texts(content).contains("Ghs 0.00") }
        val menu = activity.findViewById<NavigationView>(R.id.navigationView).menu
        // partition splits the drawer items into visible ones (first) and hidden ones (second),
        // printed apart.
        val items = (0 until menu.size()).map(menu::getItem).partition { it.isVisible }
        println("""
            |Title:     ${activity.supportActionBar?.title}
            |Drawer:    ${items.first.joinToString { it.title }} (hidden: ${items.second.joinToString { it.title }})
            |Screen:    ${texts(content).filter(String::isNotBlank).joinToString(" | ")}
            |Reader:    ${reader.address} ${if (reader.isQposPresent) "connected" else "not connected"}
            |Printer:   $PRINTER_ADDRESS ${if (BluetoothPrinter.getInstance(app, null).isConnected) "connected" else "not connected"}""".trimMargin())

        val window = activity.window.decorView
        // The decor view already has its size from layout under the configured qualifiers; real
        // drawing into the bitmap needs the NATIVE graphics mode set on the class.
        val screen = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(screen))
        val png = File("target/app-start.png")
        // PNG is lossless, so the quality argument has no effect.
        png.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG:       ${png.absolutePath} (${screen.width}x${screen.height})")
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view hides its whole subtree, so its children are skipped even if they are
        // themselves visible.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
