@file:JvmName("DashBoardDaoKt")

package com.renleno.lanvolin.repositories

import com.lanvolin.epmslib.entities.TransactionType

// Transaction types left out of the card totals by default
val exclusions = arrayOf(
        TransactionType.REVERSAL,
        TransactionType.REFUND
)
