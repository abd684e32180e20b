/*
 * Holds EMV tag numbers as Int constants, with each tag's bytes packed into the value, so the
 * one-byte tag 0x82 is 130 and the two-byte tag 0x9F26 is 40742. Two arrays pick out the tags that
 * belong in the request and response lists, in a fixed order. Because every entry is a const val,
 * both arrays hold the literal numbers, even though the constants are declared further down.
 */
package com.lanvolin.commons.generic

object EmvTag {
    /**
     * Lists 21 tags, in this order. If these constants were plain vals instead of const vals, the
     * array would be built before they were set and would hold zeros.
     */
    val nibssRequestTags = intArrayOf(
        EmvTag.APPLICATION_CRYPTOGRAM_9F26,
        EmvTag.CRYPTOGRAM_INFO_DATA_9F27,
        EmvTag.ISSUER_APPLICATION_DATA_9F10,
        EmvTag.UNPREDICTABLE_NUMBER_9F37,
        EmvTag.APPLICATION_TRANSACTION_COUNTER_9F36,
        EmvTag.TVR_95,
        EmvTag.TRANSACTION_DATE_9A,
        EmvTag.TRANSACTION_TYPE_9C,
        EmvTag.AMOUNT_AUTHORIZED_9F02,
        EmvTag.TRANSACTION_CURRENCY_CODE_5F2A,
        EmvTag.APPLICATION_INTERCHANGE_PROFILE_82,
        EmvTag.TERMINAL_COUNTRY_CODE_9F1A,
        EmvTag.CARDHOLDER_VERIFICATION_ACTION_9F34,
        EmvTag.TERMINAL_CAPABILITIES_9F33,
        EmvTag.TERMINAL_TYPE_9F35,
        EmvTag.INTERFACE_DEVICE_SERIAL_NUMBER_9F1E,
        EmvTag.DEDICATED_FILE_NAME_84,
        EmvTag.APPLICATION_VERSION_NUMBER_TERMINAL_9F09,
        EmvTag.AMOUNT_OTHER_9F03,
        EmvTag.PAN_SEQUENCE_NUMBER_5F34,
        EmvTag.CVM_LIST
    )

    /**
     * Holds three one-byte tags and one two-byte tag. An Int alone does not carry the tag's
     * length: in this object, values above 0xFF are the two-byte tags.
     */
    val nibssResponseTags = intArrayOf(
        EmvTag.ISSUER_AUTHENTICATION_DATA_91,
        EmvTag.ISSUER_SCRIPT_71,
        EmvTag.ISSUER_SCRIPT_72,
        EmvTag.FORM_FACTOR_INDICATOR_9F6E
    )

    const val APPLICATION_LABEL = 0x50

    const val DEDICATED_FILE_NAME_84 = 0x84

    const val TRACK_2_EQUIVALENT_DATA = 0x57

    const val CARDHOLDER_NAME_5F20 = 0x5F20

    const val APPLICATION_INTERCHANGE_PROFILE_82 = 0x82

    const val ISSUER_AUTHENTICATION_DATA_91 = 0x91

    const val TERMINAL_COUNTRY_CODE_9F1A = 0x9F1A

    const val TVR_95 = 0x95

    /**
     * Has the same value as TVR_95, so a lookup by value cannot tell these two names apart.
     */
    const val TERMINAL_VERIFICATION_RESULT_95 = 0x95

    const val TRANSACTION_CURRENCY_CODE_5F2A = 0x5F2A

    const val TRANSACTION_DATE_9A = 0x9A

    const val TRANSACTION_TYPE_9C = 0x9C

    const val ENCRYPTED_PIN_BLOCK_9F62 = 0x9F62

    const val TSI_9B = 0x9B

    const val AMOUNT_AUTHORIZED_9F02 = 0x9F02

    const val AMOUNT_OTHER_9F03 = 0x9F03

    const val ISSUER_SCRIPT_71 = 0x71

    const val ISSUER_SCRIPT_72 = 0x72

    const val FORM_FACTOR_INDICATOR_9F6E = 0x9F6E

    const val TRANSACTION_REFERENCE_CURRENCY_CODE_9F3C = 0x9F3C

    const val CVM_LIST = 0x8E

    const val CARDHOLDER_VERIFICATION_ACTION_9F34 = 0x9F34

    const val APPLICATION_CRYPTOGRAM_9F26 = 0x9F26

    const val CRYPTOGRAM_INFO_DATA_9F27 = 0x9F27

    const val ISSUER_APPLICATION_DATA_9F10 = 0x9F10

    const val UNPREDICTABLE_NUMBER_9F37 = 0x9F37

    const val APPLICATION_TRANSACTION_COUNTER_9F36 = 0x9F36

    const val TERMINAL_CAPABILITIES_9F33 = 0x9F33

    const val TERMINAL_TYPE_9F35 = 0x9F35

    const val INTERFACE_DEVICE_SERIAL_NUMBER_9F1E = 0x9F1E

    const val TERMINAL_IDENTIFIER_9F1C = 0x9F1C

    const val TERMINAL_ADDITIONAL_CAPABILITIES_9F40 = 0x9F40

    const val MERCHANT_IDENTIFIER_9F16 = 0x9F16

    const val MERCHANT_CATEGORY_CODE_9F15 = 0x9F15

    const val MERCHANT_NAME_AND_LOCATION_9F4E = 0x9F4E

    const val APPLICATION_VERSION_NUMBER_TERMINAL_9F09 = 0x9F09

    const val APPLICATION_VERSION_NUMBER_CARD_9F08 = 0x9F08

    const val TRANSACTION_SEQUENCE_COUNTER_9F41 = 0x9F41

    /**
     * Lower-case hex gives the same value as 0xDF01.
     */
    const val ENCRYPTED_PIN_BLOCK_DF01 = 0xdf01

    const val ACQUIRER_IDENTIFIER_9F01 = 0x9F01

    const val CONSECUTIVE_TRANSACTION_COUNTER_9F53 = 0x9F53

    const val POS_ENTRY_MODE_9F39 = 0x9F39

    const val SERVICE_CODE_5F30 = 0x5F30

    const val PAN_SEQUENCE_NUMBER_5F34 = 0x5F34

    const val TRANSACTION_CURRENCY_EXPONENT_5F36 = 0x5F36

    const val TC_98 = 0x98
}
