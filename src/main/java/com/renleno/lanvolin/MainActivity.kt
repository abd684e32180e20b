/*
 * Hosts the app's navigation shell: a toolbar and a side drawer bound to a NavController for the
 * navHost graph. onCreate links the action bar and drawer to the graph and asks for runtime
 * permissions. On DSPREAD devices it also starts the device, connects the card reader to a saved
 * Bluetooth address and sets up the printer. onStart, on other non-generic devices, calls home and
 * checks for updates in a coroutine, then returns to the UI thread to offer the install. Menu and
 * preference callbacks open the settings, host config and MVisa screens, and a password check
 * guards settings.
 */
package com.renleno.lanvolin

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.lanvolin.commons.generic.Device
import com.lanvolin.dspread.DeviceHandler
import com.renleno.lanvolin.extensions.connectedPrinterAddress
import com.renleno.lanvolin.extensions.linkedDeviceAddress
import com.renleno.lanvolin.extensions.logTrace
import com.renleno.lanvolin.extensions.validateAccess
import com.renleno.lanvolin.univa.UnivaManager
import com.renleno.lanvolin.univa.UpdateManager
import com.renleno.lanvolin.univa.info
import com.renleno.lanvolin.univa.isValidNewVersion
import com.quatetix.bluetoothprinter.BluetoothPrinter
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Fragments can set the toolbar title through updateTitle via ActionBarTitleUpdater, and
 * preference screens are opened by NavController destinations through onPreferenceStartFragment.
 */
class MainActivity : AppCompatActivity(), ActionBarTitleUpdater,
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Lazy because navHost exists only after setContentView in onCreate, so any earlier access
     * cannot find the view.
     */
    private val navController: NavController by lazy {
        findNavController(R.id.navHost)
    }
    private val appBarConfig: AppBarConfiguration by lazy {
        // These destinations show the drawer icon, not an Up arrow, and navigateUp does not pop
        // past them.
        val topLevelDestinations = setOf(
            R.id.mainFragment,
            R.id.cardTransactionList,
            R.id.mobileMoneyFragment,
            R.id.mobileMoneyStatusFragment,
            R.id.momoReportFragment,
            R.id.topUpFragment,
            R.id.cardReportFragment,
            R.id.MVisaFragment
        )
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        // With fallbackOnNavigateUpListener returning false, an up action that has nothing to pop
        // reports that it was not handled.
        AppBarConfiguration(topLevelDestinations,
            drawerLayout,
            fallbackOnNavigateUpListener = { false }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate builds the window. Otherwise the window
        // would carry its own action bar and setSupportActionBar below would throw.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(true)
        // This must follow setSupportActionBar, because it drives the toolbar installed on the
        // line above.
        setupActionBarWithNavController(navController, appBarConfig)
        val navigationView = findViewById<NavigationView>(R.id.navigationView)
        navigationView.setupWithNavController(navController)
        val navigationMenu = navigationView.menu
        // Both menu ids are hidden, and the safe call skips any id the menu lacks instead of
        // crashing.
        navigationMenu.findItem(R.id.mVisaFragment)?.isVisible = false
        navigationMenu.findItem(R.id.MVisaFragment)?.isVisible = false


        var permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // The first permission not yet granted leads to one request for all four, with request code 1.
        // A rationale dialog comes first when the system says one is due.
        var requested = false
        permissions.forEach { permission ->
            if (!requested && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                requested = true
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    AlertDialog.Builder(this)
                        .setTitle("Permission Required")
                        .setMessage(if (smartPosImpl.device == Device.DSPREAD) "Permission is required to use the MPOS with this phone" else "Permission is required for effective terminal management")
                        .setPositiveButton("Grant Permission") { _, _ ->
                            ActivityCompat.requestPermissions(
                                this,
                                arrayOf(
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ), 1
                            )
                        }.show()
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 1
                    )
                }
            }
        }
        // Checks the home item at start, so the drawer matches the start destination.
        findViewById<NavigationView>(R.id.navigationView).setCheckedItem(R.id.mainFragment)

        if (smartPosImpl.device == Device.DSPREAD) {
            smartPosImpl.initializeDevice(this)

            val deviceHandler = DeviceHandler.getInstance(this)
            // The observer is bound to this activity's lifecycle. A null status message is taken
            // as the end of an operation and dismisses the progress display.
            deviceHandler.statusMessage.observe(
                this,
                Observer {
                    if (it == null) {
                        dismissProgress()
                    }
                })
            // The reader connects only when an address was saved earlier. With none, no connection
            // is attempted here.
            this.linkedDeviceAddress?.let {
                deviceHandler.setBluetoothDeviceAddress(it)
                deviceHandler.connect()
            }

            // The return value is unused, so the call is made only for what getInstance does with
            // the saved printer address.
            BluetoothPrinter.getInstance(this, this.connectedPrinterAddress)
        }
    }

    override fun onStart() {
        super.onStart()
        // Because this runs on every onStart, each return to the foreground repeats callHome and
        // the update check.
        if (!this.isGeneric && smartPosImpl.device != Device.DSPREAD) {
            UnivaManager.callHome(this)
            GlobalScope.launch {
                UpdateManager.checkForNewUpdate(this@MainActivity, {
                    // The check runs off the main thread. Its callback may arrive on another
                    // thread, so the dialog is built on the UI thread.
                    runOnUiThread {
                        // A version that isValidNewVersion rejects ends the callback and shows no
                        // dialog.
                        if (!it.isValidNewVersion) return@runOnUiThread
                        AlertDialog.Builder(this@MainActivity)
                            .setTitle("New Version Available")
                            .setMessage("${it.info(applicationContext)}\n\nInstall new version?")
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok) { _, _ ->
                                GlobalScope.launch {
                                    // The install starts in a new coroutine only after OK is
                                    // chosen. Cancel just closes the dialog.
                                    UpdateManager.updatePosApp(this@MainActivity, it)
                                }
                            }.show()
                    }
                })
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Logs every key press, then leaves handling to the default.
        logTrace("OnKeyDown === Key Code: $keyCode, KeyEvent == ${event.toString()}")
        return super.onKeyDown(keyCode, event)

    }

    /**
     * Lets other code run AppCompatActivity's onPostResume directly, without this activity's own
     * override path.
     */
    fun callSuperOnPostResume() {
        super.onPostResume()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The drawer item is checked from the destination that is current before the up action
        // runs, not the one it leads to.
        navController.currentDestination?.let {
            findViewById<NavigationView>(R.id.navigationView).setCheckedItem(it.id)
        }
        return navController.navigateUp(appBarConfig)
    }

    override fun onBackPressed() {
        // Back closes an open drawer first, and only a closed drawer lets back navigate or finish.
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.settingsFragment -> {
                // The password key and its default come from string resources. validateAccess runs
                // the first lambda on success, which opens settings, and the second on failure,
                // which shows a snackbar.
                val hashKey = getString(R.string.admin_password)
                val defaultValue = getString(R.string.default_pass)
                validateAccess(hashKey, defaultValue, {
                    navController.navigate(R.id.settingsFragment)
                }, {
                    Snackbar.make(
                        findViewById(R.id.navigationView),
                        R.string.invalid_password,
                        Snackbar.LENGTH_SHORT
                    ).show()
                })
                // Returns true at once, so the item counts as handled while the password check is
                // still pending.
                return true
            }
            R.id.storeKeeperActivity -> {
                // Uses the action defined from mainFragment, so this works only where the graph
                // makes that action reachable from the current destination.
                findNavController(R.id.navHost)
                    .navigate(R.id.action_mainFragment_to_storeKeeperActivity)
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun updateTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun onPreferenceStartFragment(
        caller: PreferenceFragmentCompat,
        pref: Preference
    ): Boolean {
        // The preference's extras become the destination's navigation arguments.
        val args = pref.extras
        val prefKey = pref.key

        // Only the host config and MVisa settings keys are routed here and return true. Any other
        // key returns false, so the preference library falls back to its default handling.
        when {
            prefKey == getString(R.string.host_config_key) -> {
                navController.navigate(R.id.hostConfigFragment, args)
                return true
            }
            prefKey == getString(R.string.mvisa_settings_key) -> {
                navController.navigate(R.id.MVisaSettingsFragment, args)
                return true
            }
        }
        return false
    }
  override   fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {


        // Results are passed straight to the superclass, so they reach fragments unchanged.
        super.onActivityResult(requestCode, resultCode, data)


    }

}
