/*
 * Response holding one QRMerchantInfo under the merchantAlias field.
 */
package com.renleno.lanvolin.mvisa

data class QRMerchantAliasResponse(
    val merchantAlias: QRMerchantInfo
)
