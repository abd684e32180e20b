/*
 * Application that forwards SmartAppInterface calls to a POS implementation and lazily builds the
 * Room database and two Retrofit clients. It initializes the device on start unless the device
 * reports DSPREAD, releases it on terminate, and holds one shared progress dialog that activities
 * show and dismiss.
 */
package com.renleno.lanvolin

import android.app.Activity
import android.app.Application
import android.app.ProgressDialog
import android.content.Context
import androidx.room.Room
import com.lanvolin.commons.generic.Device
import com.lanvolin.commons.generic.SmartAppInterface
import com.renleno.lanvolin.extensions.buildRetrofit
import com.renleno.lanvolin.extensions.prefs
import com.renleno.lanvolin.services.LIVE_AIRTIME_INTERPAY_URL
import com.renleno.lanvolin.services.LIVE_INTERPAY_URL
import com.lanvolin.commons.generic.runOnMain
import com.renleno.lanvolin.repositories.AppDatabase
import retrofit2.Retrofit

class BluApp(private val smartPos: SmartAppInterface = smartPosImpl): Application(), SmartAppInterface by smartPos {

    /**
     * When no migration path exists, on upgrade or downgrade, Room drops and recreates the tables,
     * so stored rows are lost.
     */
    val db: AppDatabase by lazy {
        Room.databaseBuilder(this, AppDatabase::class.java, "app.db")
            .fallbackToDestructiveMigrationOnDowngrade()
            .fallbackToDestructiveMigration()
            .build()
    }

    val interpayRetrofit: Retrofit by lazy {
        // The base URL is read from preferences only once, on first access, so a later change to
        // the stored URL applies only in a new process.
        return@lazy buildRetrofit(prefs.getString(getString(R.string.interpay_url_key), LIVE_INTERPAY_URL)!!)
    }

    val interpayAirtimeRetrofit: Retrofit by lazy {
        return@lazy buildRetrofit(prefs.getString(getString(R.string.airtime_interpay_url_key), LIVE_AIRTIME_INTERPAY_URL)!!)
    }

    override fun onCreate() {
        super.onCreate()
        // DSpread devices are not initialized here
        if (smartPosImpl.device != Device.DSPREAD) {
            initializeDevice(this)
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        destruct(this)
    }

    /**
     * Only one dialog is tracked: showing a new one dismisses the previous one first, and any
     * exception from showing or dismissing is swallowed.
     */
    private var progressDialog: ProgressDialog? = null
    fun showProgress(context: Activity, title: String?, message: String) = runOnMain {
        try {
            progressDialog?.dismiss()
            progressDialog = ProgressDialog.show(context, title, message)
        }catch (e: Exception){}
    }


    fun dismissProgress() = runOnMain {
        try {
            progressDialog?.dismiss()
        }catch (e: Exception){}
    }
}
