/*
 * Checks, from a started MainActivity, that each dashboard button, each visible drawer item and
 * the options menu's settings and store-keeper entries open the expected screen. Each test starts
 * the app in a field initializer and stops it in tearDown, so no screen from one test stays open
 * into the next. assertOpened runs the main looper until the NavController's destination and the
 * nav host's primary fragment agree, then checks the fragment's class against the destination's
 * className. The settings route first goes through the password dialog, so a wrong password must
 * leave the dashboard in place.
 */
package com.renleno.lanvolin

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import com.google.android.material.navigation.NavigationView
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.TestApp.settings
import com.renleno.lanvolin.TestApp.startApp
import com.renleno.lanvolin.ui.PasswordDialogFragment
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIn

/** The shell: the dashboard's buttons, the drawer and the options menu open their screens. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own freshly started
     * activity.
     */
    private val activity = startApp()
    private val nav get() = activity.findNavController(R.id.navHost)
    /**
     * The fragment the navigation host shows now; null until a destination's fragment is attached,
     * while the !! fails at once if the layout has no navHost.
     */
    private val shown: Fragment? get() = activity.supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment

    @After
    fun tearDown() = TestApp.stopApp()

    private fun assertOpened(screen: Int) {
        // The destination changes before its fragment reaches RESUMED, so both are waited for;
        // idleUntil gives up after 10 s and the asserts below then report what differs.
        idleUntil { nav.currentDestination?.id == screen && shown?.isResumed == true }
        // Comparing resource entry names instead of raw ids makes a failure print readable
        // destination names.
        assertEquals(activity.resources.getResourceEntryName(screen), activity.resources.getResourceEntryName(nav.currentDestination!!.id))
        assertEquals((nav.currentDestination as FragmentNavigator.Destination).className, shown!!.javaClass.name)
        assertTrue(shown!!.isResumed)
    }

    @Test
    fun dashboardButtonsOpenTheirScreensAndTheQrButtonIsHidden() {
        // Each pair is a clickable view and the destination it must open; both summary layouts for
        // mobile money and top-up lead to momoReportFragment.
        for ((button, screen) in listOf(R.id.cardTransactionBtn to R.id.cardTransactionList, R.id.momoTransactionBtn to R.id.mobileMoneyFragment,
                R.id.topupTransactionBtn to R.id.topUpFragment, R.id.cardSummaryLayout to R.id.cardReportFragment,
                R.id.momoSummaryLayoutAlt to R.id.momoReportFragment, R.id.topupSummaryLayoutAlt to R.id.momoReportFragment)) {
            activity.findViewById<View>(button).performClick()
            assertOpened(screen)
            // Popping back and checking the dashboard resumed again keeps the next button on
            // screen for its click.
            nav.popBackStack()
            assertOpened(R.id.mainFragment)
        }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.qrTransactionBtn).visibility)
    }

    @Test
    fun drawerItemsOpenTheirScreensAndTheQrItemIsHidden() {
        val menu = activity.findViewById<NavigationView>(R.id.navigationView).menu
        // Only visible items are kept, so a hidden entry never appears in the expected list below.
        val items = (0 until menu.size()).map(menu::getItem).filter { it.isVisible }.map { it.itemId }

        assertEquals(listOf(R.id.mainFragment, R.id.cardTransactionList, R.id.mobileMoneyFragment, R.id.mobileMoneyStatusFragment,
            R.id.topUpFragment, R.id.cardReportFragment, R.id.momoReportFragment), items)
        // The dashboard is already showing, so it is skipped first and visited last, which also
        // checks returning to it from another screen.
        for (item in items.drop(1) + R.id.mainFragment) {
            menu.performIdentifierAction(item, 0)
            assertOpened(item)
        }
    }

    private fun enterAdminPassword(password: String) {
        // The settings item shows the password dialog instead of navigating straight away.
        shadowOf(activity).clickMenuItem(R.id.settingsFragment)
        idleUntil { activity.supportFragmentManager.fragments.any { it is PasswordDialogFragment && it.isResumed } }
        // single() fails if an earlier prompt was left behind.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<PasswordDialogFragment>().single()
        assertEquals(activity.getString(R.string.admin_password), dialog.requireView().findViewById<TextView>(R.id.subtitleText).text.toString())
        dialog.requireView().findViewById<TextView>(R.id.passwordText).text = password
        dialog.requireView().findViewById<View>(R.id.nextBtn).performClick()
        // Returning only once the prompt is gone lets callers read where navigation ended.
        idleUntil { activity.supportFragmentManager.fragments.none { it is PasswordDialogFragment } }
    }

    @Test
    fun settingsOpenWithTheAdminPasswordAndAWrongOneShowsTheSnackbar() {
        // A wrong password leaves the dashboard showing and reports through a snackbar.
        enterAdminPassword("000000")
        assertEquals(activity.getString(R.string.invalid_password),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text.toString())
        assertOpened(R.id.mainFragment)

        enterAdminPassword(activity.getString(R.string.default_pass))
        assertOpened(R.id.settingsFragment)
    }

    @Test
    fun storeKeeperScreenLoadsThePageItsSettingNames() = StandIn().start().use { standIn ->
        val url = "${standIn.baseUrl}storekeeper/#/storekeeper/"
        // Saved before the menu click, so the store-keeper activity reads this URL when it starts.
        settings(R.string.store_keeper_url_key to url)

        shadowOf(activity).clickMenuItem(R.id.storeKeeperActivity)
        // Robolectric only records the intent of the started activity, so the activity is built
        // and set up from that intent here.
        val storeKeeper = Robolectric.buildActivity(StoreKeeperActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()

        assertEquals(url, shadowOf(storeKeeper.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Also fetches the URL directly to show the server really serves that page.
        assertTrue(URL(url).readText().contains("<title>Store keeper</title>"))
    }
}
