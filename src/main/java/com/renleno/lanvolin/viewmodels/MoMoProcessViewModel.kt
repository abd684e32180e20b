/*
 * Runs three mobile-money operations on the record held in `record`: creating a payment invoice,
 * querying its status and reversing it. Each public method reads `record.value` and builds a
 * request from it and the app's terminal and credential settings. It then sets `progress` to busy
 * and calls the service inside `viewModelScope`. When the call returns it clears `progress` and
 * posts either the action and response to `result` or a wrapped exception to `error`. A record
 * must be set before any call, or only an error is posted.
 */
package com.renleno.lanvolin.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renleno.lanvolin.BluApp
import com.renleno.lanvolin.R
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.extensions.error
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.extensions.appId
import com.renleno.lanvolin.extensions.appKey
import com.renleno.lanvolin.extensions.merchantCode
import com.renleno.lanvolin.extensions.terminalID
import com.renleno.lanvolin.isGeneric
import com.renleno.lanvolin.interpayRetrofit
import com.renleno.lanvolin.services.InterpayService
import com.renleno.lanvolin.services.MoMoActor
import com.renleno.lanvolin.services.MoMoRequest
import com.renleno.lanvolin.services.MoMoResponse
import com.renleno.lanvolin.services.MoMoReversalRequest
import com.renleno.lanvolin.services.MoMoStatusRequest
import com.renleno.lanvolin.services.interpayServices
import com.renleno.lanvolin.services.getMoMoTimeStamp
import java.security.SecureRandom
import java.text.SimpleDateFormat
import kotlin.math.abs
import kotlinx.coroutines.launch

class MoMoProcessViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Built lazily, so the service is first created on the first reversal, which is the only
     * method that calls it directly.
     */
    private val momoService: InterpayService by lazy { app.interpayRetrofit.interpayServices }
    private val context: BluApp by lazy {getApplication<BluApp>()}
    /**
     * The first value is the busy flag and the second is the message to show; every call ends by
     * posting false with an empty message.
     */
    val progress: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()
    val record: MutableLiveData<MomoRecord> = MutableLiveData()

    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> get() = _error

    /**
     * Pairs each response with the action that produced it, so a single observer can tell payment,
     * status and reversal replies apart.
     */
    private val _result = MutableLiveData<Pair<Action, MoMoResponse>>()
    val result: LiveData<Pair<Action, MoMoResponse>> get() = _result

    fun makeMoMoPayment() {
        val momoRecord = record.value
        if (momoRecord != null) {
            // Commas from the formatter are removed so the request carries plain digits, for
            // example "1,250.00" becomes "1250.00".
            val amount = momoRecord.amount.formatSingleExponentCurrency("").replace(",", "")
            val momoRequest = MoMoRequest(
                momoRecord.mobileNetwork.name,
                momoRecord.mobile,
                amount,
                momoRecord.orderId,
                context.appId,
                context.appKey,
                momoRecord.customerName ?: "LanvoLin On ${if (!getApplication<BluApp>().isGeneric) "Vx990" else "Generic Android"}",
                momoRecord.customerEmail ?: DEFAULT_REQUEST_EMAIL,
                terminalID = context.terminalID,
                terminalSN = context.terminalSerial,
                MerchantCode = context.merchantCode,
                currency = momoRecord.currency,
                client_timestamp = getMoMoTimeStamp(momoRecord.longTime)
            )
            // Set on the shared record after the request is built, so neither this value nor the
            // reference ID below is sent in the payment request.
            momoRecord.merchantReference = abs(SecureRandom().nextLong()).toString()
            // Concatenated with no separator: terminal ID, then order ID, then the random merchant
            // reference.
            momoRecord.referenceId= "${context.terminalID}${momoRecord.orderId}${momoRecord.merchantReference}"

            // postValue is used so the update is delivered on the main thread whichever thread
            // calls this method.
            progress.postValue(true to context.getString(R.string.creating_invoice))

            viewModelScope.launch {

                // runCatching turns any exception from creating or awaiting the invoice into a
                // failed Result rather than letting it escape the coroutine.
                val response = kotlin.runCatching {  MoMoActor.createMomoInvoiceAsync(context, momoRequest).await() }

                // Cleared before the branch, so the busy state ends on both success and failure.
                progress.postValue(false to "")

                if (response.isSuccess)
                    _result.postValue(MoMoProcessViewModel.Action.PAYMENT to if (response.isSuccess) response.getOrThrow() else MOMO_ERROR_MESSAGE)
                else
                    _error.postValue(RuntimeException(response.exceptionOrNull()))
            }

        } else {
            _error.postValue(error("No value set"))
        }
    }

    fun getMoMoStatus() {
        val momoRecord = record.value
        if (momoRecord != null) {
            val amount = momoRecord.amount.formatSingleExponentCurrency("").replace(",", "")
            // Keeps the first 12 digits of the epoch milliseconds, so a value of 1234567890123
            // gives "123456789012".
            val dateTime = System.currentTimeMillis().toString().substring(0, 12)
            val momoStatus = MoMoStatusRequest(
                momoRecord.orderId,
                context.appId,
                context.appKey,
                context.terminalID,
                context.merchantCode,
                dateTime,
                context.terminalSerial,
                amount
            )

            progress.postValue(true to context.getString(R.string.getting_status))

            viewModelScope.launch {

                // Unlike the payment call, this also passes the mobile number and the record's
                // time, formatted with five fractional-second digits.
                val response = kotlin.runCatching {  MoMoActor.getMoMoStatusAsync(context, momoStatus, momoRecord.mobile, SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSS").format(momoRecord.longTime)).await() }

                progress.postValue(false to "")

                if (response.isSuccess)
                    _result.postValue(MoMoProcessViewModel.Action.STATUS to if (response.isSuccess) response.getOrThrow() else MOMO_ERROR_MESSAGE)
                else
                    _error.postValue(RuntimeException(response.exceptionOrNull()))
            }

        } else {
            _error.postValue(error("No value set"))
        }

    }

    fun reverseMoMoPayment() {
        val momoRecord = record.value
        if (momoRecord != null) {
            val momoReversal = MoMoReversalRequest(
                momoRecord.orderId,
                context.appId,
                context.appKey,
                momoRecord.interPayReference
            )
            progress.postValue(true to context.getString(R.string.reversing_payment))

            viewModelScope.launch {

                // The reversal goes straight to the service instead of through MoMoActor, and its
                // response is used directly without await.
                val response = kotlin.runCatching {  momoService.reverseMoMoPaymentAsync(momoReversal) }

                progress.postValue(false to "")

                if (response.isSuccess)
                    _result.postValue(MoMoProcessViewModel.Action.REVERSAL to if (response.isSuccess) response.getOrThrow() else MOMO_ERROR_MESSAGE)
                else
                    _error.postValue(RuntimeException(response.exceptionOrNull()))
            }

        } else {
            _error.postValue(error("No value set"))
        }

    }

    /**
     * Tags each posted result with the operation that produced it.
     */
    enum class Action { PAYMENT, STATUS, REVERSAL }
}
