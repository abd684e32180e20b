package com.lanvolin.epmslib.processors

import android.content.Context
import com.lanvolin.epmslib.comms.PostRequestManager
import com.lanvolin.epmslib.entities.ConnectionData
import com.lanvolin.epmslib.entities.KeyHolder
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.utils.IsoAdapter
import com.lanvolin.epmslib.utils.IsoTimeManager
import com.lanvolin.epmslib.utils.TripleDES
import com.solab.iso8583.IsoMessage
import com.solab.iso8583.IsoType
import com.solab.iso8583.IsoValue
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Prepares a terminal at the payments host: its keys, each asked for in a network management
 * message (0x800) and given in field 53 of the answer.
 */
class TerminalConfigurator(connectionData: ConnectionData) {

    private val requestHandler = PostRequestManager(connectionData)

    /**
     * Master key (9A), session key (9B) and PIN key (9G). The master key comes encrypted under the
     * component key of the platform (test or live) and is kept clear; the others come, and are
     * kept, encrypted under the master key.
     */
    fun downloadNibssKeys(context: Context, terminalId: String, isTestPlatform: Boolean): Single<KeyHolder> =
        Single.fromCallable {
            val masterKey = TripleDES.decrypt(requestKey(context, TransactionType.TERMINAL_MASTER_KEY, terminalId),
                if (isTestPlatform) TEST_COMPONENT_KEY else LIVE_COMPONENT_KEY)
            KeyHolder(masterKey, requestKey(context, TransactionType.TERMINAL_SESSION_KEY, terminalId),
                requestKey(context, TransactionType.TERMINAL_PIN_KEY, terminalId))
        }.subscribeOn(Schedulers.io())

    private fun requestKey(context: Context, type: TransactionType, terminalId: String): String {
        val isoTimeManager = IsoTimeManager()
        val request = IsoMessage()
        request.type = type.mti
        request.setField(3, IsoValue(IsoType.ALPHA, type.code + "0000", 6))
        request.setField(7, IsoValue(IsoType.ALPHA, isoTimeManager.longDate, 10))
        request.setField(11, IsoValue(IsoType.ALPHA, TransactionProcessor.nextStan(), 6))
        request.setField(12, IsoValue(IsoType.ALPHA, isoTimeManager.time, 6))
        request.setField(13, IsoValue(IsoType.ALPHA, isoTimeManager.shortDate, 4))
        request.setField(41, IsoValue(IsoType.ALPHA, terminalId, 8))
        val response = IsoAdapter.processISOBitStreamWithJ8583(context,
            requestHandler.send(context, IsoAdapter.prepareByteStream(request.writeData()), terminalId))
        val responseCode = response.getField<String>(39)?.value
        if (responseCode != "00") throw RuntimeException("$type refused by the host: $responseCode")
        // The key (32 hex digits) opens field 53
        return response.getField<String>(53).value.take(32)
    }

    companion object {
        /** The component master keys of the host's platforms (clear, hex), shared with the host out of band. */
        const val TEST_COMPONENT_KEY = "B8718365396C59B9D1E2B2B47823239C"
        const val LIVE_COMPONENT_KEY = "4BEE9E3F0C7A8AF3AFAB0811ACA52A84"
    }
}
