/*
 * Carries one terminal status report: battery, printer and card reader state, mobile network cell
 * identifiers and GPS location.
 */
package com.renleno.lanvolin.univa

data class CallHomeData(
    val terminalId: String,
    val posCurrentBin: String,
    val posBaterieLevel: String,
    val printerStatus: Boolean,
    val cardReaderStatus: Boolean,
    val posNetworkSignal: String,
    val networkMcc: String,
    val networkMnc: String,
    val networkLac: String,
    val networkCi: String,
    val posGpsLocation: String
)
