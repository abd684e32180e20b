/*
 * Converts parsed application and CA key records into device parameter objects by appending tag
 * and value pairs in a fixed order. Empty fields in an application record fall back to defaults.
 * Terminal currency, country and contactless limits are always set to constants rather than taken
 * from the record.
 */
package com.lanvolin.verifonex990.verifone.extensions

import com.lanvolin.epmslib.entities.NibssAID
import com.lanvolin.epmslib.entities.NibssCA
import com.lanvolin.verifonex990.verifone.oem.EMVParamApplication
import com.lanvolin.verifonex990.verifone.oem.EMVParamKey

/**
 * The type argument becomes aidType, and 1 is used when the caller passes none.
 */
fun NibssAID.toEmvParamApp(type: Int = 1): EMVParamApplication {
    return EMVParamApplication().apply {
        flagAppendRemoveClear = 1
        aidType = type
        comment = applicationName
        append(EMVParamApplication.TAG_AID_9F06, AID)                         //AID
        append(EMVParamApplication.TAG_DefaultDDOL_DF14, DDOL)                       //DDOL
        append(EMVParamApplication.TAG_TAC_Default_DF11, tacDefault)                 //tac-default
        append(EMVParamApplication.TAG_TAC_Online_DF12, tacOnline)                   //tac-online
        append(EMVParamApplication.TAG_TAC_Denial_DF13, tacDenial)                   //tac-denial
        append(EMVParamApplication.TAG_ASI_DF01, "00")
        // Each numeric field uses the record's value when it is non-empty, else a default. For
        // example, an empty tflDomestic gives a floor limit of "00000001", while "5000" is passed
        // on as is, without padding.
        var number = if (tflDomestic.length > 0) tflDomestic else "00000001"
        append(EMVParamApplication.TAG_FloorLimit_9F1B, number)                      //TFL
        number = if (offlineThresholdDomestic.length > 0) offlineThresholdDomestic else "100"
        append(EMVParamApplication.TAG_Threshold_DF15, number)                       //Threshold
        number = if (applicationVersion.length > 0) applicationVersion else "00"
        append(EMVParamApplication.TAG_VerNum_9F09, number)                          //App Version
        number = if (maxTargetDomestic.length > 0) maxTargetDomestic else "50"
        append(EMVParamApplication.TAG_MaxTargetPercentage_DF16, number)
        number = if (targetPercentageDomestic.length > 0) targetPercentageDomestic else "20"
        append(EMVParamApplication.TAG_TargetPercentage_DF17, number)
        // TDOL is optional, so an empty one adds no tag at all instead of a tag with an empty
        // value.
        if (TDOL.length > 0) {
            append(EMVParamApplication.TAG_DefaultTDOL_97_Optional, TDOL)
        }
        append(EMVParamApplication.TAG__DF18, "01")
        append(EMVParamApplication.TAG_CurrencyCodeTerm_5F2A, "0566")
        append(EMVParamApplication.TAG_CountryCodeTerm_9F1A, "0566")
        // These contactless limits are the same constants for every application, whatever the
        // record holds.
        append(EMVParamApplication.TAG_CTLSFloorLimit_DF19, "000000100000")
        append(EMVParamApplication.TAG_CTLSTransLimit_DF20, "000999999999")
        append(EMVParamApplication.TAG_CTLSCVMLimit_DF21, "000000100000")
    }
}

fun NibssCA.toEmvParamKey(): EMVParamKey {
    return EMVParamKey().apply {
        comment = keyName
        flagAppendRemoveClear = 1
        append(EMVParamKey.TAG_RID_9F06, RID)
        append(EMVParamKey.TAG_Index_9F22, keyIndex)
        // Every key gets this same fixed expiry value, since nothing from the record is used for
        // expiry.
        append(EMVParamKey.TAG_ExpiryDate_DF05, "3230323931323331")
        append(EMVParamKey.TAG_KEY_DF02, keyAlgorithm)
        append(EMVParamKey.TAG_Exponent_DF04, exponent)
        append(EMVParamKey.TAG_Hash_DF03, hash)
        append(EMVParamKey.TAG_Algorithm_DF07, hashAlgorithm)
    }
}
