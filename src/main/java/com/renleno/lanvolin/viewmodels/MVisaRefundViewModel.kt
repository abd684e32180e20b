/*
 * Sends refunds for stored QR payments to a gateway service whose base URL is read from
 * preferences. The screen fills record, amount and pin. refundUser joins the chosen payment's card
 * and reference fields with the merchant's saved settings into one request. It sends that request
 * in the view model's coroutine scope and reports the outcome and a message through a callback.
 */
package com.renleno.lanvolin.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renleno.lanvolin.R
import com.renleno.lanvolin.extensions.buildRetrofit
import com.renleno.lanvolin.extensions.mVisaCountryCode
import com.renleno.lanvolin.extensions.mVisaCurrencyCode
import com.renleno.lanvolin.extensions.mVisaMCC
import com.renleno.lanvolin.extensions.mVisaMerchantId
import com.renleno.lanvolin.extensions.merchantName
import com.renleno.lanvolin.extensions.prefs
import com.renleno.lanvolin.extensions.qrMerchantInfo
import com.renleno.lanvolin.extensions.terminalID
import com.renleno.lanvolin.db
import com.renleno.lanvolin.mvisa.QRAcceptorAddress
import com.renleno.lanvolin.mvisa.QRCardAcceptor
import com.renleno.lanvolin.mvisa.QRMerchantInfo
import com.renleno.lanvolin.mvisa.QRPaymentRecord
import com.renleno.lanvolin.mvisa.QRRefundMerchantVerificationValue
import com.renleno.lanvolin.mvisa.QRRefundRequest
import com.renleno.lanvolin.mvisa.QRService
import com.renleno.lanvolin.mvisa.isSuccess
import com.renleno.lanvolin.mvisa.qrService
import com.renleno.lanvolin.repositories.QRRecordDao
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.launch

class MVisaRefundViewModel(val app: Application) : AndroidViewModel(app) {
    private val service: QRService
    private val dao: QRRecordDao

    val record = MutableLiveData<QRPaymentRecord>()
    val amountLiveData = MutableLiveData<String>()
    val merchantPin = MutableLiveData<String>()

    init {
        // Falls back to the built-in gateway URL when no URL has been saved under the preference
        // key.
        val retrofit = buildRetrofit(app.prefs.getString(app.getString(R.string.qr_gateway_url_key), "https://qr-gateway.example/")!!, false)
        service = retrofit.qrService
        dao = app.db.qrRecordDao()
    }

    fun refundUser(amount: Double, onResult: (Boolean, String) -> Unit) {
        // With no record set, the method returns at once and onResult is never called.
        val record = record.value ?: return
        // The acquirer is the merchant's: its PAN, BIN, terminal and address; the card and references are the payment's
        val info = app.qrMerchantInfo ?: QRMerchantInfo()
        // The third argument is the first six characters of the merchant id, so "412345678" gives
        // "412345". The fee defaults to "0". The currency is the record's transaction currency,
        // then its currency, then the merchant setting. The !! lookups throw here, before any
        // request is sent, if the country code, MCC or a needed currency is missing.
        val request = QRRefundRequest(app.mVisaCountryCode!!, record.transactionFeeAmount ?: "0", app.mVisaMerchantId.take(6), amount,
            QRCardAcceptor(app.mVisaMerchantId, app.merchantName, app.terminalID, QRAcceptorAddress(info.city, info.country, "", "", info.postalCode ?: "")),
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date()), app.mVisaMCC!!, QRRefundMerchantVerificationValue(null, null),
            record.encConsumerPan ?: "", record.retrievalReferenceNumber ?: "", record.systemAuditTraceNumber ?: "",
            record.transactionCurrencyCode ?: record.currency ?: app.mVisaCurrencyCode!!, "", record.visaTransactionId ?: "", "")
        viewModelScope.launch {
            // Any exception from the call is caught and reported as false with its message, or the
            // generic error string if the message is null. On success, the refund's message and
            // reason are joined with ": ". onResult runs on the main thread, because
            // viewModelScope uses the main dispatcher.
            runCatching { service.refundCustomer(request) }
                .onSuccess { onResult(it.isSuccess(), it.data.refund.message + ": " + it.data.refund.reason) }
                .onFailure { onResult(false, it.localizedMessage ?: app.getString(R.string.error)) }
        }
    }
}
