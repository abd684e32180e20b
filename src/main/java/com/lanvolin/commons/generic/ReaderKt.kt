/*
 * Maps each card reader mode to the string resource id of its prompt. Java callers reach it as
 * ReaderKt.displayMessageId(reader).
 */
@file:JvmName("ReaderKt")

package com.lanvolin.commons.generic

import com.lanvolin.commons.R

fun Reader.displayMessageId(): Int {
    // This when has no else branch, so adding a Reader value will not compile until it gets a
    // branch here.
    return when (this) {
        Reader.CT -> R.string.insert_card
        Reader.CTLS -> R.string.tap_card
        Reader.MSR -> R.string.swipe_card
        Reader.MANUAL -> R.string.key_in_card
        Reader.CT_MSR -> R.string.insert_or_swipe_card
        Reader.CT_CTLS -> R.string.insert_or_tap_card
        Reader.CT_CTLS_MANUAL -> R.string.insert_tap_key_card
        Reader.CT_CTLS_MSR -> R.string.insert_swipe_tap_card
        Reader.CT_CTLS_MSR_MANUAL -> R.string.insert_swipe_tap_key_card
    }
}
