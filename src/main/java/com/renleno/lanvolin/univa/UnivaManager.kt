package com.renleno.lanvolin.univa

import android.content.Context
import android.location.LocationManager
import android.os.BatteryManager
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.TelephonyManager

import com.lanvolin.commons.generic.Device
import com.lanvolin.commons.generic.Printer
import com.lanvolin.verifonex990.verifone.printer.VerifonePrinter
import com.renleno.lanvolin.smartPosImpl
import com.renleno.lanvolin.extensions.terminalID

/**
 * Any failed probe leaves its fields as empty strings rather than throwing. The battery level is
 * sent with a percent sign, e.g. 85 becomes "85%".
 */
fun Context.buildCallHomeData(): CallHomeData {
    val batteryManager = getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    val batLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    var networkSignal = ""
    // Any throwable, such as a SecurityException without location permission, leaves
    // locationSignal empty.
    val locationSignal = try {
        val loc = (getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        if (loc != null) {
            loc.toString()
            // Leading space and six decimals, e.g. " 51.500000,-0.120000".
            String.format(" %.6f,%.6f", loc.latitude, loc.longitude)
        } else ""
    } catch (t: Throwable) {
        t.printStackTrace()
        ""
    }
    // Values read before a failure are kept; the rest stay empty.
    var mobileCountryCode = ""
    var mobileNetworkCode = ""
    var localAreaCode = ""
    var cellId = ""
    try {
        val cellInfo = tm.allCellInfo
        // Only the first cell is read. A null or empty list throws here and is caught, so all cell
        // fields stay empty.
        val info = cellInfo[0]
        // Cell types other than GSM and LTE leave the cell fields empty.
        if (info is CellInfoGsm) {
            networkSignal = info.cellSignalStrength.dbm.toString()
            val cellIdentity = info.cellIdentity
            mobileCountryCode = cellIdentity.mcc.toString()
            mobileNetworkCode = cellIdentity.mnc.toString()
            localAreaCode = cellIdentity.lac.toString()
            cellId = cellIdentity.cid.toString()
        } else if (info is CellInfoLte) {
            networkSignal = info.cellSignalStrength.dbm.toString()
            val cellIdentity = info.cellIdentity
            mobileCountryCode = cellIdentity.mcc.toString()
            mobileNetworkCode = cellIdentity.mnc.toString()
            // LTE reports a tracking area code in place of the GSM location area code.
            localAreaCode = cellIdentity.tac.toString()
            cellId = cellIdentity.ci.toString()
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }

    return CallHomeData(
        terminalID = terminalID,
        vxSoftVersion = "1.3.5",
        batLevel = "$batLevel%",
        printerIsOk = smartPosImpl.device == Device.VerifoneX990 && VerifonePrinter(this).status === Printer.Status.OK,
        isSmartPos = smartPosImpl.device !== Device.Generic,
        networkSignal = networkSignal,
        mobileCountryCode = mobileCountryCode,
        mobileNetworkCode = mobileNetworkCode,
        localAreaCode = localAreaCode,
        cellId = cellId,
        locationSignal = locationSignal
    )
}
