/*
 * Turns a Reader choice into a Bundle of boolean flags that enable card interfaces. Flags that are
 * not set are left out of the bundle rather than stored as false.
 */
package com.lanvolin.verifonex990.verifone

import android.os.Bundle

import com.lanvolin.commons.generic.Reader

val Reader.cardOption: Bundle
    get() = Bundle().apply {
        when (this@cardOption) {
            // MANUAL sets only the smart card flag, and the manual variants further down add no
            // flag of their own.
            Reader.CT, Reader.MANUAL -> putBoolean("supportSmartCard", true)
            Reader.CTLS -> putBoolean("supportCTLSCard", true)
            Reader.MSR -> putBoolean("supportMagCard", true)
            Reader.CT_MSR -> {
                putBoolean("supportSmartCard", true)
                putBoolean("supportMagCard", true)
            }
            Reader.CT_CTLS, Reader.CT_CTLS_MANUAL -> {
                putBoolean("supportCTLSCard", true)
                putBoolean("supportSmartCard", true)
            }
            Reader.CT_CTLS_MSR, Reader.CT_CTLS_MSR_MANUAL -> {
                putBoolean("supportCTLSCard", true)
                putBoolean("supportSmartCard", true)
                putBoolean("supportMagCard", true)
            }
        }
    }
