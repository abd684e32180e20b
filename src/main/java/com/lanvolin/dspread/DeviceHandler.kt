/*
 * Drives a card reader through the QPOSService library: it opens a communication channel, connects
 * over Bluetooth, USB or audio, runs one card transaction at a time and reports the results.
 * Connection and status changes are published on single-event LiveData, and transaction progress
 * and results go to the EmvProcessor passed to startTransaction. Reader callbacks arrive in the
 * inner listener, which picks the next reader call for each step. Each card path (chip online
 * request, contactless, magstripe) decrypts the card data, re-encrypts any PIN block under the
 * host key and hands the work to coroutines. open must run before connect or startTransaction, and
 * the host response is returned to the reader through setOnlineResponse.
 */
package com.lanvolin.dspread

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.lanvolin.commons.SingleLiveDataEvent
import com.lanvolin.commons.generic.EmvProcessor
import com.lanvolin.commons.generic.ProcessState
import com.lanvolin.commons.generic.runOnMain
import com.lanvolin.dspread.ui.PinEntryFragment
import com.lanvolin.dspread.utils.DUKPKT2009_CBC
import com.lanvolin.dspread.utils.FileUtils
import com.lanvolin.dspread.utils.TLVParser
import com.lanvolin.dspread.utils.USBClass
import com.lanvolin.epmslib.entities.CardData
import com.lanvolin.epmslib.entities.HostConfig
import com.lanvolin.epmslib.entities.TransactionRequestData
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.clearPinKey
import com.lanvolin.epmslib.entities.isApproved
import com.lanvolin.epmslib.extensions.hexString
import com.lanvolin.epmslib.extensions.hexByteArray
import com.lanvolin.epmslib.extensions.padLeft
import com.lanvolin.epmslib.processors.TransactionProcessor
import com.lanvolin.epmslib.tlv.TLVList
import com.lanvolin.epmslib.utils.TripleDES
import com.dspread.xpos.CQPOSService
import com.dspread.xpos.QPOSService
import com.dspread.xpos.QPOSService.CommunicationMode
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Hashtable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Process-wide singleton built by getInstance. Its Activity is swapped on each getInstance call,
 * so dialogs, toasts and fragments use the most recent screen.
 */
class DeviceHandler private constructor(internal var context: Activity) {
    /**
     * Replaced on every open call. Members that use it before the first open throw
     * UninitializedPropertyAccessException, except startTransaction, which checks for that case
     * first.
     */
    internal lateinit var pos: QPOSService
    /**
     * One listener instance that survives every call to open, so each new QPOSService reports to
     * the same handler state.
     */
    private val qposListener = CQPOSServiceImpl()
    /**
     * Chooses the branch taken by connect, disconnect and startTransaction. It changes when open
     * is given a different mode.
     */
    var currentCommType =
        CommunicationMode.BLUETOOTH
    /**
     * Replaced by the part of the reader's posId after its first ten characters once
     * onQposIdResult runs.
     */
    var posId = "0123456789"
        private set
    /**
     * When null, connectBluetooth scans for readers instead of connecting. disconnect resets it to
     * null.
     */
    var currentBluetoothAddress: String? = null
        internal set
    /**
     * Discovered readers, filled by onDeviceFound and cleared before each scan. The picker adapter
     * reads it directly.
     */
    internal val scannedDevices = ArrayList<BluetoothDevice>()
    /**
     * Receiver of state, errors and results for the transaction begun by the latest
     * startTransaction. While it is null, every report to it is skipped.
     */
    private var emvProcessor: EmvProcessor? = null
    /**
     * The device-picker dialog. cancelDisplay dismisses it, so any reader status change closes the
     * picker.
     */
    private var dialog: DialogInterface? = null
    /**
     * Sent to the reader in onRequestSetAmount. startTransaction overwrites it with its own
     * currencyCode argument.
     */
    private var transactionCurrencyCode = "0566"
    /**
     * Host answer for the current transaction. Being non-null tells onRequestBatchData,
     * onRequestTransactionResult and notifyResult that the host replied. notifyResult clears it.
     */
    internal var nibssTransactionResult: TransactionResponse? = null
    /**
     * Resolved on first use from the current Activity at that time.
     */
    internal val vibrator by lazy {
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
    /**
     * Rebuilt from hostConfig for each online, contactless or magstripe request before the
     * processing coroutine starts.
     */
    internal lateinit var transactionProcessor: TransactionProcessor
    private var isCR100: Boolean = false
    /**
     * Set by startTransaction. onRequestSetAmount and onRequestSetPin read it, so they must not
     * run before a transaction starts.
     */
    internal lateinit var transactionRequestData: TransactionRequestData
    /**
     * Decrypted ICC TLV data from the latest online, contactless or batch step. notifyResult reads
     * receipt fields from it and then clears it. A magstripe swipe sets it to null so that no chip
     * fields are copied.
     */
    private var onlineTlvBak: String? = null
    /**
     * Supplies the key holder used to re-encrypt PIN blocks and the config for each
     * TransactionProcessor. It is set only by startTransaction.
     */
    private lateinit var hostConfig: HostConfig

    /**
     * SingleLiveDataEvent instances accept postValue, which lets reader callbacks and coroutines
     * publish from any thread.
     */
    private val errorLiveData = SingleLiveDataEvent<RuntimeException>()
    private val connectionStatusLiveData = SingleLiveDataEvent<Boolean>()
    private val statusLiveData = SingleLiveDataEvent<String?>()

    /**
     * Read-only views, so observers cannot push values back into the handler.
     */
    val error: LiveData<RuntimeException> get() = errorLiveData
    val connectionStatus: LiveData<Boolean> get() = connectionStatusLiveData
    val statusMessage: LiveData<String?> get() = statusLiveData

    /**
     * Backs the Bluetooth picker dialog. Row positions map one-to-one onto scannedDevices indices.
     */
    private val adapter: BaseAdapter = object : BaseAdapter() {
        override fun getCount(): Int {
            return scannedDevices.size
        }

        override fun getItem(i: Int): BluetoothDevice {
            return scannedDevices[i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        // Reuses the recycled row when one is given. Otherwise it inflates a platform list item.
        // It shows each device as name(address), for example "Reader(AA:BB:CC:DD:EE:FF)".
        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View =
            (view ?: LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_activated_1, viewGroup, false)).apply {
                getItem(i).let {
                    findViewById<TextView>(android.R.id.text1)?.text = "${it.name}(${it.address})"
                }
            }

    }

    /**
     * Reads straight from the reader object, so it throws if open has not run yet.
     */
    val deviceIsConnected get() = pos.isQposPresent

    fun setBluetoothDeviceAddress(address: String) {
        currentBluetoothAddress = address
    }

    /**
     * Must run on a thread that has a Looper, because the listener Handler is built from
     * Looper.myLooper()!!. Without one, this throws NullPointerException.
     */
    fun open(mode: CommunicationMode = currentCommType) {
        currentCommType = mode
        // Builds a fresh service for the mode and wires in the application context and the shared
        // listener. Only the CDC ACM mode needs an extra USB serial driver choice.
        pos = QPOSService.getInstance(mode).apply {
            when (mode) {
                CommunicationMode.USB_OTG_CDC_ACM -> setUsbSerialDriver(QPOSService.UsbOTGDriver.CDCACM)
                else -> {}
            }
            setConext(context.applicationContext)
            initListener(Handler(Looper.myLooper()!!), qposListener)
        }
    }

    /**
     * Modes not listed here, such as UART, open no link in this method.
     */
    fun connect() {
        when (currentCommType) {
            CommunicationMode.USB_OTG_CDC_ACM -> connectUSB()
            CommunicationMode.BLUETOOTH, CommunicationMode.BLUETOOTH_BLE -> connectBluetooth()
            CommunicationMode.AUDIO -> pos.openAudio()
            else -> {}
        }
    }

    /**
     * Any exception from clearing the buffer, connecting or scanning is turned into one generic
     * error event, so callers see no raw library exceptions.
     */
    private fun connectBluetooth() {
        runCatching {
            pos.clearBluetoothBuffer()
            // With a known address it connects directly, and onRequestQposConnected or
            // onRequestNoQposDetected reports the outcome. Without one it falls back to a scan.
            currentBluetoothAddress?.also {
                displayStatus("Connecting to $currentBluetoothAddress")
                pos.connectBluetoothDevice(
                    true,
                    25,
                    currentBluetoothAddress
                )
            } ?: run {
                // Cleared before scanning, so the picker lists only devices found in this scan.
                scannedDevices.clear()
                // The status appears only when the scan actually starts. Discovered devices come
                // back through onDeviceFound and onRequestDeviceScanFinished.
                if (pos.scanQPos2Mode(context, 10)) displayStatus("Scanning for device")
            }
        }.onFailure {
            errorLiveData.postValue(RuntimeException("An error occurred. Please try again"))
        }
    }

    /**
     * Lets the user pick one attached USB device by name and then reopens the service in CDC ACM
     * mode on that device.
     */
    private fun connectUSB() {
        // A null list ends the method with a toast before any dialog is built.
        val usbList = USBClass().GetUSBDevices(context) ?: run {
            Toast.makeText(context, "No Permission", Toast.LENGTH_SHORT).show()
            return
        }

        val usbArray = usbList.toTypedArray<CharSequence>()

        AlertDialog.Builder(context).setTitle("Select a Reader")
            .setSingleChoiceItems(usbArray, -1) { dialog, which ->
                val usbDeviceName = usbArray[which] as String
                // Dismissing first keeps the picker from staying on screen while the port opens.
                dialog.dismiss()
                // Looks up the device by the selected display name. The name must match a key in
                // USBClass.getMdevices().
                val usbDevice = USBClass.getMdevices()[usbDeviceName]
                // Reopening replaces pos, so openUsb is called on the new CDC ACM service and not
                // the previous one.
                open(CommunicationMode.USB_OTG_CDC_ACM)
                pos.openUsb(usbDevice)
            }
            .create()
            .show()
    }

    /**
     * Closes whichever channel fits currentCommType. Modes outside these groups close nothing
     * here.
     */
    fun disconnect() {
        when (currentCommType) {
            CommunicationMode.BLUETOOTH, CommunicationMode.BLUETOOTH_BLE -> pos.disconnectBT()
            CommunicationMode.USB, CommunicationMode.USB_OTG, CommunicationMode.USB_OTG_CDC_ACM -> pos.closeUsb()
            CommunicationMode.UART, CommunicationMode.UART_GOOD -> pos.closeUart()
            CommunicationMode.UART_K7 -> pos.closeUartK7()
            CommunicationMode.AUDIO -> pos.closeAudio()
            else -> {}
        }
        // Cleared for every mode, so the next Bluetooth connect starts a new scan.
        currentBluetoothAddress = null
    }

    /**
     * Closes the link first and then releases the service. pos stays assigned, so a later connect
     * without open reuses the closed service.
     */
    fun closeDevice() {
        disconnect()
        pos.close()
    }

    /**
     * Reads two bundled asset files, converts each to a hex string and sends both to the reader in
     * one call. The outcome arrives later through the listener's update callbacks.
     */
    fun updateEMVConfig() {
        logTrace("updateEMVConfig")
        displayStatus("Updating EMV configurations")

        logTrace("App Bin = emv_app_cr100.bin")
        val appBinName = "emv_app_cr100.bin"

        val appBin = FileUtils.readAssetsLine(appBinName, context)
        val appBinString: String = appBin.hexString

        logTrace("CAPK Bin = emv_capk_cr100.bin")
        val capkBinName = "emv_capk_cr100.bin"

        val capkBin = FileUtils.readAssetsLine(capkBinName, context)
        val capkBinString: String = capkBin.hexString

        pos.updateEmvConfig(appBinString, capkBinString)

    }

    /**
     * Receives all QPOSService callbacks and turns each reader request or result into the next
     * reader command, a dialog, or a report to LiveData and the EmvProcessor.
     */
    inner class CQPOSServiceImpl : CQPOSService() {
        /**
         * Exposes the outer handler to helper types built with this listener.
         */
        val deviceHandler get() = this@DeviceHandler

        /**
         * The second link in the identity chain. onRequestQposConnected asks for the id, and this
         * callback then asks for device info.
         */
        override fun onQposIdResult(idData: Hashtable<String, String>) {
            for ((key, value) in idData) {
                logTrace("$key => $value")
            }

            // toString turns a missing key into the text "null". substring(10) then throws, as it
            // does for any id shorter than ten characters. For "0123456789ABCD" the stored id is
            // "ABCD".
            val posId = idData["posId"].toString()
            this@DeviceHandler.posId = posId.substring(10)
            pos.getQposInfo()
        }

        /**
         * The last link of the identity chain started on connection.
         */
        override fun onQposInfoResult(posInfoData: Hashtable<String, String>) {
            super.onQposInfoResult(posInfoData)
            // The flag is true only when a hardwareVersion entry exists and equals "CR100" with
            // case ignored.
            isCR100 =
                posInfoData.containsKey("hardwareVersion") && posInfoData["hardwareVersion"]?.equals(
                    "CR100",
                    ignoreCase = true
                ) == true
        }

        override fun onRequestTime() {
            logTrace("onRequestTime")
            // The reader receives local time in the yyyyMMddHHmmss pattern, which gives fourteen
            // digits.
            pos.sendTime(SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().time))
        }

        /**
         * Starts the id and info chain, then clears any "Connecting"/"Scanning" status and
         * announces the connection.
         */
        override fun onRequestQposConnected() {
            pos.getQposId(10)
            cancelDisplay()
            connectionStatusLiveData.postValue(true)
        }

        override fun onRequestQposDisconnected() {
            cancelDisplay()
            connectionStatusLiveData.postValue(false)
        }

        /**
         * Grants the reader access to any attached USB device that matches one of two vendor IDs
         * and already has USB permission. Devices without permission are skipped and no permission
         * request is made.
         */
        override fun onRequestDevice() {
            logTrace("onRequestDevice")
            // Returns every attached USB device. The permission filter is applied in the loop
            // below.
            val deviceList = getPermissionDeviceList()
            val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager


            for (i in deviceList.indices) {
                val usbDevice = deviceList[i]

                if (usbDevice.vendorId == 2965 || usbDevice.vendorId == 1003) {

                    if (manager.hasPermission(usbDevice)) {
                        pos.setPermissionDevice(usbDevice)

                    }
                }
            }
        }

        /**
         * Shows the picker once discovery ends. An empty result becomes a "No device found" error,
         * and a failure to build the dialog becomes a generic error.
         */
        override fun onRequestDeviceScanFinished() {
            cancelDisplay()
            logTrace("onRequestDeviceScanFinished")
            logTrace("Found: ${scannedDevices.size}")
            if (scannedDevices.isNotEmpty()) {
                runCatching {
                    // Kept in the dialog field so that cancelDisplay, which runs on the next
                    // status change, can close it.
                    dialog = AlertDialog.Builder(context)
                        .setTitle("Select Device")
                        .setSingleChoiceItems(adapter, -1, ScannedDeviceClickListener(this))
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
                }.onFailure {
                    dialog?.dismiss()
                    errorLiveData.postValue(RuntimeException("An error occurred. Please try again"))
                }

            } else {
                errorLiveData.postValue(RuntimeException("No device found"))
            }
        }

        /**
         * Null devices are ignored. Each real device is appended and the picker is refreshed at
         * once, so the list grows while the dialog is open.
         */
        override fun onDeviceFound(device: BluetoothDevice?) {
            device?.let {
                scannedDevices.add(it)
                displayStatus("Found ${scannedDevices.size} Device(s)")
                adapter.notifyDataSetChanged()
                logTrace(it.toString())
            }
        }

        /**
         * Maps reader prompts to status text. Card removal during or after a trade is handed to
         * coroutine or main-thread helpers. Prompts not listed change nothing.
         */
        override fun onRequestDisplay(displayMsg: QPOSService.Display) {
            logTrace("onRequestDisplay(Display displayMsg):$displayMsg")
            when (displayMsg) {
                QPOSService.Display.CLEAR_DISPLAY_MSG -> cancelDisplay()
                QPOSService.Display.PLEASE_WAIT -> displayStatus(context.getString(R.string.wait))
                // Runs in GlobalScope, so it is not cancelled when the Activity goes away.
                QPOSService.Display.REMOVE_CARD -> GlobalScope.launch { watchRemovedCard(this@CQPOSServiceImpl) }
                QPOSService.Display.TRY_ANOTHER_INTERFACE -> displayStatus(context.getString(R.string.try_another_interface))
                QPOSService.Display.PROCESSING -> displayStatus(context.getString(R.string.processing))
                QPOSService.Display.INPUT_PIN_ING, QPOSService.Display.INPUT_OFFLINE_PIN_ONLY -> displayStatus(
                    "Enter PIN"
                )
                QPOSService.Display.INPUT_LAST_OFFLINE_PIN -> displayStatus("Last Pin try")
                QPOSService.Display.MAG_TO_ICC_TRADE -> displayStatus(context.getString(R.string.insert_card))
                QPOSService.Display.PIN_OK -> displayStatus(context.getString(R.string.pin_ok))
                QPOSService.Display.CARD_REMOVED -> runOnMain(CardRemovedRollback(this@CQPOSServiceImpl))
                else -> {}
            }
        }

        /**
         * Turns a reader error into localized text and fails the current transaction. Error kinds
         * not listed give an empty message.
         */
        override fun onError(errorState: QPOSService.Error) {
            logTrace("OnError:::$errorState")
            var errorDescription = ""
            when {
                errorState == QPOSService.Error.CMD_NOT_AVAILABLE ->
                    errorDescription = context.getString(R.string.command_not_available)
                errorState == QPOSService.Error.TIMEOUT ->
                    errorDescription = context.getString(R.string.device_no_response)
                errorState == QPOSService.Error.DEVICE_RESET ->
                    errorDescription = context.getString(R.string.device_reset)
                errorState == QPOSService.Error.UNKNOWN ->
                    errorDescription = context.getString(R.string.unknown_error)
                errorState == QPOSService.Error.DEVICE_BUSY ->
                    errorDescription = context.getString(R.string.device_busy)
                errorState == QPOSService.Error.INPUT_OUT_OF_RANGE ->
                    errorDescription = context.getString(R.string.out_of_range)
                errorState == QPOSService.Error.INPUT_INVALID_FORMAT ->
                    errorDescription = context.getString(R.string.invalid_format)
                errorState == QPOSService.Error.INPUT_ZERO_VALUES ->
                    errorDescription = context.getString(R.string.zero_values)
                errorState == QPOSService.Error.INPUT_INVALID ->
                    errorDescription = context.getString(R.string.input_invalid)
                errorState == QPOSService.Error.CASHBACK_NOT_SUPPORTED ->
                    errorDescription = context.getString(R.string.cashback_not_supported)
                errorState == QPOSService.Error.CRC_ERROR ->
                    errorDescription = context.getString(R.string.crc_error)
                errorState == QPOSService.Error.COMM_ERROR ->
                    errorDescription = context.getString(R.string.comm_error)
                errorState == QPOSService.Error.MAC_ERROR ->
                    errorDescription = context.getString(R.string.mac_error)
                errorState == QPOSService.Error.APP_SELECT_TIMEOUT ->
                    errorDescription =
                        context.getString(R.string.app_select_timeout_error)
                errorState == QPOSService.Error.CMD_TIMEOUT ->
                    errorDescription = context.getString(R.string.cmd_timeout)
                // The online-processing timeout does not fail the transaction. The reader gets a
                // null online result and continues on its own path, and the display stays as it
                // was.
                errorState == QPOSService.Error.ICC_ONLINE_TIMEOUT -> {
                    pos.sendOnlineProcessResult(null)
                    return
                }

            }
            // Every other error clears the status and the picker before the processor is told.
            cancelDisplay()
            emvProcessor?.setError(RuntimeException(errorDescription))
        }

        /**
         * Bonding failures and timeouts go to both the LiveData observers and any running
         * transaction, because pairing can happen outside a transaction.
         */
        override fun onBluetoothBondTimeout() {
            logTrace("onBluetoothBondTimeout")
            cancelDisplay()
            errorLiveData.postValue(RuntimeException("Timeout pairing with device"))
            emvProcessor?.setError(RuntimeException("Timeout pairing with device"))
        }

        override fun onBluetoothBonding() {
            displayStatus("Pairing device")
        }

        override fun onBluetoothBonded() {
            logTrace("onBluetoothBonded")
            Toast.makeText(context, "Device paired", Toast.LENGTH_SHORT).show()
        }

        override fun onBluetoothBondFailed() {
            logError("onBluetoothBondFailed")
            errorLiveData.postValue(RuntimeException("Failed to pair device"))
            emvProcessor?.setError(RuntimeException("Failed to pair device"))
        }

        /**
         * The message uses currentBluetoothAddress as it is at failure time, which shows "null"
         * after a scan-based connect.
         */
        override fun onRequestNoQposDetected() {
            logTrace("onRequestNoQposDetected")
            errorLiveData.postValue(RuntimeException("Could not connect to $currentBluetoothAddress"))
            emvProcessor?.setError(RuntimeException("Could not connect to $currentBluetoothAddress"))
        }

        override fun onRequestUpdateWorkKeyResult(result: QPOSService.UpdateInformationResult) {
            logTrace("onRequestUpdateWorkKeyResult::$result")
        }

        /**
         * Success is shown only as a toast. Failure goes to both error channels. The two EMV
         * update callbacks below follow the same pattern.
         */
        override fun onReturnCustomConfigResult(isSuccess: Boolean, result: String?) {
            logTrace("onReturnCustomConfigResult::isSuccess: $isSuccess, result: $result")
            cancelDisplay()
            if (isSuccess) {
                Toast.makeText(context, "Terminal Config updated successfully", Toast.LENGTH_SHORT)
                    .show()
            } else {
                errorLiveData.postValue(RuntimeException("EMV update failed"))
                emvProcessor?.setError(RuntimeException("EMV update failed"))
            }
        }

        override fun onReturnUpdateEMVResult(isSuccess: Boolean) {
            logTrace("onReturnUpdateEMVResult::isSuccess: $isSuccess")
            cancelDisplay()
            if (isSuccess) {
                Toast.makeText(context, "Terminal Config updated successfully", Toast.LENGTH_SHORT)
                    .show()
            } else {
                errorLiveData.postValue(RuntimeException("EMV update failed"))
                emvProcessor?.setError(RuntimeException("EMV update failed"))
            }

        }

        override fun onReturnUpdateEMVRIDResult(isSuccess: Boolean) {
            logTrace("onReturnUpdateEMVRIDResult::isSuccess: $isSuccess")
            cancelDisplay()
            if (isSuccess) {
                Toast.makeText(context, "Terminal Config updated successfully", Toast.LENGTH_SHORT)
                    .show()
            } else {
                errorLiveData.postValue(RuntimeException("EMV update failed"))
                emvProcessor?.setError(RuntimeException("EMV update failed"))
            }

        }

        /**
         * Sends the trade to the chip, contactless or magstripe path depending on how the card was
         * read. Unsupported or failed reads end the transaction with an error.
         */
        override fun onDoTradeResult(result: QPOSService.DoTradeResult, decodeData: Hashtable<String, String>?) {
            logTrace("onDoTradeResult:: $result")
            cancelDisplay()
            when (result) {
                QPOSService.DoTradeResult.ICC -> {
                    logTrace("ICC")
                    // Chip trades are forced online, so onRequestOnlineProcess is expected to
                    // follow.
                    pos.doEmvApp(QPOSService.EmvOption.START_WITH_FORCE_ONLINE)
                }
                QPOSService.DoTradeResult.NOT_ICC -> {
                    emvProcessor?.setError(RuntimeException("Please use a chip card"))
                }
                QPOSService.DoTradeResult.BAD_SWIPE -> {
                    emvProcessor?.setError(RuntimeException("Bad swipe. Please try again"))
                }
                QPOSService.DoTradeResult.MCR -> {
                    logTrace("Magstripe")
                    // Magstripe processing needs the decoded fields. Without them the swipe fails
                    // at once.
                    decodeData?.also {
                        processMagstripeTransaction(it)
                    } ?: emvProcessor?.setError(RuntimeException("Swipe error"))
                }
                // NFC trades get no online callback from the reader. Decoded data and nfcBatchData
                // feed processContactlessTransaction here instead.
                QPOSService.DoTradeResult.NFC_ONLINE, QPOSService.DoTradeResult.NFC_OFFLINE -> {
                    logTrace("NFC")
                    logTrace("======DECODED DATA==============")
                    decodeData?.forEach { key, value -> logTrace("$key => $value") }
                    logTrace("======NFC BATCH DATA==============")
                    pos.nfcBatchData.forEach { key, value -> logTrace("$key => $value") }
                    // decodeData!! throws when the reader sends no decoded data for an NFC result.
                    processContactlessTransaction(decodeData!!, pos.nfcBatchData)
                }
                QPOSService.DoTradeResult.NONE -> emvProcessor?.setError(RuntimeException("Failed to detect card"))
                else -> {}
            }
        }

        /**
         * Builds CardData from the contactless TLV, re-encrypts any PIN block for the host and
         * starts online processing in a coroutine.
         */
        private fun processContactlessTransaction(
            decodedData: Hashtable<String, String>,
            nfcData: Hashtable<String, String>
        ) {
            with(nfcData["tlv"]?.uppercase()) {
                TLVList.fromBinary(this).also {
                    // Tag C0 supplies the key serial number for the data and tag C2 supplies the
                    // encrypted ICC data. A missing tag becomes an empty string.
                    val onlineKsn = it.getTLVVL("C0").also { ksn ->
                        logTrace("Online KSN: $ksn")
                    } ?: ""
                    val pinKsn = decodedData["pinKsn"].also { ksn ->
                        logTrace("PIN KSN: $ksn")
                    }
                    val encryptedIcc = it.getTLVVL("C2").also { icc ->
                        logTrace("Encrypted ICC: $icc")
                    } ?: ""
                    val pinBlock = decodedData["pinBlock"]

                    // Decrypts the ICC data with the DATA key variant in CBC mode, using the KSN
                    // from tag C0.
                    val clearIcc = DUKPKT2009_CBC.getData(
                        onlineKsn,
                        encryptedIcc,
                        DUKPKT2009_CBC.Enum_key.DATA,
                        DUKPKT2009_CBC.Enum_mode.CBC
                    )
                    // Saved so that notifyResult can later copy cryptogram, TVR, TSI, AID and
                    // labels into the host response.
                    onlineTlvBak = clearIcc

                    // Rebuild the ICC string with two-digit lengths; decrypted card data is kept out of the log
                    val parsedData = TLVParser.parse(onlineTlvBak)
                    // For a TLV with tag 9F26, length 8 and a 16-hex-digit value, this appends
                    // 9F2608 followed by the value. Lengths of 100 or more stay three digits wide.
                    val sanitizedIcc = parsedData.fold(StringBuilder()) { builder, tlv ->
                        builder.append("${tlv.tag}${tlv.length.padLeft(2, '0')}${tlv.value}")
                    }.toString()

                    // The PIN step runs only when a PIN KSN is present and not blank and a PIN
                    // block was sent. Otherwise the card data goes online with no PIN block.
                    CardData.initCardDataFromTrack(sanitizedIcc).also { cardData ->
                        if (pinKsn.isNullOrBlank().not()) {
                            pinBlock?.let { pin ->
                                DUKPKT2009_CBC.getData(
                                    pinKsn,
                                    pin,
                                    DUKPKT2009_CBC.Enum_key.PIN,
                                    DUKPKT2009_CBC.Enum_mode.CBC
                                )
                            }?.also { clearPinBlock ->
                                cardData.pinBlock = (
                                    TripleDES.encrypt(clearPinBlock, hostConfig.keyHolder.clearPinKey)
                                )
                            }
                        }
                        // A new TransactionProcessor per transaction uses the hostConfig from
                        // startTransaction. The contactless flow itself runs off this callback
                        // thread.
                        displayStatus("Processing transaction online")
                        transactionProcessor = TransactionProcessor(hostConfig)
                        GlobalScope.launch { processContactless(this@CQPOSServiceImpl, cardData) }
                    }

                }
            }
        }

        /**
         * Checks the swipe fields, decrypts track 2 and the PIN block, re-encrypts the PIN for the
         * host and starts magstripe processing.
         */
        private fun processMagstripeTransaction(
            decodeData: Hashtable<String, String>
        ) {
            decodeData.forEach { key, value -> logTrace("$key => $value") }
            val cardHolderName = decodeData["cardholderName"] ?: ""
            val serviceCode = decodeData["serviceCode"]
            val magTrackKsn = decodeData["trackksn"]
            // A missing or empty PIN KSN, a missing encrypted track 2 or a missing PIN block each
            // end the swipe with "Swipe error". A PIN is therefore required on this path.
            val pinKsn = decodeData["pinKsn"] ?: run {
                logTrace("No pin")
                emvProcessor?.setError(RuntimeException("Swipe error"))
                return
            }
            if (pinKsn.isEmpty()) {
                logTrace("Empty pinKsn")
                emvProcessor?.setError(RuntimeException("Swipe error"))
                return
            }
            val encTrack2 = decodeData["encTrack2"] ?: run {
                logTrace("No track2")
                emvProcessor?.setError(RuntimeException("Swipe error"))
                return
            }
            val encTrack1 = decodeData["encTrack1"]
            val encryptedPinBlock = decodeData["pinBlock"] ?: run {
                logTrace("No pin")
                emvProcessor?.setError(RuntimeException("Swipe error"))
                return
            }

            // Track 2 is decrypted with the DATA variant under the track KSN. The PIN block below
            // uses the PIN variant under its own KSN.
            val clearTrack2 = DUKPKT2009_CBC.getData(
                magTrackKsn, encTrack2,
                DUKPKT2009_CBC.Enum_key.DATA, DUKPKT2009_CBC.Enum_mode.CBC
            )


            // Cleared so that notifyResult copies no chip fields from an earlier card into a
            // magstripe result.
            onlineTlvBak = null

            val data = CardData(
                clearTrack2,
                "",
                "",
                "901",
                "00",
                cardHolderName
            )

            val clearPinBlock =
                DUKPKT2009_CBC.getData(pinKsn, encryptedPinBlock, DUKPKT2009_CBC.Enum_key.PIN, DUKPKT2009_CBC.Enum_mode.CBC)
            // The clear PIN block is encrypted with the host's clear PIN key, so only the
            // host-encrypted form is stored on the card data.
            data.pinBlock = (
                TripleDES.encrypt(
                    clearPinBlock, hostConfig.keyHolder.clearPinKey
                )
            )

            displayStatus("Processing transaction online")
            transactionProcessor = TransactionProcessor(hostConfig)
            GlobalScope.launch { processMagstripe(this@CQPOSServiceImpl, data, cardHolderName) }

        }

        /**
         * The reader is waiting for a card tap, insert or swipe.
         */
        override fun onRequestWaitingUser() {
            logTrace("Waiting for user")
            // The card is awaited: the screen shows its card entry (cancel, card not present)
            emvProcessor?.setState(ProcessState(ProcessState.States.CARD_ENTRY, "Insert Card"))
        }

        /**
         * Sends the total of amount and otherAmount to the reader. For example, amount 1000 and
         * otherAmount 200 send "1200". A zero or negative otherAmount is left out.
         */
        override fun onRequestSetAmount() {
            logTrace("onRequestSetAmount")
            var amount = transactionRequestData.amount

            if (transactionRequestData.otherAmount > 0L) {
                amount += transactionRequestData.otherAmount
            }

            logTrace(
                "Amount: $amount"
                        + ", CashBack Amount: "
                        + ", Currency: "
                        + transactionCurrencyCode
                        + ", TransactionType Code: "
                        + transactionRequestData.transactionType.toQposTransactionType
            )

            // The reader's amount icon is set before the amount is sent.
            pos.setAmountIcon("GHS")


            // The cashback argument is an empty string. The currency comes from startTransaction
            // and the type from the transaction request.
            pos.setAmount(
                amount.toString(),
                "",
                transactionCurrencyCode,
                transactionRequestData.transactionType.toQposTransactionType, true
            )
        }

        /**
         * Lets the user pick among the card's applications. The listener types passed here report
         * the choice or the cancellation to the reader.
         */
        override fun onRequestSelectEmvApp(appList: ArrayList<String>) {
            logTrace("onRequestSelectEmvApp")
            AlertDialog.Builder(context).setTitle("Select App")
                .setSingleChoiceItems(
                    ArrayAdapter(
                        context,
                        android.R.layout.simple_list_item_activated_1,
                        appList
                    ), -1, EmvAppSelectedListener(this)
                )
                .setCancelable(false)
                .setNegativeButton(
                    android.R.string.cancel,
                    EmvAppCancelListener(this)
                )
                .show()
        }

        override fun onRequestFinalConfirm() {
            logTrace("onRequestFinalConfirm")
            // The final confirmation is given automatically, with no prompt to the user.
            pos.finalConfirm(true)
        }

        /**
         * Shows the PIN pad with the reader's PIN try limit and the amounts. The Activity must be
         * both a LifecycleOwner and an AppCompatActivity, or the casts throw ClassCastException.
         */
        override fun onRequestSetPin() {
            logTrace("onRequestSetPin::Pin Try Limit: " + pos.cvmPinTryLimit)
            cancelDisplay()
            PinEntryFragment(
                pos.cvmPinTryLimit,
                transactionRequestData.amount, transactionRequestData.otherAmount
            ).apply {
                // Entered PIN data reaches the reader through PinObserver, which is built with
                // this listener.
                input.observe(
                    this@DeviceHandler.context as LifecycleOwner,
                    PinObserver(this@CQPOSServiceImpl)
                )
            }.also {
                (context as AppCompatActivity).supportFragmentManager.also { manager ->
                    it.show(
                        manager,
                        it.tag
                    )
                }
            }
        }

        override fun onQposRequestPinStartResult(dataList: MutableList<String>?) {
            logTrace("onReturnGetPinResult(Hashtable<String, String> result):$dataList")
        }

        /**
         * Handles the chip card's online request. It decrypts ICC data and the PIN block from the
         * TLV, builds CardData and starts the host exchange in a coroutine.
         */
        override fun onRequestOnlineProcess(tlv: String?) {
            logTrace("onRequestOnlineProcess")
            runCatching {
                // Defaults apply when a tag is absent: an empty KSN and empty ICC data, or null
                // PIN values, which skip the PIN step.
                var onlineKsn = ""
                var pinKsn: String? = null
                var encryptedIcc = ""
                var pinBlock: String? = null

                // Only tags C0 (data KSN), C1 (PIN KSN), C2 (encrypted ICC) and C7 (PIN block) are
                // read, and tag case is ignored.
                TLVParser.parse(tlv?.uppercase()).forEach {
                    when (it.tag.uppercase()) {
                        "C0" -> onlineKsn = it.value.uppercase()
                        "C1" -> pinKsn = it.value.uppercase()
                        "C2" -> encryptedIcc = it.value.uppercase()
                        "C7" -> pinBlock = it.value.uppercase()
                    }
                }

                val clearIcc = DUKPKT2009_CBC.getData(
                    onlineKsn,
                    encryptedIcc,
                    DUKPKT2009_CBC.Enum_key.DATA,
                    DUKPKT2009_CBC.Enum_mode.CBC
                )
                // Kept for notifyResult, in the same way as on the contactless path.
                onlineTlvBak = clearIcc
                // Rebuild the ICC string with two-digit lengths; decrypted card data is kept out of the log
                val parsedData = TLVParser.parse(clearIcc)
                val sanitizedIcc = parsedData.fold(StringBuilder()) { builder, tlv ->
                    builder.append("${tlv.tag}${tlv.length.padLeft(2, '0')}${tlv.value}")
                }.toString()

                // The PIN block is re-encrypted only when both a PIN KSN and a PIN block were
                // present.
                CardData.initCardDataFromTrack(sanitizedIcc).also { cardData ->
                    if (pinKsn.isNullOrBlank().not()) {
                        pinBlock?.let { pin ->
                            DUKPKT2009_CBC.getData(
                                pinKsn,
                                pin,
                                DUKPKT2009_CBC.Enum_key.PIN,
                                DUKPKT2009_CBC.Enum_mode.CBC
                            )
                        }?.also { clearPinBlock ->
                            cardData.pinBlock = (
                                TripleDES.encrypt(clearPinBlock, hostConfig.keyHolder.clearPinKey)
                            )
                        }
                    }
                    displayStatus("Processing transaction online")
                    transactionProcessor = TransactionProcessor(hostConfig)
                    // The raw TLV is passed along together with the card data for the rest of the
                    // online flow.
                    GlobalScope.launch { runOnlineProcess(cardData, this@CQPOSServiceImpl, tlv) }

                }

            }.onFailure {
                // Any failure while parsing, decrypting or encrypting cancels the trade on the
                // reader and passes the exception to the processor as it was raised.
                pos.cancelTrade()
                emvProcessor?.setError(it)
            }

        }

        /**
         * The reader sends batch data after the host response.
         */
        override fun onRequestBatchData(data: String?) {
            logTrace("onRequestBatchData")
            logTrace("TLV: $data")

            // This runs only when a host answer exists. Otherwise the batch data is only logged.
            nibssTransactionResult?.also {
                with(TLVList.fromBinary(data)) {
                    val onlineKsn = getTLVVL("C0").also { ksn ->
                        logTrace("Online KSN: $ksn")
                    } ?: ""

                    val encryptedIcc = getTLVVL("C2").also { icc ->
                        logTrace("Encrypted ICC: $icc")
                    } ?: ""

                    val clearIcc = DUKPKT2009_CBC.getData(
                        onlineKsn,
                        encryptedIcc,
                        DUKPKT2009_CBC.Enum_key.DATA,
                        DUKPKT2009_CBC.Enum_mode.CBC
                    )
                    // Replaces the online-request ICC data with the batch version, so notifyResult
                    // reads the card's final values.
                    onlineTlvBak = clearIcc
                }
            }


        }

        /**
         * Combines the reader's verdict with the host's answer to decide between reversal,
         * reporting the host response, or reporting a reader error.
         */
        override fun onRequestTransactionResult(tResult: QPOSService.TransactionResult) {
            logTrace("onRequestTransactionResult:: $tResult")
            cancelDisplay()
            // The host approved but the card declined or ended the trade: the approval is reversed
            if (nibssTransactionResult?.isApproved == true && tResult != QPOSService.TransactionResult.APPROVED) processRollBack()
            else if (nibssTransactionResult != null) notifyResult()
            else {
                // There is no host answer, so the reader outcome becomes the error text. For
                // example, DECLINED gives the transaction_declined string.
                notifyResult(RuntimeException(getTransactionResultDesc(tResult)))
            }
        }

        /**
         * Starts the reversal coroutine and shows a wait message while it runs.
         */
        private fun processRollBack() {
            displayStatus("Rolling back... Please wait")
            GlobalScope.launch { rollBack(this@CQPOSServiceImpl) }
        }

        /**
         * Reports the host response, with chip fields copied in, when one exists. Otherwise it
         * reports the given error, if any. Both paths end by clearing the stored host answer.
         */
        fun notifyResult(error: RuntimeException? = null) {
            cancelDisplay()
            // Chip fields come from the saved decrypted TLV. 5F20 and 50 are hex-decoded to text
            // and trimmed. The other four tags are copied as upper-case hex.
            nibssTransactionResult?.also { response ->
                onlineTlvBak?.also {
                    TLVParser.parse(it).forEach { tlv ->
                        when (tlv.tag.uppercase()) {
                            "9F26" -> response.appCryptogram = tlv.value.uppercase()
                            "5F20" -> response.cardHolder = tlv.value.hexByteArray().decodeToString().trim()
                            "9B" -> response.TSI = tlv.value.uppercase()
                            "95" -> response.TVR = tlv.value.uppercase()
                            "84" -> response.AID = tlv.value.uppercase()
                            "50" -> response.cardLabel = tlv.value.hexByteArray().decodeToString().trim()
                        }
                    }
                }

                // The response object was filled in place before it is handed over.
                emvProcessor?.setResponse(response)
                onlineTlvBak = null
            } ?: error?.also { emvProcessor?.setError(it) }
            // Clearing the host answer means a later reader result without a new host answer is
            // treated as an error.
            resetTransactionParams()
        }

        private fun resetTransactionParams() {
            nibssTransactionResult = null
        }

    }

    /**
     * Returns every attached USB device reported by UsbManager, whether or not permission was
     * granted.
     */
    private fun getPermissionDeviceList(): List<UsbDevice> {
        val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        val deviceList = manager.deviceList
        val deviceIterator: Iterator<UsbDevice> = deviceList.values.iterator()
        val permissionList = ArrayList<UsbDevice>()
        var device: UsbDevice
        while (deviceIterator.hasNext()) {
            device = deviceIterator.next()
            permissionList.add(device)

        }
        return permissionList
    }

    /**
     * Stores the transaction inputs and starts a trade on the reader. Card detection then
     * continues through the listener callbacks. The inputs are stored before the connection check,
     * so a failed start still replaces the previous processor.
     */
    fun startTransaction(
        deviceProcessor: EmvProcessor,
        transactionRequestData: TransactionRequestData,
        hostConfig: HostConfig,
        currencyCode: String = "936"
    ) {
        transactionCurrencyCode = currencyCode
        this.transactionRequestData = transactionRequestData
        this.hostConfig = hostConfig
        emvProcessor = deviceProcessor
        // A reader that was never opened or is not present fails the transaction at once, and no
        // trade command is sent.
        if (!this::pos.isInitialized) {
            emvProcessor?.setError(RuntimeException("Device not initialised"))
            return
        } else if (pos.isQposPresent) {
            // Only UART mode passes the current time string to doTrade. The other modes use the
            // overload without a time.
            if (currentCommType == CommunicationMode.UART) {
                val sdf = SimpleDateFormat("yyyyMMddHHmmss")
                val calendar = Calendar.getInstance()
                val time = sdf.format(calendar.time)
                pos.doTrade(time, 0, 30) // start do trade
            } else {
                pos.doTrade(0, 30) // start do trade
            }
        } else {
            emvProcessor?.setError(RuntimeException("Device not connected"))
        }
    }

    /**
     * Throws if open has never been called.
     */
    fun abortTransaction() {
        pos.cancelTrade()
    }

    /**
     * Sends the host decision to the reader as a TLV string with tag 0x8A, the EMV authorisation
     * response code, followed by any issuer scripts.
     */
    internal fun setOnlineResponse(responseCode: String?, issuerScripts: String?) {

        // The length byte is fixed at 2, so the code must be two ASCII characters. "00" yields the
        // bytes 8A 02 30 30 in hex. A null responseCode sends null, in the same way as the ICC
        // online timeout.
        val response =
            responseCode?.let { "${byteArrayOf(0x8A.toByte(), 2).plus(it.toByteArray(Charset.forName("UTF-8"))).hexString}${issuerScripts ?: ""}" }

        logTrace("Online response: $response")
        pos.sendOnlineProcessResult(response)

    }

    /**
     * Posts the text to observers and mirrors it to the processor as a PROCESSING state. A null
     * message only clears the LiveData.
     */
    internal fun displayStatus(message: String?) {
        statusLiveData.postValue(message)


        message?.also {
            emvProcessor?.setState(ProcessState(ProcessState.States.PROCESSING, it))
        }
    }

    /**
     * Closes the picker dialog, clears the status text and tells the processor to dismiss its
     * state.
     */
    internal fun cancelDisplay() {
        dialog?.dismiss()
        statusLiveData.postValue(null)
        emvProcessor?.setState(ProcessState(ProcessState.States.DISMISS, ""))
    }

    /**
     * The when covers every reader outcome listed here. TRADE_LOG_FULL maps to an empty message.
     */
    private fun getTransactionResultDesc(tResult: QPOSService.TransactionResult): String {
        return when (tResult) {
            QPOSService.TransactionResult.APPROVED -> context.getString(R.string.transaction_approved)
            QPOSService.TransactionResult.TERMINATED -> context.getString(R.string.transaction_terminated)
            QPOSService.TransactionResult.DECLINED -> context.getString(R.string.transaction_declined)
            QPOSService.TransactionResult.CANCEL -> context.getString(R.string.transaction_cancel)
            QPOSService.TransactionResult.CAPK_FAIL -> context.getString(R.string.transaction_capk_fail)
            QPOSService.TransactionResult.NOT_ICC -> context.getString(R.string.transaction_not_icc)
            QPOSService.TransactionResult.SELECT_APP_FAIL -> context.getString(R.string.transaction_app_fail)
            QPOSService.TransactionResult.DEVICE_ERROR -> context.getString(R.string.transaction_device_error)
            QPOSService.TransactionResult.TRADE_LOG_FULL -> ""
            QPOSService.TransactionResult.CARD_NOT_SUPPORTED -> context.getString(R.string.card_not_supported)
            QPOSService.TransactionResult.MISSING_MANDATORY_DATA -> context.getString(R.string.missing_mandatory_data)
            QPOSService.TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS -> context.getString(R.string.card_blocked_or_no_evm_apps)
            QPOSService.TransactionResult.INVALID_ICC_DATA -> context.getString(R.string.invalid_icc_data)
            QPOSService.TransactionResult.FALLBACK -> "Fallback required"
            QPOSService.TransactionResult.NFC_TERMINATED -> "NFC Terminated"
            QPOSService.TransactionResult.CARD_REMOVED -> "CARD REMOVED"
            QPOSService.TransactionResult.CONTACTLESS_TRANSACTION_NOT_ALLOW -> "Contactless transaction not allowed"
            QPOSService.TransactionResult.CARD_BLOCKED -> "CARD BLOCKED"
            QPOSService.TransactionResult.TRANSACTION_NOT_ALLOWED_AMOUNT_EXCEED -> "Amount limit exceeded"
            QPOSService.TransactionResult.TRANS_TOKEN_INVALID -> "Invalid transaction token"
        }
    }

    /**
     * Holds the single handler shared by all callers.
     */
    companion object {
        private var instance: DeviceHandler? = null
        /**
         * The first call creates the handler. Later calls only swap in the new Activity and keep
         * all reader and transaction state.
         */
        fun getInstance(context: Activity): DeviceHandler {
            instance?.run {
                this.context = context
            } ?: run {
                instance = DeviceHandler(context)
            }

            return instance!!

        }
    }
}
