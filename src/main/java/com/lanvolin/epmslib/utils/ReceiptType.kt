/*
 * Names the two receipt copies; toString gives "CUSTOMER COPY" or "MERCHANT COPY".
 */
package com.lanvolin.epmslib.utils

enum class ReceiptType {
    CUSTOMER_COPY,

    MERCHANT_COPY;

    override fun toString(): String = this.name.replace('_', ' ')
}
