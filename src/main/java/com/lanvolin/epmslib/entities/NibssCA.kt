package com.lanvolin.epmslib.entities

/**
 * A certification authority public key, as the host sends it.
 */
data class NibssCA(
    val keyName: String = "",
    val RID: String = "",
    val keyIndex: String = "",
    val keyAlgorithm: String = "",
    val exponent: String = "",
    val hash: String = "",
    val hashAlgorithm: String = ""
)
