/*
 * Request body carrying a single merchant alias id as a string.
 */
package com.renleno.lanvolin.mvisa

data class QRMerchantAliasRequest(
    val merchantaliasid: String
)
