/*
 * Holds one navigation entry as string, drawable and destination id resource references.
 */
package com.renleno.lanvolin.ui

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes

data class NavItem(
        @StringRes val stringRes: Int,
        @DrawableRes val imageRes: Int,
        @IdRes val destinationId: Int
)
