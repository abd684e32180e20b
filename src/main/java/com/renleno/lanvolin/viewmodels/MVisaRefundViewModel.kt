package com.renleno.lanvolin.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.buildRetrofit
import com.renleno.lanvolin.extensions.prefs
import com.renleno.lanvolin.db
import com.renleno.lanvolin.mvisa.QRPaymentRecord
import com.renleno.lanvolin.mvisa.QRService
import com.renleno.lanvolin.mvisa.qrService
import com.renleno.lanvolin.repositories.QRRecordDao

class MVisaRefundViewModel(val app: Application) : AndroidViewModel(app) {
    private val service: QRService
    private val dao: QRRecordDao

    val record = MutableLiveData<QRPaymentRecord>()
    val amountLiveData = MutableLiveData<String>()
    val merchantPin = MutableLiveData<String>()

    /**
     * service and dao are vals without initializers, so both must be assigned here before any
     * member uses them.
     */
    init {
        val retrofit = buildRetrofit(app.prefs.getString(app.getString(R.string.qr_gateway_url_key), "https://qr-gateway.example/")!!, false)
        service = retrofit.qrService
        dao = app.db.qrRecordDao()
    }

    fun refundUser() {
        // Returns early when no record has been set yet.
        val record = record?.value ?: return
    }
}
