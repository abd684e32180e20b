/*
 * A terminal's id, host address, keys and parameters, as TransactionProcessor uses them.
 */
package com.lanvolin.epmslib.entities

data class HostConfig(
    val terminalId: String,
    val connectionData: ConnectionData,
    val keyHolder: KeyHolder,
    val configData: ConfigData
)
