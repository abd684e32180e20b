/*
 * Lists the supported mobile money networks and maps each one to a logo drawable and a display
 * label.
 */
package com.renleno.lanvolin.services

import androidx.annotation.DrawableRes
import com.renleno.lanvolin.R

enum class MoMoNetwork {
    MTN, AIRTEL, GMONEY, VODAFONE, ZEEPAY;

    /**
     * The when has no else branch, so a new constant will not compile until it gets a drawable
     * here and a label below.
     */
    @get:DrawableRes
    val imageRes: Int get() {
        return when (this) {
            AIRTEL -> R.drawable.ic_airteltigo
            MTN -> R.drawable.mtn_mobile_money
            VODAFONE -> R.drawable.vodafone_money_logo
            GMONEY -> R.drawable.ic_gmoney
            ZEEPAY -> R.drawable.ic_zeepay
        }
    }

    /**
     * Anything that renders the enum through toString shows this label, while name and valueOf
     * still use the constant names.
     */
    override fun toString(): String {
        return when (this) {
            AIRTEL -> "AirtelTigo Mobile Money"
            MTN -> "Mtn Mobile Money"
            VODAFONE -> "Vodafone Cash"
            GMONEY -> "G-Money"
            ZEEPAY -> "Zeepay"
        }
    }
}
