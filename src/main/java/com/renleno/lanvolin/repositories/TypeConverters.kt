/*
 * Lets Room store MoMoNetwork and TopUpType as their ordinals and map them back when rows are
 * read.
 */
package com.renleno.lanvolin.repositories

import androidx.room.TypeConverter

import com.renleno.lanvolin.fragments.TopUpType
import com.renleno.lanvolin.services.MoMoNetwork

class TypeConverters {
    @TypeConverter
    fun momoNetworkToInt(network: MoMoNetwork): Int {
        return network.ordinal
    }

    @TypeConverter
    fun intToMomoNetwork(value: Int): MoMoNetwork = MoMoNetwork.values()[value]

    @TypeConverter
    fun topUpTypeToInt(type: TopUpType): Int {
        return type.ordinal
    }

    @TypeConverter
    fun intToTopUptype(value: Int): TopUpType = TopUpType.values()[value]
}
