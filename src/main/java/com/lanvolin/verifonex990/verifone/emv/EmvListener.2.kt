package com.lanvolin.verifonex990.verifone.emv

const val CTLS_TC = 204
