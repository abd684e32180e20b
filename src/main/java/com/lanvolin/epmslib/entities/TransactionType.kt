/*
 * Maps each supported payment-terminal transaction kind to the fixed values that other code reads
 * from it: a two-character processing code, an alternative code, a message type number, an EMV
 * code and a display label. Every mapping is a pure when over the enum, with no shared or mutable
 * state and no required call order. Types with no explicit case fall through to defaults: an empty
 * code, message type "0800", EMV code 0 and false flags.
 */
package com.lanvolin.epmslib.entities

import com.lanvolin.epmslib.extensions.toInt16
import java.util.Locale

enum class TransactionType {
    NONE,
    PURCHASE,
    PURCHASE_WITH_CASH_BACK,
    PURCHASE_WITH_ADDITIONAL_DATA,
    CASH_ADVANCE,
    REVERSAL,
    REFUND,
    PRE_AUTHORIZATION,
    PRE_AUTHORIZATION_COMPLETION,
    BALANCE,
    MINI_STATEMENT,
    LINK_ACCOUNT_INQUIRY,
    PIN_CHANGE,
    DEPOSIT,
    TRANSFER,
    BILL_PAYMENT,
    PREPAID,
    VOID,
    BILLER_LIST_DOWNLOAD,
    PRODUCT_LIST_DOWNLOAD,
    BILLER_SUBSCRIPTION_INFO_DOWNLOAD,
    PAYMENT_VALIDATION,
    PAYXPRESS,
    TERMINAL_MASTER_KEY,
    TERMINAL_SESSION_KEY,
    TERMINAL_PIN_KEY,
    TERMINAL_PARAMETER_DOWNLOAD,
    CALL_HOME,
    DAILY_TRANSACTION_REPORT_DOWNLOAD,
    CA_PUBLIC_KEY_DOWNLOAD,
    EMV_APPLICATION_AID_DOWNLOAD,
    DYNAMIC_CURRENCY_CONVERSION,
    INITIAL_PIN_ENCRYPTION_KEY_DOWNLOAD_EMV,
    INITIAL_PIN_ENCRYPTION_KEY_DOWNLOAD_TRACK2_DATA,
    TRANZAXIS_WORKING_KEY_INQUIRY,
    TRANZAXIS_TRAFFIC_ENCRYPTION_WORKING_KEY,
    TRANZAXIS_ECHO_TEST,
    CREATE_MOMO_INVOICE;

    /**
     * Two-character code per type; NONE, VOID, PAYXPRESS and CREATE_MOMO_INVOICE have no case and
     * yield an empty string. REVERSAL and PURCHASE both map to "00", so a code does not identify
     * one type on its own.
     */
    val code: String
        get() {
            return when(this) {
                TransactionType.PRODUCT_LIST_DOWNLOAD -> "4C"
                TransactionType.BILL_PAYMENT -> "48"
                TransactionType.EMV_APPLICATION_AID_DOWNLOAD -> "9F"
                TransactionType.CA_PUBLIC_KEY_DOWNLOAD -> "9E"
                TransactionType.DAILY_TRANSACTION_REPORT_DOWNLOAD -> "9H"
                TransactionType.CALL_HOME -> "9D"
                TransactionType.TERMINAL_PARAMETER_DOWNLOAD -> "9C"
                TransactionType.TERMINAL_PIN_KEY -> "9G"
                TransactionType.TERMINAL_SESSION_KEY -> "9B"
                TransactionType.TERMINAL_MASTER_KEY -> "9A"
                TransactionType.PREPAID -> "4A"
                TransactionType.PAYMENT_VALIDATION -> "4E"
                TransactionType.BILLER_SUBSCRIPTION_INFO_DOWNLOAD -> "4D"
                TransactionType.BILLER_LIST_DOWNLOAD -> "4B"
                TransactionType.REVERSAL -> "00"
                TransactionType.TRANSFER -> "40"
                TransactionType.DEPOSIT -> "21"
                TransactionType.PIN_CHANGE -> "90"
                TransactionType.LINK_ACCOUNT_INQUIRY -> "30"
                TransactionType.MINI_STATEMENT -> "38"
                TransactionType.BALANCE -> "31"
                TransactionType.PRE_AUTHORIZATION_COMPLETION -> "61"
                TransactionType.PRE_AUTHORIZATION -> "60"
                TransactionType.REFUND -> "20"
                TransactionType.CASH_ADVANCE -> "01"
                TransactionType.PURCHASE_WITH_ADDITIONAL_DATA -> "4F"
                TransactionType.PURCHASE_WITH_CASH_BACK -> "09"
                TransactionType.PURCHASE -> "00"
                TransactionType.DYNAMIC_CURRENCY_CONVERSION -> "9K"
                TransactionType.INITIAL_PIN_ENCRYPTION_KEY_DOWNLOAD_EMV -> "9J"
                TransactionType.INITIAL_PIN_ENCRYPTION_KEY_DOWNLOAD_TRACK2_DATA -> "9I"
                TransactionType.TRANZAXIS_WORKING_KEY_INQUIRY -> "92"
                TransactionType.TRANZAXIS_TRAFFIC_ENCRYPTION_WORKING_KEY -> "95"
                TransactionType.TRANZAXIS_ECHO_TEST -> "99"
                else -> ""
            }
        }

    /**
     * Overrides code for eight types and otherwise returns code unchanged. For example, REVERSAL
     * gives "04" here against "00" from code, and BALANCE, LINK_ACCOUNT_INQUIRY and MINI_STATEMENT
     * all give "31" although code gives "31", "30" and "38". Types whose code is empty also get an
     * empty string here.
     */
    val upCode: String
        get() {
            return when(this) {
                TransactionType.PRE_AUTHORIZATION -> "60"
                TransactionType.REFUND -> "20"
                TransactionType.REVERSAL -> "04"
                TransactionType.PRE_AUTHORIZATION_COMPLETION -> "61"
                TransactionType.BALANCE -> "31"
                TransactionType.LINK_ACCOUNT_INQUIRY -> "31"
                TransactionType.MINI_STATEMENT -> "31"
                TransactionType.PURCHASE_WITH_CASH_BACK -> "09"
                else -> code
            }
        }

    /**
     * Chooses a four-digit message type string and passes it through toInt16 to get the Int
     * result. Any type without a case, including NONE, VOID and all key and list downloads, takes
     * the "0800" default, the same value as the three explicit TRANZAXIS cases.
     */
    val mti: Int
        get() {
            return when(this) {
                TransactionType.PURCHASE -> "0200"
                TransactionType.PURCHASE_WITH_ADDITIONAL_DATA -> "0200"
                TransactionType.PURCHASE_WITH_CASH_BACK -> "0200"
                TransactionType.CASH_ADVANCE -> "0200"
                TransactionType.DEPOSIT -> "0200"
                TransactionType.TRANSFER -> "0200"
                TransactionType.BILL_PAYMENT -> "0200"
                TransactionType.PREPAID -> "0200"
                TransactionType.REFUND -> "0200"
                TransactionType.PRE_AUTHORIZATION_COMPLETION -> "0220"
                TransactionType.PRE_AUTHORIZATION -> "0100"
                TransactionType.BALANCE -> "0100"
                TransactionType.PIN_CHANGE -> "0100"
                TransactionType.MINI_STATEMENT -> "0100"
                TransactionType.LINK_ACCOUNT_INQUIRY -> "0100"
                TransactionType.REVERSAL -> "0420"
                TransactionType.TRANZAXIS_WORKING_KEY_INQUIRY -> "0800"
                TransactionType.TRANZAXIS_TRAFFIC_ENCRYPTION_WORKING_KEY -> "0800"
                TransactionType.TRANZAXIS_ECHO_TEST -> "0800"
                else -> "0800"
            }.toInt16()
        }

    /**
     * Builds a readable label from the constant name by turning underscores into spaces,
     * lowercasing it in the default locale and capitalizing the first letter. For example,
     * PRE_AUTHORIZATION becomes "Pre authorization".
     */
    override fun toString(): String {
        return this.name.replace('_', ' ').lowercase(Locale.getDefault()).capitalize()
    }

    /**
     * True only for REVERSAL, REFUND and PRE_AUTHORIZATION_COMPLETION; every other type reports no
     * original amount.
     */
    val hasOriginalAmount: Boolean
        get() {
            return when(this) {
                TransactionType.REVERSAL -> true
                TransactionType.REFUND -> true
                TransactionType.PRE_AUTHORIZATION_COMPLETION -> true
                else -> false
            }
        }

    /**
     * Returns true for ten types, among them PRE_AUTHORIZATION and its completion. REVERSAL,
     * REFUND, VOID, inquiries and key downloads return false.
     */
    fun isReversible(): Boolean {
        return when(this) {
            TransactionType.PURCHASE -> true
            TransactionType.PURCHASE_WITH_ADDITIONAL_DATA -> true
            TransactionType.PURCHASE_WITH_CASH_BACK -> true
            TransactionType.CASH_ADVANCE -> true
            TransactionType.PRE_AUTHORIZATION_COMPLETION -> true
            TransactionType.DEPOSIT -> true
            TransactionType.TRANSFER -> true
            TransactionType.PREPAID -> true
            TransactionType.BILL_PAYMENT -> true
            TransactionType.PRE_AUTHORIZATION -> true
            else -> false
        }
    }

    /**
     * Only PURCHASE_WITH_CASH_BACK reports an additional amount.
     */
    val hasAdditionalAmount: Boolean
        get() {
            return when(this) {
                PURCHASE_WITH_CASH_BACK -> true
                else -> false
            }
        }

    /**
     * The values written in hex match the first two characters of code where both exist: REFUND's
     * code "20" pairs with 0x20, and CASH_ADVANCE's "01" pairs with 1. MINI_STATEMENT and every
     * type without a case, including PURCHASE, return 0.
     */
    val emvCode: Int
        get() {
            return when(this) {
                CASH_ADVANCE -> 1
                BALANCE, LINK_ACCOUNT_INQUIRY -> 0x31
                PURCHASE_WITH_CASH_BACK -> 9
                REFUND -> 0x20
                else -> 0
            }
        }
}
