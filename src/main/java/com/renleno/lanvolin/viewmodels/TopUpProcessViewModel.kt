/*
 * Runs an airtime top-up for a screen. The screen sets airtimeData, and bankInfo for bank
 * payments, then calls topUp, which picks a cash, mobile-money or bank path by payment type. Each
 * path builds a request in a coroutine, calls the remote service, and posts the response to result
 * or the exception to error. getAirtimeAndBillStatus later looks up the same merchant reference
 * and posts to tranStatus, carrying over interpayReference from the last result. Every remote call
 * is bracketed by progress updates: busy with a message before, cleared after.
 */
package com.renleno.lanvolin.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renleno.lanvolin.BluApp
import com.renleno.lanvolin.R
import com.renleno.lanvolin.entities.AirtimeData
import com.renleno.lanvolin.entities.BankAccountInfo
import com.renleno.lanvolin.extensions.error
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.extensions.appId
import com.renleno.lanvolin.extensions.appKey
import com.renleno.lanvolin.extensions.terminalID
import com.renleno.lanvolin.fragments.TopUpType
import com.renleno.lanvolin.airtimeInterpayRetrofit
import com.renleno.lanvolin.services.InterpayService
import com.renleno.lanvolin.services.MoMoActor
import com.renleno.lanvolin.services.MsisdnInfoRequest
import com.renleno.lanvolin.services.TopUpBankRequest
import com.renleno.lanvolin.services.TopUpCashRequest
import com.renleno.lanvolin.services.TopUpMoMoRequest
import com.renleno.lanvolin.services.TopUpResponse
import com.renleno.lanvolin.services.TopUpStatus
import com.renleno.lanvolin.services.interpayServices
import kotlinx.coroutines.launch

class TopUpProcessViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Lazy, so the Retrofit-backed service is only built when the bank path or its number lookup
     * first needs it.
     */
    private val service: InterpayService by lazy {
        app.airtimeInterpayRetrofit.interpayServices
    }
    private val context: BluApp by lazy {
        getApplication<BluApp>()
    }

    /**
     * First is the busy flag, second the message to show; Pair(false, "") means idle.
     */
    val progress = MutableLiveData<Pair<Boolean, String>>()
    val airtimeData = MutableLiveData<AirtimeData?>()
    val bankInfo = MutableLiveData<BankAccountInfo?>()
    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = _error

    private val _result = MutableLiveData<TopUpResponse>()
    val result: LiveData<TopUpResponse> = _result

    private val _tranStatus = MutableLiveData<TopUpResponse>()
    val tranStatus: LiveData<TopUpResponse> = _tranStatus

    fun topUp(){
        // With no airtimeData set, nothing happens and no error is posted, unlike the status check
        // below.
        val airtimeData = airtimeData.value ?: return
        when(airtimeData.type){
            TopUpType.CASH -> topUpByCash(airtimeData)
            TopUpType.MOMO -> topUpByMoMo(airtimeData)
            TopUpType.BANK -> {
                // The bank path also needs bankInfo and silently does nothing without it.
                val bankInfo = bankInfo.value ?: return
                topUpByBankAccount(airtimeData, bankInfo)
            }
            else -> {}
        }
    }

    private fun topUpByCash(airtimeData: AirtimeData) = viewModelScope.launch {
        progress.postValue(Pair(true, context.getString(R.string.processing)))
        val payerName = airtimeData.payerName
        // Cash top-ups have no payer phone, so the recipient's number is used
        val payerPhone = airtimeData.recipientPhone
        val payerEmail = airtimeData.payerEmail ?: "momoinvoice@payments.example"
        val recipientPhone = airtimeData.recipientPhone
        // The amount is formatted with an empty currency symbol and grouping commas are stripped,
        // so a formatted "1,250.00" is sent as "1250.00".
        val transactionAmount = airtimeData.amount.formatSingleExponentCurrency("").replace(",", "")
        val reference = airtimeData.merchantTransactionReference
        val terminalId = context.terminalID
        val terminalSerial = context.terminalSerial
        val network = airtimeData.network

        val request = TopUpCashRequest(
            payerName,
            payerPhone,
            payerEmail,
            recipientPhone,
            network,
            transactionAmount,
            reference,
            terminalId,
            terminalSerial
        )

        // runCatching wraps both starting the async call and awaiting it. Progress is cleared
        // before the outcome is posted, so observers see the busy state end first.
        val result = runCatching { MoMoActor.topUpCashAsync(context, request).await() }
        progress.postValue(Pair(false, ""))

        result.onSuccess { _result.postValue(it) }
        result.onFailure { _error.postValue(it) }
    }

    private fun topUpByMoMo(airtimeData: AirtimeData) = viewModelScope.launch {
        progress.postValue(Pair(true, context.getString(R.string.processing)))
        val payerName = airtimeData.payerName
        // Unlike the cash path, the payer's own phone is sent here.
        val payerPhone = airtimeData.payerPhone
        val payerEmail = airtimeData.payerEmail ?: "momoinvoice@payments.example"
        val recipientPhone = airtimeData.recipientPhone
        val transactionAmount = airtimeData.amount.formatSingleExponentCurrency("").replace(",", "")
        val reference = airtimeData.merchantTransactionReference
        val terminalId = context.terminalID
        val terminalSerial = context.terminalSerial
        val network = airtimeData.network

        val request = TopUpMoMoRequest(
            payerName,
            payerPhone,
            payerEmail,
            recipientPhone,
            network,
            transactionAmount,
            reference,
            terminalId,
            terminalSerial
        )

        val result = runCatching { MoMoActor.topUpMoMoAsync(context, request).await() }
        progress.postValue(Pair(false, ""))

        result.onSuccess { _result.postValue(it) }
        result.onFailure { _error.postValue(it) }
    }

    private fun topUpByBankAccount(airtimeData: AirtimeData, payerBankInfo: BankAccountInfo) = viewModelScope.launch {
        progress.postValue(Pair(true, context.getString(R.string.processing)))
        val appId = context.appId
        val appKey = context.appKey
        val recipientPhone = airtimeData.recipientPhone
        // The bank request needs the recipient's country and operator IDs, so the recipient number
        // is looked up first with the app credentials.
        val msisdnRequest = MsisdnInfoRequest(appId, appKey, recipientPhone)

        val msisdn = runCatching { service.getMsisdnInfo(msisdnRequest) }
        // A failed lookup clears progress, posts the cause wrapped in a RuntimeException and stops
        // before any payment request is made.
        if (msisdn.isFailure) {
            progress.postValue(Pair(false, ""))
            _error.postValue(RuntimeException(msisdn.exceptionOrNull()))
            return@launch
        }

        val response = msisdn.getOrThrow()

        val payerName = airtimeData.payerName
        val payerPhone = airtimeData.payerPhone
        val payerEmail = airtimeData.payerEmail ?: "momoinvoice@payments.example"
        val payerAccountNumber = payerBankInfo.bankAccountNumber
        val payerAccountName = payerBankInfo.bankAccountName
        val payerAccountSortcode = payerBankInfo.branchSortCode
        // The recipient's phone number is used as the beneficiary account.
        val beneficiaryAccountNumber = airtimeData.recipientPhone
        // The bank request takes a number, so the stripped string is parsed; for example "1250.00"
        // becomes 1250.0.
        val transactionAmount: Double = airtimeData.amount.formatSingleExponentCurrency("").replace(",", "").toDouble()
        val reference = airtimeData.merchantTransactionReference
        val countryId = response.countryId
        val operatorId = response.operatorId
        val terminalId = context.terminalID

        val request = TopUpBankRequest(
            appId,
            appKey,
            payerName,
            payerPhone,
            payerEmail,
            payerAccountNumber,
            payerAccountName,
            payerAccountSortcode,
            beneficiaryAccountNumber,
            transactionAmount,
            reference,
            terminalId,
            countryId,
            operatorId
        )

        // Unlike the other two paths, this calls a suspending service method directly rather than
        // awaiting a deferred result.
        val result = runCatching { service.topUpBank(request) }
        progress.postValue(Pair(false, ""))

        result.onSuccess { _result.postValue(it) }
        result.onFailure { _error.postValue(it) }
    }

    /**
     * Fallback posted to tranStatus when the status call succeeds but yields null, so observers
     * still receive a response.
     */
    private val errorObj = TopUpResponse(0, "Error occurred", null)

    /**
     * Needs airtimeData for its merchant reference and posts an error instead when none is set.
     */
    fun getAirtimeAndBillStatus(){
        val airtimeData = airtimeData.value
        if(airtimeData == null){
            _error.postValue(this.error("No value set"))
            return
        }
        progress.postValue(Pair(true, context.getString(R.string.getting_status)))
        val terminalId = context.terminalID
        val reference = airtimeData.merchantTransactionReference

        // The status is keyed by this terminal's ID plus the merchant reference sent with the
        // top-up.
        val topUpStatus = TopUpStatus(terminalId, reference)
        progress.postValue(Pair(true, context.getString(R.string.getting_status)))
        viewModelScope.launch {
            val result = runCatching { MoMoActor.getTopUpStatusAsync(context, topUpStatus).await() }
            progress.postValue(Pair(false, ""))

            if (result.isSuccess) {
                val res = result.getOrNull() ?: errorObj
                // statusCode is overwritten from transactionStatus and becomes 0 when that is
                // absent, which also holds for the fallback object.
                res.statusCode = res.transactionStatus ?: 0
                // Copied from the last top-up result. It is null if no top-up has succeeded in
                // this view model.
                res.interpayReference = _result.value?.interpayReference
                _tranStatus.postValue(res)
                return@launch
            }

            // Failures are wrapped in a RuntimeException, keeping the original exception as the
            // cause.
            _error.postValue(RuntimeException(result.exceptionOrNull()))
        }
    }
}
