package com.lanvolin.epmslib.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The terminal parameters from the host; one row.
 */
@Entity(tableName = "config_data")
data class ConfigData(
    var cardAcceptorIdCode: String = "",
    var currencyCode: String = "",
    var countryCode: String = "",
    var merchantCategoryCode: String = "",
    var merchantNameLocation: String = "",
    var hostTimeOut: String = "",
    var callHomeTime: String = "",
    @PrimaryKey var id: Int = 1
)
