package com.quatetix.bluetoothprinter

/**
 * ESC/POS printer commands.
 */
object Commands {
    // ESC @: initialise the printer
    val HW_INIT = byteArrayOf(0x1B, 0x40)
    // GS V 0: full paper cut
    val PAPER_FULL_CUT = byteArrayOf(0x1D, 0x56, 0x00)
}
