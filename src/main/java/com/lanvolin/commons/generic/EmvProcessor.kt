package com.lanvolin.commons.generic

import androidx.appcompat.app.AppCompatActivity
import com.lanvolin.epmslib.entities.CnpData
import com.lanvolin.epmslib.entities.HostConfig
import com.lanvolin.epmslib.entities.TransactionRequestData
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.processors.TransactionProcessor
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Bridges a card reader to the screen: the reader reports its states, then one response or an
 * error, which ends the response stream.
 */
abstract class EmvProcessor(val activity: AppCompatActivity, val hostConfig: HostConfig) {
    private val states = PublishSubject.create<ProcessState>().toSerialized()
    private val responses = PublishSubject.create<TransactionResponse>().toSerialized()

    val onStateChanged: Observable<ProcessState> = states
    val onResponse: Observable<TransactionResponse> = responses

    /** The link to the payments host that the reader's online requests and reversals go through. */
    val processor = TransactionProcessor(hostConfig)

    fun setState(state: ProcessState) = states.onNext(state)

    fun setResponse(response: TransactionResponse) = responses.onNext(response)

    /**
     * Only the first error ends the stream; a later one (a second abort) is dropped.
     */
    fun setError(error: Throwable) {
        if (!responses.hasThrowable()) responses.onError(error)
    }

    abstract fun startTransaction(requestData: TransactionRequestData, reader: Reader)

    abstract fun startCnpTransacton(requestData: TransactionRequestData, cnpData: CnpData)

    abstract fun abortTransaction()
}
