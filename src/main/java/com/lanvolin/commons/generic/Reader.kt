/*
 * Card entry methods, alone or combined. ReaderKt maps each one to a prompt string.
 */
package com.lanvolin.commons.generic

enum class Reader {
    CT,
    CTLS,
    MSR,
    MANUAL,
    CT_MSR,
    CT_CTLS,
    CT_CTLS_MSR,
    CT_CTLS_MANUAL,
    CT_CTLS_MSR_MANUAL;
}
