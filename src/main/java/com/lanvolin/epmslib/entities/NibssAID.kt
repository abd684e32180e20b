package com.lanvolin.epmslib.entities

/**
 * An EMV application (AID) and its terminal parameters, as the host sends them.
 */
data class NibssAID(
    val applicationName: String = "",
    val AID: String = "",
    val DDOL: String = "",
    val tacDefault: String = "",
    val tacOnline: String = "",
    val tacDenial: String = "",
    val tflDomestic: String = "",
    val offlineThresholdDomestic: String = "",
    val applicationVersion: String = "",
    val maxTargetDomestic: String = "",
    val targetPercentageDomestic: String = "",
    val TDOL: String = ""
)
