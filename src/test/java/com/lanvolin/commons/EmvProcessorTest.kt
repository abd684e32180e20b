/*
 * Checks how EmvProcessor's streams reach a subscriber. An anonymous subclass calls setState,
 * setResponse and setError directly, and the test subscribes to onStateChanged and onResponse
 * before anything runs, so no emission is missed. The test then aborts twice. It expects one
 * state, one response and the first error, and nothing passed to RxJava's global error handler.
 */
package com.lanvolin.commons

import androidx.appcompat.app.AppCompatActivity
import com.lanvolin.commons.generic.EmvProcessor
import com.lanvolin.commons.generic.ProcessState
import com.lanvolin.commons.generic.Reader
import com.lanvolin.epmslib.entities.CnpData
import com.lanvolin.epmslib.entities.ConfigData
import com.lanvolin.epmslib.entities.ConnectionData
import com.lanvolin.epmslib.entities.HostConfig
import com.lanvolin.epmslib.entities.KeyHolder
import com.lanvolin.epmslib.entities.TransactionRequestData
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmvProcessorTest {
    /**
     * Filled by RxJava's global error handler, which receives errors that a terminated stream
     * could not deliver. A second setError that lands here fails the test.
     */
    private val undelivered = mutableListOf<Throwable>()

    /** A reader that reports card entry, then the host's answer; cancelling reports an error. */
    private val processor = object : EmvProcessor(AppCompatActivity(), HostConfig("12345678",
        ConnectionData("127.0.0.1", 5000, false, 0), KeyHolder(), ConfigData())) {
        override fun startTransaction(requestData: TransactionRequestData, reader: Reader) {
            setState(ProcessState(ProcessState.States.CARD_ENTRY, "Insert card"))
            setResponse(TransactionResponse(amount = requestData.amount, responseCode = "00"))
        }

        override fun startCnpTransacton(requestData: TransactionRequestData, cnpData: CnpData) {}

        override fun abortTransaction() = setError(RuntimeException("Transaction cancelled"))
    }

    /**
     * Removes the global handler so it stops collecting once the test is over.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun screenSeesStatesThenOneResponseAndOnlyTheFirstError() {
        RxJavaPlugins.setErrorHandler { undelivered += it }
        val states = processor.onStateChanged.test()
        val responses = processor.onResponse.test()

        processor.startTransaction(TransactionRequestData(TransactionType.PURCHASE, 1000), Reader.CT)
        processor.abortTransaction()
        // The second abort comes after the stream has already ended with the first error. The last
        // assertion expects that error not to reach the global handler.
        processor.abortTransaction()

        assertEquals(ProcessState.States.CARD_ENTRY, states.values().single().state)
        assertEquals(1000L, responses.values().single().amount)
        responses.assertError(RuntimeException::class.java)
        assertEquals(emptyList<Throwable>(), undelivered)
    }
}
