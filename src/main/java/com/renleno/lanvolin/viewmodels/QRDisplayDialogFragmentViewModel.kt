/*
 * Holds the state of a dialog that shows a payment QR code and then follows that payment.
 * createTagValueMap builds the QR tag-to-value map from the amount, the bill ID and the stored
 * merchant info. logTransaction sends the payment to the service and stores the returned unique
 * key. checkTransactionStatus needs that key to fetch the current record, so it must run after
 * logTransaction has succeeded. Both network calls save the returned payment to the local DAO and
 * post any failure to errorLiveData.
 */
package com.renleno.lanvolin.viewmodels

import android.app.Application
import android.graphics.drawable.Drawable

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.renleno.lanvolin.R
import com.renleno.lanvolin.db
import com.renleno.lanvolin.extensions.mVisaMerchantId
import com.renleno.lanvolin.extensions.merchantName
import com.renleno.lanvolin.extensions.qrMerchantInfo
import com.renleno.lanvolin.extensions.terminalID
import com.renleno.lanvolin.extensions.logTrace
import com.renleno.lanvolin.extensions.buildRetrofit
import com.renleno.lanvolin.extensions.prefs
import com.renleno.lanvolin.mvisa.qrService
import com.renleno.lanvolin.mvisa.QRMerchantPaymentRequest
import com.renleno.lanvolin.mvisa.QRPaymentRecord
import com.renleno.lanvolin.mvisa.QRService
import com.renleno.lanvolin.repositories.QRRecordDao
import com.pelvinex.mvisa.QRCodeTag

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class QRDisplayDialogFragmentViewModel(val app: Application) : AndroidViewModel(app) {
    /**
     * Amount in hundredths of the display unit, as createTagValueMap divides it by 100.
     */
    val amountLiveData = MutableLiveData<Long>()
    val billIdLiveData = MutableLiveData<String>()
    val uniqueKeyLiveData = MutableLiveData<String>()
    val symbolLiveData = MutableLiveData<Drawable>()
    val merchantNameLiveData = MutableLiveData<String>()
    val displayAmountLiveData = MutableLiveData<String>()
    val merchantAddressLiveData = MutableLiveData<String>()
    val errorLiveData = MutableLiveData<Throwable>()
    val transactionRecord = MutableLiveData<QRPaymentRecord>()


    /**
     * The base URL comes from preferences under the qr_payments_url_key string, falling back to
     * the default when nothing is stored.
     */
    private val service: QRService = buildRetrofit(app.prefs.getString(app.getString(R.string.qr_payments_url_key), "https://payments.example/")!!, isTrusty = false).qrService
    private val dao: QRRecordDao = app.db.qrRecordDao()

    fun logTransaction() {
        // A missing bill ID is sent as an empty string, while a null merchant ID throws here
        // before any request starts.
        QRMerchantPaymentRequest(
            amount = amountLiveData.value.toString(),
            billId = billIdLiveData.value ?: "",
            merchantId = app.mVisaMerchantId!!,
            terminalId = app.terminalID
        )
            .run {
                viewModelScope.launch {
                    // Any exception from the request or its result handling is printed and posted
                    // to errorLiveData instead of cancelling the scope.
                    runCatching {
                        service.logPayment(this@run).apply {
                            // The save runs in GlobalScope, so setting the key does not wait for
                            // it and it is not cancelled when the view model is cleared.
                            GlobalScope.launch {
                                dao.save(data.payment)
                            }


                            // Setting value directly works because viewModelScope runs on the main
                            // thread by default.
                            uniqueKeyLiveData.value = data.payment.uniqueKey
                        }
                    }.onFailure { it.printStackTrace(); errorLiveData.postValue(it) }
                }
            }
    }

    fun checkTransactionStatus() {
        // Does nothing when logTransaction has not yet stored a key.
        uniqueKeyLiveData.value?.run {
            viewModelScope.launch {
                runCatching {
                    service.getPaymentStatus(this@run).apply {
                        GlobalScope.launch {
                            dao.save(data.payment)
                        }

                        transactionRecord.postValue(data.payment)
                    }
                }.onFailure { it.printStackTrace(); errorLiveData.postValue(it) }
            }
        }
    }

    /**
     * All entries are added inside the qrMerchantInfo block, so the map comes back empty when that
     * info is null.
     */
    fun createTagValueMap(): HashMap<String, Any> = HashMap<String, Any>().apply {
        // For example, 1250 becomes 12.5, stored below as "12.5"; a missing amount gives "0.0".
        val amount = ((amountLiveData.value ?: 0L) / 100.0).apply {
            logTrace("Amount Converted: $this")
        }

        app.qrMerchantInfo?.apply {
            put(QRCodeTag.TRANSACTION_AMOUNT.tagCode, amount.toString())
            put(QRCodeTag.PAYLOAD_FORMAT_INDICATOR.tagCode, payloadFormatIndicator)
            put(QRCodeTag.MERCHANT_NAME.tagCode, recipientName)
            put(QRCodeTag.MERCHANT_ID.tagCode, merchantId)
            put(QRCodeTag.MERCHANT_CATEGORY_CODE.tagCode, merchantCategoryCode)
            put(QRCodeTag.CITY_NAME.tagCode, city)
            put(QRCodeTag.CURRENCY_CODE.tagCode, transactionCurrencyCode)
            put(QRCodeTag.COUNTRY_CODE.tagCode, country.apply { logTrace("Country code: $this") })

            // Adding optional QR tags to payload.
            tipConvenienceFeeIndicator?.let { put(QRCodeTag.TIP_AND_FEE_INDICATOR.tagCode, it) }

            // Optional fields are added only when set, so absent ones leave no key in the map.
            convenienceFeeAmount?.let { put(QRCodeTag.CONVENIENCE_FEE_AMOUNT.tagCode, it) }

            convenienceFeePercentage?.let { put(QRCodeTag.CONVENIENCE_FEE_PERCENTAGE.tagCode, it) }

            // Adding merchant information languages to payload.
            HashMap<String, Any?>().apply {
                put(QRCodeTag.SubTag.LANGUAGE_PREFERENCE.tagCode, "EN")
                put(QRCodeTag.SubTag.MERCHANT_CITY_ALTERNATE_LANGUAGE.tagCode, "EN")
                put(QRCodeTag.SubTag.MERCHANT_NAME_ALTERNATE_LANGUAGE.tagCode, app.merchantName)
                put(QRCodeTag.SubTag.TERMINAL_ID.tagCode, app.terminalID)
                put(QRCodeTag.SubTag.BILL_ID.tagCode, billIdLiveData.value)
            }.also {
                // The nested map is stored as one value under the template tag, and its entries
                // may be null.
                put(QRCodeTag.MERCHANT_INFORMATION_LANGUAGE_TEMPLATE.tagCode, it)
            }
        }
    }
}
