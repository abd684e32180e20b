/*
 * Shared constants for the payment calls: service URLs, request paths and a timestamp pattern,
 * plus a helper that formats a millisecond time with that pattern.
 */
package com.renleno.lanvolin.services

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Service URLs end in a slash, because Retrofit rejects a base URL without one and appends
 * relative endpoint names after it.
 */
const val LIVE_INTERPAY_URL = "https://api.interpayafrica.com/v3/interapi.svc/"
const val TEST_INTERPAY_URL = "https://testsrv.interpayafrica.com/v7/interapi.svc/"
const val LIVE_AIRTIME_INTERPAY_URL = "https://api.interpayafrica.com/v7/Airtime.svc/"
const val TEST_AIRTIME_INTERPAY_URL = "https://testsrv.interpayafrica.com/v7/Airtime.svc/"
/**
 * Host-only bases have no trailing slash, and the paths below start with one, so joining a base
 * and a path gives exactly one separator.
 */
const val LIVE_BASE_INTERPAY_URL = "https://api.interpayafrica.com"
const val TEST_BASE_INTERPAY_URL = "https://testsrv.interpayafrica.com"

const val INTERPAY_STATUS_SUCCESS = 1
const val CREATE_MOMO_PATH = "/tams/tams/CreateInvoice.php"
const val GET_MOMO_STATUS_PATH = "/tams/tams/GetInvoiceStatus.php"
const val TOPUP_MOMO_PATH = "/tams/tams/topupbymm.php"
const val TOPUP_CASH_PATH = "/tams/tams/topup.php"
const val GET_TOP_UP_STATUS_PATH = "/tams/tams/GetTransStatus.php"
const val GET_MSISDN_PATH = "/tams/tams/msisdninfo.php"
const val TIME_STAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
/**
 * Builds a new formatter on every call, using the device's default time zone and locale; the Z in
 * the pattern appends a numeric offset such as +0000.
 */
fun getMoMoTimeStamp(now: Long = System.currentTimeMillis()): String {
    return SimpleDateFormat(TIME_STAMP_FORMAT).format(Date(now))
}
