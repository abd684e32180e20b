/*
 * Enumerates three device types, one of them Generic.
 */
package com.lanvolin.commons.generic

enum class Device {
    DSPREAD, VerifoneX990, Generic
}
