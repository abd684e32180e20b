package com.lanvolin.epmslib.utils

/**
 * Account types of ISO 8583, as digits 3-4 (from) and 5-6 (to) of the processing code and in
 * field 54.
 */
enum class IsoAccountType(val code: String) {
    DEFAULT_UNSPECIFIED("00"),
    SAVINGS("10"),
    CURRENT("20"),
    CREDIT("30"),
    UNIVERSAL("40"),
    INVESTMENT("50");

    companion object {
        /**
         * Takes the two-digit code as a number; an unknown code gives DEFAULT_UNSPECIFIED.
         */
        fun parseIntAccountType(code: Int) = values().firstOrNull { it.code.toInt() == code } ?: DEFAULT_UNSPECIFIED
    }
}
