/*
 * Runs one card transaction that another app requests through an intent, and returns the outcome
 * as the activity result. onCreate checks the extras, wires the cancel buttons, subscribes to the
 * processor's state and response streams, then calls startTransaction. State events switch between
 * the card-entry, waiting and progress views. A response is saved, passed to UnivaManager and
 * packed into a RESULT_OK intent. A failed check, a stream error or a user cancel ends with
 * RESULT_CANCELED carrying the error, and both subscriptions live in one CompositeDisposable that
 * onDestroy clears.
 */
package com.renleno.lanvolin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.lanvolin.commons.generic.Device
import com.lanvolin.commons.generic.EmvProcessor
import com.lanvolin.commons.generic.ProcessState
import com.lanvolin.commons.generic.Reader
import com.lanvolin.dspread.DSpreadInterface
import com.lanvolin.dspread.DeviceHandler
import com.lanvolin.dspread.DspreadProcessor
import com.lanvolin.epmslib.entities.OriginalDataElements
import com.lanvolin.epmslib.entities.TransactionRequestData
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.entities.getResponseMessage
import com.lanvolin.epmslib.entities.isApproved
import com.lanvolin.verifonex990.verifone.emv.VerifoneCardProcessor
import com.renleno.lanvolin.extensions.error
import com.renleno.lanvolin.extensions.hostConfig
import com.renleno.lanvolin.extensions.linkedDeviceAddress
import com.renleno.lanvolin.extensions.merchantAccountNumber
import com.renleno.lanvolin.extensions.isPrepped
import com.renleno.lanvolin.extensions.logTrace
import com.renleno.lanvolin.ui.TransactionConfirmationData
import com.renleno.lanvolin.ui.TransactionConfirmationViewHolder
import com.renleno.lanvolin.univa.UnivaManager
import com.renleno.lanvolin.utils.DummyProcessor
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.text.DateFormat
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ExternalCardProcessActivity : AppCompatActivity() {

    companion object {
        /**
         * Both the success and the cancel result intents are built with this action; the constants
         * below are the extra names the caller reads from them.
         */
        const val action = "com.renleno.lanvolin.EXTERNAL_CARD_PROCESS"

        const val cardPanKey = "card_pan"
        const val dateTimeKey = "date"
        const val referenceNumberKey = "RRN"
        const val cardholderKey = "cardholder"
        const val sequenceNumberKey = "sequence_number"
        const val amountKey = "Amount"
        const val responseCode = "responseCode"
        const val responseMessage = "responseMessage"
        const val cardExpiryKey = "card_expiry_date"
        const val cardLabelKey = "card_label"
        const val transactionTypeKey = "transaction_type"
        const val errorKey = "error"
    }

    private lateinit var transactionType: TransactionType
    private var originalDataElement: OriginalDataElements? = null
    private var amount = 0L
    private var otherAmount = 0L

    /**
     * The processor is built on first use, from the device type. hostConfig must be non-null at
     * that point or the !! throws; the first use is the onStateChanged subscription, which runs
     * after the isPrepped, amount and other-amount checks.
     */
    private val processor: EmvProcessor by lazy {
        when (smartPosImpl.device) {
            Device.VerifoneX990 -> {
                VerifoneCardProcessor(this, this.hostConfig!!)
            }
            Device.DSPREAD -> {
                DspreadProcessor(this@ExternalCardProcessActivity, this.hostConfig!!)
            }
            else -> {
                DummyProcessor(this@ExternalCardProcessActivity, this.hostConfig!!)
            }
        }
    }

    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_external_card_process)

        // A DSPREAD device is initialized once, before the extras are read, so this also runs when
        // no extras were passed.
        if (smartPosImpl.device == Device.DSPREAD) {
            if (!(smartPosImpl as DSpreadInterface).initialized) {
                (smartPosImpl as DSpreadInterface).initializeDevice(this)
            }
        }

        // let is inline, so each return below leaves onCreate and skips the remaining setup and
        // startTransaction. A null extras bundle falls through to the cancel after the block.
        intent.extras?.let { extras ->

            if (!isPrepped) {
                return cancelTransaction(error("Payment app not yet setup for transactions"))
            }

            if (smartPosImpl.device == Device.DSPREAD) {
                val deviceHandler = DeviceHandler.getInstance(this)
                this.linkedDeviceAddress?.let {
                    deviceHandler.setBluetoothDeviceAddress(it)
                }
            }

            // If the extra is missing or of another type, the transaction defaults to PURCHASE.
            transactionType = (extras.get(getString(R.string.transaction_type)) as? TransactionType)
                ?: TransactionType.PURCHASE

            // Reversals and refunds never show the card-not-present button.
            when (transactionType) {
                TransactionType.REVERSAL -> {
                    findViewById<FloatingActionButton>(R.id.cnpFab).hide()
                }
                TransactionType.REFUND -> {
                    findViewById<FloatingActionButton>(R.id.cnpFab).hide()
                }
                else -> {
                }
            }

            originalDataElement =
                (extras.get(getString(R.string.original_data_elements)) as? OriginalDataElements)
            amount = extras.getLong(getString(R.string.amount), 0L)

            // Only BALANCE may run without an amount; for example, a PURCHASE with amount 0 is
            // cancelled with "Amount not set".
            if (transactionType != TransactionType.BALANCE && amount <= 0L) {
                return cancelTransaction(error("Amount not set"))
            }

            otherAmount = extras.getLong(getString(R.string.other_amount), 0L)

            // Types flagged hasAdditionalAmount also need a positive other amount; otherwise it
            // stays 0.
            if (transactionType.hasAdditionalAmount && otherAmount <= 0L) {
                return cancelTransaction(error("Other amount not set"))
            }

            // Both cancel controls only ask the processor to abort; the activity finishes later,
            // through the response or error handler.
            findViewById<FrameLayout>(R.id.cancelBtn).setOnClickListener {
                processor.abortTransaction()
            }

            findViewById<Button>(R.id.waitCancel).setOnClickListener {
                processor.abortTransaction()
            }

            // Events are observed on the main thread because every branch changes views.
            disposable.add(
                processor.onStateChanged
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        when (it.state) {
                            ProcessState.States.DISMISS ->
                                dismissProgress()
                            ProcessState.States.PROCESSING -> {
                                findViewById<View>(R.id.cardEntryLayout).visibility = View.GONE
                                findViewById<FrameLayout>(R.id.waitingLayout).visibility = View.GONE
                                findViewById<FloatingActionButton>(R.id.cnpFab).visibility = View.GONE
                                this.showProgress(
                                    transactionType.toString(),
                                    it.message
                                )
                            }
                            ProcessState.States.CARD_ENTRY -> {
                                dismissProgress()
                                findViewById<FrameLayout>(R.id.waitingLayout).visibility = View.GONE
                                findViewById<View>(R.id.cardEntryLayout).visibility = View.VISIBLE
                                // CARD_ENTRY can show the card-not-present button again, so the
                                // reversal/refund rule is applied once more here.
                                findViewById<FloatingActionButton>(R.id.cnpFab).visibility =
                                    if (transactionType == TransactionType.REVERSAL || transactionType == TransactionType.REFUND) View.GONE else View.VISIBLE
                                findViewById<TextView>(R.id.messageText).text = it.message
                            }
                            ProcessState.States.WAITING -> {
                                findViewById<FloatingActionButton>(R.id.cnpFab).visibility = View.GONE
                                findViewById<View>(R.id.cardEntryLayout).visibility = View.GONE
                                findViewById<FrameLayout>(R.id.waitingLayout).visibility = View.VISIBLE
                                dismissProgress()
                            }
                            else -> {

                            }
                        }
                    })
            // Each response goes through three steps in order: a background save, the UnivaManager
            // notification, then completeTransaction, which finishes the activity.
            disposable.add(
                processor.onResponse
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->

                        // Failed reversals are not stored
                        GlobalScope.launch {
                            // For example, a declined purchase is still saved, while a reversal is
                            // saved only when approved.
                            if (response.isApproved || response.transactionType != TransactionType.REVERSAL) {
                                // GlobalScope is not tied to this activity, so the save can still
                                // be running after finish().
                                application.db
                                    .transactionResponseDao()
                                    .save(response)
                            }
                        }

                        UnivaManager.notifyTransaction(this@ExternalCardProcessActivity, response)

                        dismissProgress()
                        completeTransaction(response)
                    }, {
                        dismissProgress()
                        cancelTransaction(error(it.localizedMessage ?: "Transaction failed", it))
                    })
            )
            // This runs only after both subscriptions exist, so events emitted once the
            // transaction starts reach the handlers above.
            startTransaction()
        } ?: cancelTransaction(error("No arguments passed to the activity"))
    }

    /**
     * Reversals start at once. Every other type first shows a non-cancelable dialog with the type,
     * the amounts, a blank RRN and the current date and time. Pay builds the same request data as
     * the reversal path, and Cancel ends the activity with "Transaction cancelled".
     */
    private fun startTransaction() {
        if (transactionType == TransactionType.REVERSAL) {
            startTransaction(
                TransactionRequestData(
                    transactionType = transactionType,
                    amount = amount,
                    otherAmount = otherAmount,
                    originalDataElements = originalDataElement
                )
            )
        } else {
            val confirmationView =
                layoutInflater.inflate(R.layout.transaction_confirmation_layout, null, false)
            val confirmationViewHolder =
                TransactionConfirmationViewHolder(confirmationView)
            confirmationViewHolder.bind(
                TransactionConfirmationData(
                    transactionType = transactionType,
                    RRN = "",
                    amount = amount,
                    otherAmount = otherAmount,
                    date = DateFormat.getDateTimeInstance().format(Date())
                )
            )

            MaterialAlertDialogBuilder(this)
                .setView(confirmationView)
                .setCancelable(false)
                .setPositiveButton(R.string.pay) { _, _ ->

                    startTransaction(
                        TransactionRequestData(
                            transactionType = transactionType,
                            amount = amount,
                            otherAmount = otherAmount,
                            originalDataElements = originalDataElement
                        )
                    )
                }.setNegativeButton(android.R.string.cancel) { _, _ ->
                    cancelTransaction(error("Transaction cancelled"))
                }
                .show()
        }
    }

    /**
     * echoData is set to the merchant account number only when that number is neither null nor
     * blank; otherwise the request's own echoData stays as it is.
     */
    private fun startTransaction(transactionRequestData: TransactionRequestData) {
        logTrace("Merchant Account No: ${application.merchantAccountNumber}")
        if (!application.merchantAccountNumber.isNullOrBlank()) {
            transactionRequestData.echoData = application.merchantAccountNumber
        }
        // The transaction is started with reader mode Reader.CT_CTLS_MSR.
        processor.startTransaction(
            transactionRequestData,
            Reader.CT_CTLS_MSR
        )
    }

    /**
     * Copies the response fields into extras under the companion keys, with the transaction type
     * sent as its string form. The result is set to RESULT_OK and the activity finishes, so each
     * response completes the activity once.
     */
    internal fun completeTransaction(transactionResponse: TransactionResponse) {
        val intent = Intent(action)
        intent.putExtra(cardPanKey, transactionResponse.maskedPan)
        intent.putExtra(cardholderKey, transactionResponse.cardHolder)
        intent.putExtra(cardExpiryKey, transactionResponse.cardExpiry)
        intent.putExtra(cardLabelKey, transactionResponse.cardLabel)
        intent.putExtra(referenceNumberKey, transactionResponse.RRN)
        intent.putExtra(sequenceNumberKey, transactionResponse.STAN)
        intent.putExtra(amountKey, transactionResponse.amount)
        intent.putExtra(transactionTypeKey, transactionResponse.transactionType.toString())
        intent.putExtra(dateTimeKey, transactionResponse.transactionTimeInMillis)
        intent.putExtra(responseCode, transactionResponse.responseCode)
        intent.putExtra(responseMessage, transactionResponse.getResponseMessage())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Throwable is Serializable, so the error object itself goes into the extra. The same path
     * handles a failed check, a stream error and a user cancel.
     */
    private fun cancelTransaction(error: Throwable) {
        val intent = Intent(action)
        intent.putExtra(errorKey, error)
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    /**
     * Clearing the disposable stops the stream callbacks from reaching a destroyed activity; a
     * save already launched in GlobalScope keeps running.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }
}
