/*
 * Shared keys for the update service: the broadcast action, the extra carrying the download data,
 * and the result status and detail extras.
 */
package com.renleno.lanvolin.univa

const val ACTION_POS_UPDATE_BROADCAST = "com.renleno.lanvolin.univa.action.BROADCAST"
const val EXTRA_POS_UPDATE_DOWNLOAD_DATA = "com.renleno.lanvolin.univa.extra.downloadurl"
const val POS_UPDATE_STATUS = "com.renleno.lanvolin.univa.STATUS"
const val POS_UPDATE_STATUS_INFO = "com.renleno.lanvolin.univa.STATUS_INFO"
