/*
 * Pairs a process stage with a message. As a data class, equal pairs compare equal.
 */
package com.lanvolin.commons.generic

data class ProcessState(val state: States, val message: String) {

    enum class States {
        CARD_ENTRY, PROCESSING, WAITING, DISMISS
    }
}
