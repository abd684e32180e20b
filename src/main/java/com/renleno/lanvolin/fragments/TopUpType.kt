/*
 * Payment methods for a top-up, each with a display label. Their declaration order gives the
 * spinner positions.
 */
package com.renleno.lanvolin.fragments

enum class TopUpType(val description: String) {
    MOMO("Mobile Money"), CASH("Cash"), BANK("Bank Account")
}
