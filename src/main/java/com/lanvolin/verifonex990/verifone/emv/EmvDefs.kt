/*
 * Builds the terminal's fixed EMV tables as two top-level arrays, created once when the file's
 * top-level properties are initialised: capKeyArray holds 18 EMVParamKey records for
 * certification-authority public keys, and aidArray holds 15 EMVParamApplication records for card
 * applications. Each record is filled inside apply, so its comment, its flagAppendRemoveClear
 * value and every tag and hex-string pair passed to append are set before it becomes an array
 * element. The tables are linked only by data: in EMV a card application's CA keys are looked up
 * under the 5-byte RID that opens its AID. The arrays and records are mutable and shared by every
 * reader.
 */
package com.lanvolin.verifonex990.verifone.emv

import com.lanvolin.epmslib.extensions.hexString
import com.lanvolin.verifonex990.verifone.oem.EMVParamApplication
import com.lanvolin.verifonex990.verifone.oem.EMVParamKey

/**
 * These are the two values of TAG_ASI_DF01. With 01 the card AID must equal the terminal AID. With
 * 00 a card AID that begins with the terminal AID also matches.
 */
const val FULL_MATCH = "01"
/**
 * Both constants are one-byte hex strings, used only as the TAG_ASI_DF01 value in aidArray. Visa 2
 * is the only entry that passes FULL_MATCH. The other 14 entries pass PARTIAL_MATCH, so their
 * terminal AIDs also act as prefixes for longer card AIDs. Changing one entry's rule changes only
 * how that entry matches; the constants themselves are shared by all entries.
 */
const val PARTIAL_MATCH = "00"

// CA Public keys
val capKeyArray = arrayOf(
    EMVParamKey().apply {
        comment = "AMEX 67"
        // Here the flag is set before the appends, but in aidArray it is set after most of them.
        // Kotlin's apply runs its whole block before returning the record to arrayOf, so anything
        // reading the array sees the value 1 in both cases.
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        // Every key record in capKeyArray appends 03, a one-byte public exponent of 3. Between
        // records, only the modulus, index, RID, hash and expiry vary, and in some records the
        // order of the append calls.
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03"
        ) // Public Key Exponent
        // In EMV a card names its CA key by the pair of RID and this one-byte index. An index
        // therefore has to be unique only within one RID, and several indices below do repeat
        // under different RIDs. Editing an index without its RID, or the reverse, points the
        // record at a different pair.
        append(
            EMVParamKey.TAG_Index_9F22,
            "67" // Public Key Index
        )
        // The RID is 5 bytes, 10 hex characters. The AMEX application A00000002501 in aidArray
        // begins with this same A000000025, which is how EMV ties that application to the two AMEX
        // key records here.
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000025" // RID Registered Application Provider Identifier
        )
        // The modulus is one unbroken hex string with no separate length tag, so its byte length
        // is simply half its character count. In EMV the key's check hash is computed over RID,
        // index, modulus and exponent together, so replacing any one of them needs a matching new
        // DF03 value in the same record.
        append(
            EMVParamKey.TAG_KEY_DF02,
            "C687ADCCF3D57D3360B174E471EDA693AA555DFDC6C8CD394C74BA25CCDF8EABFD1F1CEADFBE2280C9E81F7A058998DC22B7F22576FE84713D0BDD3D34CFCD12FCD0D26901BA74103D075C664DABCCAF57BF789494051C5EC303A2E1D784306D3DB3EB665CD360A558F40B7C05C919B2F0282FE1ED9BF6261AA814648FBC263B14214491DE426D242D65CD1FFF0FBE4D4DAFF5CFACB2ADC7131C9B147EE791956551076270696B75FD97373F1FD7804F"
        ) // CA Public Key
        // The hash is 40 hex characters, that is 20 bytes. All 18 records in this array give a
        // hash of exactly that length.
        append(
            EMVParamKey.TAG_Hash_DF03,
            "52A2907300C8445BF54B970C894691FEADF2D28E"
        )
        // toByteArray encodes the 8-character digit text as UTF-8, one byte per character, and
        // hexString then renders those bytes. The value passed to append is therefore built from
        // the characters' codes, not from the digits packed two to a byte. To change the expiry in
        // these records, edit the plain text and leave the conversion in place.
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20221231".toByteArray().hexString
        )
    },
    EMVParamKey().apply {
        // This is a second record under the same RID A000000025. Its index 0F keeps the
        // RID-and-index pair distinct from AMEX 67, so both keys can be listed side by side.
        comment = "AMEX 0F"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03"
        ) // Public Key Exponent
        append(
            EMVParamKey.TAG_Index_9F22,
            "0F" // Public Key Index
        )
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000025" // RID Registered Application Provider Identifier
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "C8D5AC27A5E1FB89978C7C6479AF993AB3800EB243996FBB2AE26B67B23AC482C4B746005A51AFA7D2D83E894F591A2357B30F85B85627FF15DA12290F70F05766552BA11AD34B7109FA49DE29DCB0109670875A17EA95549E92347B948AA1F045756DE56B707E3863E59A6CBE99C1272EF65FB66CBB4CFF070F36029DD76218B21242645B51CA752AF37E70BE1A84FF31079DC0048E928883EC4FADD497A719385C2BBBEBC5A66AA5E5655D18034EC5"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "A73472B3AB557493A9BC2179CC8014053B12BAB4"
        )
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20221231".toByteArray().hexString
        )
    },
    EMVParamKey().apply {
        // This is the first of eight records under RID A000000333, with indices 02, 03, 04, 08,
        // 09, 0A, 0B and 0C. The UnionPay application A0000003330101 in aidArray starts with this
        // RID.
        comment = "PBOC credit or debit Live"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03"
        ) // Public Key Exponent
        append(EMVParamKey.TAG_Index_9F22, "02") // Public Key Index
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000333" // RID for AID
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "A3767ABD1B6AA69D7F3FBF28C092DE9ED1E658BA5F0909AF7A1CCD907373B7210FDEB16287BA8E78E1529F443976FD27F991EC67D95E5F4E96B127CAB2396A94D6E45CDA44CA4C4867570D6B07542F8D4BF9FF97975DB9891515E66F525D2B3CBEB6D662BFB6C3F338E93B02142BFC44173A3764C56AADD202075B26DC2F9F7D7AE74BD7D00FD05EE430032663D27A57"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "03BB335A8549A03B87AB089D006F60852E4B8060"
        )
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20211231".toByteArray().hexString
        )
    },
    EMVParamKey().apply {
        // This record and the next four call append in a different order from the records above:
        // RID before index, and expiry before key. They still supply the same six tags.
        comment = "PBOC credit or debit Live"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000333" // RID for AID
        )
        append(EMVParamKey.TAG_Index_9F22, "03") // Public Key Index
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20241231".toByteArray().hexString
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "B0627DEE87864F9C18C13B9A1F025448BF13C58380C91F4CEBA9F9BCB214FF8414E9B59D6ABA10F941C7331768F47B2127907D857FA39AAF8CE02045DD01619D689EE731C551159BE7EB2D51A372FF56B556E5CB2FDE36E23073A44CA215D6C26CA68847B388E39520E0026E62294B557D6470440CA0AEFC9438C923AEC9B2098D6D3A1AF5E8B1DE36F4B53040109D89B77CAFAF70C26C601ABDF59EEC0FDC8A99089140CD2E817E335175B03B7AA33D"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "87F0CD7C0E86F38F89A66F8C47071A8B88586F26"
        )
    },
    EMVParamKey().apply {
        comment = "PBOC credit or debit Live"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000333" // RID for AID
        )
        append(EMVParamKey.TAG_Index_9F22, "04") // Public Key Index
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20241231".toByteArray().hexString
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "BC853E6B5365E89E7EE9317C94B02D0ABB0DBD91C05A224A2554AA29ED9FCB9D86EB9CCBB322A57811F86188AAC7351C72BD9EF196C5A01ACEF7A4EB0D2AD63D9E6AC2E7836547CB1595C68BCBAFD0F6728760F3A7CA7B97301B7E0220184EFC4F653008D93CE098C0D93B45201096D1ADFF4CF1F9FC02AF759DA27CD6DFD6D789B099F16F378B6100334E63F3D35F3251A5EC78693731F5233519CDB380F5AB8C0F02728E91D469ABD0EAE0D93B1CC66CE127B29C7D77441A49D09FCA5D6D9762FC74C31BB506C8BAE3C79AD6C2578775B95956B5370D1D0519E37906B384736233251E8F09AD79DFBE2C6ABFADAC8E4D8624318C27DAF1"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "F527081CF371DD7E1FD4FA414A665036E0F5E6E5"
        )
    },
    EMVParamKey().apply {
        comment = "PBOC credit or debit Live"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000333" // RID for AID
        )
        // Index 08 also appears on the Visa 08 record under RID A000000003, and index 09 on Visa
        // 09. Only the RID tells such records apart, so a typo in the RID silently files the key
        // under another scheme's pair.
        append(EMVParamKey.TAG_Index_9F22, "08") // Public Key Index
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20301231".toByteArray().hexString
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "B61645EDFD5498FB246444037A0FA18C0F101EBD8EFA54573CE6E6A7FBF63ED21D66340852B0211CF5EEF6A1CD989F66AF21A8EB19DBD8DBC3706D135363A0D683D046304F5A836BC1BC632821AFE7A2F75DA3C50AC74C545A754562204137169663CFCC0B06E67E2109EBA41BC67FF20CC8AC80D7B6EE1A95465B3B2657533EA56D92D539E5064360EA4850FED2D1BF"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "EE23B616C95C02652AD18860E48787C079E8E85A"
        )
    },
    EMVParamKey().apply {
        comment = "PBOC credit or debit Live"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000333" // RID for AID
        )
        append(EMVParamKey.TAG_Index_9F22, "09") // Public Key Index
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20301231".toByteArray().hexString
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "EB374DFC5A96B71D2863875EDA2EAFB96B1B439D3ECE0B1826A2672EEEFA7990286776F8BD989A15141A75C384DFC14FEF9243AAB32707659BE9E4797A247C2F0B6D99372F384AF62FE23BC54BCDC57A9ACD1D5585C303F201EF4E8B806AFB809DB1A3DB1CD112AC884F164A67B99C7D6E5A8A6DF1D3CAE6D7ED3D5BE725B2DE4ADE23FA679BF4EB15A93D8A6E29C7FFA1A70DE2E54F593D908A3BF9EBBD760BBFDC8DB8B54497E6C5BE0E4A4DAC29E5"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "A075306EAB0045BAF72CDD33B3B678779DE1F527"
        )
    },
    EMVParamKey().apply {
        comment = "PBOC credit or debit Live"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000333" // RID for AID
        )
        append(EMVParamKey.TAG_Index_9F22, "0A") // Public Key Index
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20301231".toByteArray().hexString
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "B2AB1B6E9AC55A75ADFD5BBC34490E53C4C3381F34E60E7FAC21CC2B26DD34462B64A6FAE2495ED1DD383B8138BEA100FF9B7A111817E7B9869A9742B19E5C9DAC56F8B8827F11B05A08ECCF9E8D5E85B0F7CFA644EFF3E9B796688F38E006DEB21E101C01028903A06023AC5AAB8635F8E307A53AC742BDCE6A283F585F48EF"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "C88BE6B2417C4F941C9371EA35A377158767E4E3"
        )
    },
    EMVParamKey().apply {
        // The 0B and 0C records differ from the other PBOC records in two ways: each appends a
        // DF07 value, and each gives DF05 as a hex literal.
        comment = "PBOC credit or debit"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000333" // RID for AID
        )
        append(EMVParamKey.TAG_Index_9F22, "0B") // Public Key Index
        // This is a 16-character hex literal, not built from text with toByteArray().hexString as
        // in most other records. Any edit must be made directly in hex form.
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "3230323931323331"
        )
        // Only the 0B and 0C records append DF07; the other 16 key records leave this tag out.
        append(
            EMVParamKey.TAG_Algorithm_DF07,
            "01"
        ) // Public Key Hash Algorithm Indicator
        append(
            EMVParamKey.TAG_KEY_DF02,
            "CF9FDF46B356378E9AF311B0F981B21A1F22F250FB11F55C958709E3C7241918293483289EAE688A094C02C344E2999F315A72841F489E24B1BA0056CFAB3B479D0E826452375DCDBB67E97EC2AA66F4601D774FEAEF775ACCC621BFEB65FB0053FC5F392AA5E1D4C41A4DE9FFDFDF1327C4BB874F1F63A599EE3902FE95E729FD78D4234DC7E6CF1ABABAA3F6DB29B7F05D1D901D2E76A606A8CBFFFFECBD918FA2D278BDB43B0434F5D45134BE1C2781D157D501FF43E5F1C470967CD57CE53B64D82974C8275937C5D8502A1252A8A5D6088A259B694F98648D9AF2CB0EFD9D943C69F896D49FA39702162ACB5AF29B90BADE005BC157"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(
            EMVParamKey.TAG_Hash_DF03,
            "BD331F9996A490B33C13441066A09AD3FEB5F66C"
        )
    },
    EMVParamKey().apply {
        // Index 0C is also used by the JCB 0C record under RID A000000065, another place where
        // only the RID separates two keys.
        comment = "PBOC credit or debit"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000333" // RID for AID
        )
        append(EMVParamKey.TAG_Index_9F22, "0C") // Public Key Index
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "3230323931323331"
        )
        append(
            EMVParamKey.TAG_Algorithm_DF07, "01"
        ) // Public Key Hash Algorithm Indicator
        append(
            EMVParamKey.TAG_KEY_DF02,
            "DED9E1BC8E749CAD749484BFB472445BC81FFAA89707648C342AA30D1BE60D5ED0F6CEABA25C683D4503CB11CAF91A39727593CF2BEEAE8032EFACC44FDF8DA31D6007139D4595E8655C7495CF46A9D593A83E3C65B2CBF2AF1EEA02D1F96951A946616B5AB21CA0BF34D12D05F6AE183508A7AC7A46913BDCE5FDC3914CA750018B130CA5BAD49AD8C02291ACA5CFFD"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(
            EMVParamKey.TAG_Hash_DF03,
            "D7DD7AAC8B67A9A3CC72F35F5D96F265E16EB3FE"
        )
    },
    EMVParamKey().apply {
        // The Mastercard records use RID A000000004, which opens the AIDs A0000000041010,
        // A0000000043060 and A0000000046010 in aidArray. Index 05 here is reused by Verve 05 under
        // RID A000000371.
        comment = "Mastercard 05"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(EMVParamKey.TAG_Index_9F22, "05") // Public Key Index
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000004" // RID Registered Application Provider Identifier
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "B8048ABC30C90D976336543E3FD7091C8FE4800DF820ED55E7E94813ED00555B573FECA3D84AF6131A651D66CFF4284FB13B635EDD0EE40176D8BF04B7FD1C7BACF9AC7327DFAA8AA72D10DB3B8E70B2DDD811CB4196525EA386ACC33C0D9D4575916469C4E4F53E8E1C912CC618CB22DDE7C3568E90022E6BBA770202E4522A2DD623D180E215BD1D1507FE3DC90CA310D27B3EFCCD8F83DE3052CAD1E48938C68D095AAC91B5F37E28BB49EC7ED597"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "EBFA0D5D06D8CE702DA3EAE890701D45E274C845"
        )
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20241231".toByteArray().hexString
        )
    },
    EMVParamKey().apply {
        comment = "Mastercard 06"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(EMVParamKey.TAG_Index_9F22, "06") // Public Key Index
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000004" // RID Registered Application Provider Identifier
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "CB26FC830B43785B2BCE37C81ED334622F9622F4C89AAE641046B2353433883F307FB7C974162DA72F7A4EC75D9D657336865B8D3023D3D645667625C9A07A6B7A137CF0C64198AE38FC238006FB2603F41F4F3BB9DA1347270F2F5D8C606E420958C5F7D50A71DE30142F70DE468889B5E3A08695B938A50FC980393A9CBCE44AD2D64F630BB33AD3F5F5FD495D31F37818C1D94071342E07F1BEC2194F6035BA5DED3936500EB82DFDA6E8AFB655B1EF3D0D7EBF86B66DD9F29F6B1D324FE8B26CE38AB2013DD13F611E7A594D675C4432350EA244CC34F3873CBA06592987A1D7E852ADC22EF5A2EE28132031E48F74037E3B34AB747F"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "F910A1504D5FFB793D94F3B500765E1ABCAD72D9"
        )
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20281231".toByteArray().hexString
        )
    },
    EMVParamKey().apply {
        // RID A000000003 opens four AIDs in aidArray: A0000000031010, A0000000032010,
        // A0000000033010 and A0000000032020. Visa 08 and Visa 09 are the two keys filed under it.
        comment = "Visa 08"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(EMVParamKey.TAG_Index_9F22, "08") // Public Key Index
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000003" // RID Registered Application Provider Identifier
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "D9FD6ED75D51D0E30664BD157023EAA1FFA871E4DA65672B863D255E81E137A51DE4F72BCC9E44ACE12127F87E263D3AF9DD9CF35CA4A7B01E907000BA85D24954C2FCA3074825DDD4C0C8F186CB020F683E02F2DEAD3969133F06F7845166ACEB57CA0FC2603445469811D293BFEFBAFAB57631B3DD91E796BF850A25012F1AE38F05AA5C4D6D03B1DC2E568612785938BBC9B3CD3A910C1DA55A5A9218ACE0F7A21287752682F15832A678D6E1ED0B"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "20D213126955DE205ADC2FD2822BD22DE21CF9A8"
        )
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20241231".toByteArray().hexString
        )
    },
    EMVParamKey().apply {
        comment = "Visa 09"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(EMVParamKey.TAG_Index_9F22, "09") // Public Key Index
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000003" // RID Registered Application Provider Identifier
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "9D912248DE0A4E39C1A7DDE3F6D2588992C1A4095AFBD1824D1BA74847F2BC4926D2EFD904B4B54954CD189A54C5D1179654F8F9B0D2AB5F0357EB642FEDA95D3912C6576945FAB897E7062CAA44A4AA06B8FE6E3DBA18AF6AE3738E30429EE9BE03427C9D64F695FA8CAB4BFE376853EA34AD1D76BFCAD15908C077FFE6DC5521ECEF5D278A96E26F57359FFAEDA19434B937F1AD999DC5C41EB11935B44C18100E857F431A4A5A6BB65114F174C2D7B59FDF237D6BB1DD0916E644D709DED56481477C75D95CDD68254615F7740EC07F330AC5D67BCD75BF23D28A140826C026DBDE971A37CD3EF9B8DF644AC385010501EFC6509D7A41"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "1FF80A40173F52D7D27E0F26A146A1C8CCB29046"
        )
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20281231".toByteArray().hexString
        )
    },
    EMVParamKey().apply {
        // RID A000000065 opens the JCB application A0000000651010 in aidArray. This record and JCB
        // 0E are the two keys under it, with indices 0C and 0E.
        comment = "JCB 0C"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(
            EMVParamKey.TAG_Index_9F22,
            "0C" // Public Key Index
        )
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000065" // RID Registered Application Provider Identifier
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "ADF05CD4C5B490B087C3467B0F3043750438848461288BFEFD6198DD576DC3AD7A7CFA07DBA128C247A8EAB30DC3A30B02FCD7F1C8167965463626FEFF8AB1AA61A4B9AEF09EE12B009842A1ABA01ADB4A2B170668781EC92B60F605FD12B2B2A6F1FE734BE510F60DC5D189E401451B62B4E06851EC20EBFF4522AACC2E9CDC89BC5D8CDE5D633CFD77220FF6BBD4A9B441473CC3C6FEFC8D13E57C3DE97E1269FA19F655215B23563ED1D1860D8681"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "CD82812F9E844048F48ED56ED84EFB3267E870F8"
        )
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20191231".toByteArray().hexString
        )
    },
    EMVParamKey().apply {
        comment = "JCB 0E"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(
            EMVParamKey.TAG_Index_9F22,
            "0E" // Public Key Index
        )
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000065" // RID Registered Application Provider Identifier
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "AEED55B9EE00E1ECEB045F61D2DA9A66AB637B43FB5CDBDB22A2FBB25BE061E937E38244EE5132F530144A3F268907D8FD648863F5A96FED7E42089E93457ADC0E1BC89C58A0DB72675FBC47FEE9FF33C16ADE6D341936B06B6A6F5EF6F66A4EDD981DF75DA8399C3053F430ECA342437C23AF423A211AC9F58EAF09B0F837DE9D86C7109DB1646561AA5AF0289AF5514AC64BC2D9D36A179BB8A7971E2BFA03A9E4B847FD3D63524D43A0E8003547B94A8A75E519DF3177D0A60BC0B4BAB1EA59A2CBB4D2D62354E926E9C7D3BE4181E81BA60F8285A896D17DA8C3242481B6C405769A39D547C74ED9FF95A70A796046B5EFF36682DC29"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "A163724B2CB923376367BBE06B09C03F136F4393"
        )
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20191231".toByteArray().hexString
        )
    },
    EMVParamKey().apply {
        // RID A000000371 opens the VERVE application A0000003710001 in aidArray. Verve 05 and
        // Verve 06 reuse the indices 05 and 06 of the Mastercard records and are told apart from
        // them only by RID.
        comment = "Verve 05"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(EMVParamKey.TAG_Index_9F22, "05") // Public Key Index
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000371" // RID Registered Application Provider Identifier
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "B036A8CAE0593A480976BFE84F8A67759E52B3D9F4A68CCC37FE720E594E5694CD1AE20E1B120D7A18FA5C70E044D3B12E932C9BBD9FDEA4BE11071EF8CA3AF48FF2B5DDB307FC752C5C73F5F274D4238A92B4FCE66FC93DA18E6C1CC1AA3CFAFCB071B67DAACE96D9314DB494982F5C967F698A05E1A8A69DA931B8E566270F04EAB575F5967104118E4F12ABFF9DEC92379CD955A10675282FE1B60CAD13F9BB80C272A40B6A344EA699FB9EFA6867"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "676822D335AB0D2C3848418CB546DF7B6A6C32C0"
        )
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20241231".toByteArray().hexString
        )
    },
    EMVParamKey().apply {
        comment = "Verve 06"
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            EMVParamKey.TAG_Exponent_DF04,
            "03" // Public Key Exponent
        )
        append(EMVParamKey.TAG_Index_9F22, "06") // Public Key Index
        append(
            EMVParamKey.TAG_RID_9F06,
            "A000000371" // RID Registered Application Provider Identifier
        )
        append(
            EMVParamKey.TAG_KEY_DF02,
            "D2DA0134B4DFC93A75EE8960C99896D50A91527B87BA7B16CDB77E5B6FDB750EB70B54026CADDA1D562C77A2C6DA541E94BC415D43E68489B16980F2E887C09E4CF90E2E639B179277BBA0E982CCD1F80521D1457209125B3ABCD309E1B92B5AEDA2EB1CBF933BEAD9CE7365E52B7D17FCB405AA28E5DE6AA3F08E764F745E70859ABCBA41E570A6E4367B3D6FECE723B73ABF3EB53DCDE3816E8A813460447021509D0DFDF2EEEE74CC35485FB55C26836EB3BF9C7DEBEE6C0B77B7BE059233801CF76B321FCA25FB1E63117AE1865E23161EC39D7B1FB84256C2BE72BF8EC771548DB9F00BEF77C509FADA15E2B53FF950D383F96211D3"
        ) // CA Public Key
        append(
            EMVParamKey.TAG_Hash_DF03,
            "F5BAB84ECE5F8BD45511E5CA861B80C7E6C51F55"
        )
        append(
            EMVParamKey.TAG_ExpiryDate_DF05,
            "20281231".toByteArray().hexString
        )
    }
)

// Application List
val aidArray = arrayOf(
    EMVParamApplication().apply {
        // The AID is RID A000000003 followed by PIX 1010, 7 bytes in all. The RID part is what
        // links this application to the Visa 08 and Visa 09 key records. The comment label is
        // assigned only after this and the version append, which makes no difference to the
        // finished record because apply completes first.
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A0000000031010" // Application ID
        )
        // The version number is two bytes. The first five entries use 0200, the four
        // Mastercard-labelled entries 0002, and UnionPay, JCB, TBA and VERVE 0020. MCCS uses 008C
        // and AMEX 0001.
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0200" // Version Num
        )
        comment = "Visa 1"
        append(
            EMVParamApplication.TAG_ASI_DF01,
            PARTIAL_MATCH // The 0 means partial name selection, the 1 means full name selection.
        )
        // EMV defines 9F1B as a 4-byte binary amount, so 00000000 is a floor limit of zero. With
        // zero, any positive amount is over the limit at the EMV floor-limit check. Only the JCB
        // and AMEX entries set a nonzero value.
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00000000"
        )
        // In EMV, the threshold and the two target percentages below drive random transaction
        // selection. All three are zero here. JCB is the only entry in aidArray that sets them to
        // nonzero values.
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        // The three terminal action codes are 5-byte masks, the same size as the TVR. In EMV, a
        // TVR bit that is also set in Denial declines offline. One set in Online sends the
        // transaction online when the terminal can go online. One set in Default decides the
        // outcome when it cannot.
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0010000000"
        )
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "DC4004F800"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "DC4000A800"
        )
        // A DOL is a run of tag-and-length pairs: here 9F1A 02, 95 05, 9A 03 and 9C 01, so the
        // data built from it is 2+5+3+1 = 11 bytes. Tag 9F1A is the same country code this entry
        // appends below. In EMV the terminal falls back on this default only when the card
        // supplies no TDOL of its own.
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F1A0295059A039C01"
        )
        // This DDOL asks for a single object, tag 9F37 with length 4, giving 4 bytes. In EMV it is
        // used for dynamic data authentication only when the card provides no DDOL. All 15 entries
        // append this same value.
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        // The country code is two bytes, and all 15 entries append the same 0288. The currency
        // code that follows is the value that differs between entries.
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        // 0936 is appended by the five Visa-labelled entries, the four Mastercard-labelled ones,
        // UnionPay and VERVE. JCB, TBA, MCCS and AMEX append 0840 instead, so this tag and the
        // amount-related limits of those four entries must be changed together if they are
        // aligned.
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0936"
        )
        // The terminal type, capabilities and additional capabilities take 1, 3 and 5 bytes. 9F35
        // is 22 and 9F40 is F000F0A001 in all 15 entries; only 9F33 varies between them.
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F0C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        // 9F7B is present on 12 of the 15 entries. TBA, MCCS and AMEX leave it out.
        append(
            EMVParamApplication.TAG_ECTransLimit_9F7B,
            "000000001388"
        )
        // The three contactless limits DF20, DF19 and DF21 are each 12 hex characters. Most
        // entries use 5000, 500 and 500 in these digits. UnionPay sets DF19 to zero, AMEX uses
        // 1500, 1200 and 1000, MCCS uses 5000, 501 and 149998, and TBA appends none of the three.
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000005000"
        )
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000000500"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000000500"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        // DF1B, TAG__DF04 and DF1A are 6-byte values that are all zeros in every one of the 15
        // entries. DF1B and DF1A are passed to append as raw hex numbers rather than named
        // constants.
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        // The TTQ is 4 bytes. The five entries from Visa 1 to Visa 3 append 27004080, AMEX appends
        // 22004080, and the remaining entries append no 9F66 at all.
        append(
            EMVParamApplication.TAG_TTQ_9F66,
            "27004080"
        )
        // TAG__DF18 is appended with 01 in every one of the 15 entries, always as the last or
        // nearly last call of the block.
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
    },
    EMVParamApplication().apply {
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A0000000032010" // Application ID
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0200" // Version Num
        )
        comment = "Visa 2"
        // This is the only entry using FULL_MATCH, so the card AID must equal A0000000032010
        // exactly. A card AID that merely begins with it, such as A000000003201001, would match
        // Visa 1-style prefix entries but not this one.
        append(
            EMVParamApplication.TAG_ASI_DF01,
            FULL_MATCH // The 0 means partial name selection, the 1 means full name selection.
        )
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0010000000"
        )
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "DC4004F800"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "DC4000A800"
        )
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F1A0295059A039C01"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0936"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F0C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        append(
            EMVParamApplication.TAG_ECTransLimit_9F7B,
            "000000001388"
        )
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000005000"
        )
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000000500"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000000500"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG_TTQ_9F66,
            "27004080"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
    },
    EMVParamApplication().apply {
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A0000000033010" // Application ID
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0200" // Version Num
        )
        comment = "Visa Interlink"
        append(
            EMVParamApplication.TAG_ASI_DF01,
            PARTIAL_MATCH // The 0 means partial name selection, the 1 means full name selection.
        )
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        // Interlink keeps the Online mask DC4004F800 shared with Visa 1 and 2 but sets Denial and
        // Default to all zeros. V PAY, Visa 3 and MCCS use this same trio of values.
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0000000000"
        )
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "DC4004F800"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "0000000000"
        )
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F1A0295059A039C01"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0936"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F0C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        append(
            EMVParamApplication.TAG_ECTransLimit_9F7B,
            "000000001388"
        )
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000005000"
        )
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000000500"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000000500"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG_TTQ_9F66,
            "27004080"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
    },
    EMVParamApplication().apply {
        // A0000000032020 shares its first 6 bytes with Visa 2's A0000000032010 and differs in the
        // last byte. Under PARTIAL_MATCH, card AIDs beginning with A0000000032020 fall to this
        // entry rather than Visa 2.
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A0000000032020" // Application ID
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0200" // Version Num
        )
        comment = "V PAY"
        append(
            EMVParamApplication.TAG_ASI_DF01,
            PARTIAL_MATCH // The 0 means partial name selection, the 1 means full name selection.
        )
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0000000000"
        )
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "DC4004F800"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "0000000000"
        )
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F1A0295059A039C01"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0936"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F0C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        append(
            EMVParamApplication.TAG_ECTransLimit_9F7B,
            "000000001388"
        )
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000005000"
        )
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000000500"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000000500"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG_TTQ_9F66,
            "27004080"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
    },
    EMVParamApplication().apply {
        // A000000308 is 5 bytes, shorter than the 7-byte AIDs above. Under PARTIAL_MATCH it
        // matches every card AID that begins with these 5 bytes, for example A0000003081010.
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A000000308" // Application ID
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0200" // Version Num
        )
        comment = "Visa 3"
        append(
            EMVParamApplication.TAG_ASI_DF01,
            PARTIAL_MATCH // The 0 means partial name selection, the 1 means full name selection.
        )
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0000000000"
        )
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "DC4004F800"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "0000000000"
        )
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F1A0295059A039C01"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0936"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F0C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        append(
            EMVParamApplication.TAG_ECTransLimit_9F7B,
            "000000001388"
        )
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000005000"
        )
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000000500"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000000500"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG_TTQ_9F66,
            "27004080"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
    },
    EMVParamApplication().apply {
        // The AID is RID A000000004 followed by PIX 1010. The RID links this entry to the
        // Mastercard 05 and 06 key records.
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A0000000041010" // Application ID
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0002" // Version Num
        )
        comment = "MasterCard M-Chip"
        append(EMVParamApplication.TAG_ASI_DF01, PARTIAL_MATCH)
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0000000000"
        )
        // The Online mask FE50BCF800 and Default mask FE50BCA000 are shared by M-Chip, MasterCard
        // 4 and MasterCard 5. Maestro uses its own values.
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "FE50BCF800"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "FE50BCA000"
        )
        // This longer DOL reads 9F02 06, 5F2A 02, 9A 03, 9C 01, 95 05 and 9F37 04, giving
        // 6+2+3+1+5+4 = 21 bytes. It is used by the four Mastercard-labelled entries and by VERVE.
        // Tag 5F2A is the currency code this entry also appends.
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F02065F2A029A039C0195059F3704"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0936"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        // E0F8C8 is used by the four Mastercard-labelled entries. It differs from the E0F0C8 of
        // every other entry only in the middle byte.
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F8C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        append(
            EMVParamApplication.TAG_ECTransLimit_9F7B,
            "000000001388"
        )
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000005000"
        )
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000000500"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000000500"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
        // All four Mastercard-labelled entries append 0xDF8118 as 70 and an 8-byte 9F1D. 9F1D is
        // 0CF8800000000000 for M-Chip and MasterCard 5, and 4CF8800000000000 for Maestro and
        // MasterCard 4. None of these four entries appends a 9F66.
        append(
            0xDF8118,
            "70"
        )
        append(
            0x9F1D,
            "0CF8800000000000"
        )
    },
    EMVParamApplication().apply {
        // A0000000043060 shares RID A000000004 with M-Chip but has PIX 3060. It is a separate
        // prefix, so card AIDs starting with it match this entry and not M-Chip.
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A0000000043060" // Application ID
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0002" // Version Num
        )
        comment = "MasterCard Maestro"
        append(EMVParamApplication.TAG_ASI_DF01, PARTIAL_MATCH)
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        // Maestro's Denial 0000800000, together with the identical Online and Default value
        // F45004800C, appears in no other entry.
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0000800000"
        )
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "F45004800C"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "F45004800C"
        )
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F02065F2A029A039C0195059F3704"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0936"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F8C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        append(
            EMVParamApplication.TAG_ECTransLimit_9F7B,
            "000000001388"
        )
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000005000"
        )
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000000500"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000000500"
        )
        // In this entry 9F1D is appended before the flag assignment, not after it as in the other
        // Mastercard-labelled entries. The record that apply hands back holds the same tags either
        // way.
        append(
            0x9F1D,
            "4CF8800000000000"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
        append(
            0xDF8118,
            "70"
        )
        // 0xDF811B with BF is appended only in the Maestro entry.
        append(
            0xDF811B,
            "BF"
        )
    },
    EMVParamApplication().apply {
        // Apart from its AID and its 9F1D value, this entry appends exactly the same values as the
        // M-Chip entry. Keep the two in step if a shared Mastercard setting changes.
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A0000000046010" // Application ID
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0002" // Version Num
        )
        comment = "MasterCard 4"
        append(EMVParamApplication.TAG_ASI_DF01, PARTIAL_MATCH)
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0000000000"
        )
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "FE50BCF800"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "FE50BCA000"
        )
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F02065F2A029A039C0195059F3704"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0936"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F8C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        append(
            EMVParamApplication.TAG_ECTransLimit_9F7B,
            "000000001388"
        )
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000005000"
        )
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000000500"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000000500"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
        append(
            0xDF8118,
            "70"
        )
        append(
            0x9F1D,
            "4CF8800000000000"
        )
    },
    EMVParamApplication().apply {
        // Apart from its AID, this entry appends the same values as M-Chip, including 9F1D
        // 0CF8800000000000. Its AID opens with A000000010 rather than A000000004, so it draws on
        // keys under that RID, not on the Mastercard records in capKeyArray.
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A0000000101030" // Application ID
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0002" // Version Num
        )
        comment = "MasterCard 5"
        append(EMVParamApplication.TAG_ASI_DF01, PARTIAL_MATCH)
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0000000000"
        )
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "FE50BCF800"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "FE50BCA000"
        )
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F02065F2A029A039C0195059F3704"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0936"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F8C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        append(
            EMVParamApplication.TAG_ECTransLimit_9F7B,
            "000000001388"
        )
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000005000"
        )
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000000500"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000000500"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
        append(
            0xDF8118,
            "70"
        )
        append(
            0x9F1D,
            "0CF8800000000000"
        )
    },
    EMVParamApplication().apply {
        // The AID is RID A000000333 followed by PIX 0101. This links it to the eight PBOC key
        // records in capKeyArray.
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A0000003330101" // Application ID
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0020" // Version Num
        )
        comment = "UnionPay"
        append(
            EMVParamApplication.TAG_ASI_DF01,
            PARTIAL_MATCH // The 0 means partial name selection, the 1 means full name selection.
        )
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0010000000"
        )
        // UnionPay uses FC78FCF8F0 for both Online and Default, a pair shared only with TBA.
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "FC78FCF8F0"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "FC78FCF8F0"
        )
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F1A0295059A039C01"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0936"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F0C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        append(
            EMVParamApplication.TAG_ECTransLimit_9F7B,
            "000000001388"
        )
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000005000"
        )
        // This DF19 of all zeros is the only zero contactless floor value in aidArray. Most other
        // entries use 500 in these digits.
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000000500"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
    },
    EMVParamApplication().apply {
        // RID A000000065 with PIX 1010 links this entry to the JCB 0C and 0E key records.
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A0000000651010" // Application ID
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0020" // Version Num
        )
        comment = "JCB"
        append(EMVParamApplication.TAG_ASI_DF01, PARTIAL_MATCH)
        // Read as EMV's 4-byte binary amount, 00001000 is 4096 in the transaction's minor units.
        // Amounts below it can stay within the offline floor.
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00001000"
        )
        // 000001F4 read as a 4-byte binary number is 500. That makes JCB the only entry whose
        // random-selection threshold is not zero.
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "000001F4"
        )
        // JCB is the only entry with nonzero target percentages, 10 here and 30 for the maximum
        // below. Every other entry appends 00 for both.
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "10"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "30"
        )
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0010000000"
        )
        // The trio of Denial 0010000000, Online FC60ACF800 and Default FC6024A800 is identical in
        // the JCB and AMEX entries.
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "FC60ACF800"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "FC6024A800"
        )
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F1A0295059A039C01"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0840"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F0C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        append(
            EMVParamApplication.TAG_ECTransLimit_9F7B,
            "000000001388"
        )
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000005000"
        )
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000000500"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000000500"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
    },
    EMVParamApplication().apply {
        // TBA's 5-byte AID A000000677 is the only one also appended under TAG__9F5A, with the same
        // value. Changing one without the other leaves the two tags out of step.
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A000000677" // Application ID
        )
        append(
            EMVParamApplication.TAG__9F5A,
            "A000000677"
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0020" // Version Num
        )
        comment = "TBA"
        append(EMVParamApplication.TAG_ASI_DF01, PARTIAL_MATCH)
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0010000000"
        )
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "FC78FCF8F0"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "FC78FCF8F0"
        )
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F1A0295059A039C01"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0840"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F0C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        // TBA appends no 9F7B, no DF19, DF20 or DF21 limits and no 9F66. Its record carries fewer
        // tags than any other entry.
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
    },
    EMVParamApplication().apply {
        // MCCS's AID is RID A000000615 with PIX 0001. Its version 008C appears in no other entry.
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A0000006150001" // Application ID
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "008C" // Version Num
        )
        comment = "MCCS"
        append(EMVParamApplication.TAG_ASI_DF01, PARTIAL_MATCH)
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0000000000"
        )
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "DC4004F800"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "0000000000"
        )
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F1A0295059A039C01"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0840"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F0C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000005000"
        )
        // MCCS uses DF19 000000000501 and DF21 000000149998, unlike the round 500 values of most
        // entries. Its DF20 of 5000 matches the common value.
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000000501"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000149998"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
    },
    EMVParamApplication().apply {
        // The AMEX AID A00000002501 is 6 bytes: RID A000000025 and a one-byte PIX 01. That RID
        // ties it to the AMEX 67 and 0F key records.
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A00000002501" // Application ID
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0001" // Version Num
        )
        comment = "AMEX"
        append(EMVParamApplication.TAG_ASI_DF01, PARTIAL_MATCH)
        // Read as EMV's 4-byte binary amount, 00003A98 is 3×4096 + 10×256 + 9×16 + 8 = 15000. That
        // is the largest floor limit in aidArray.
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00003A98"
        )
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0010000000"
        )
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "FC60ACF800"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "FC6024A800"
        )
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F1A0295059A039C01"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0840"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F0C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        // AMEX sets DF20, DF19 and DF21 to 1500, 1200 and 1000 in these digits. Those are lower
        // than the common 5000, 500 and 500 for the transaction limit and higher for the other
        // two.
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000001500"
        )
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000001200"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000001000"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        // AMEX is the only entry outside the first five to append a TTQ. Its 22004080 differs from
        // their 27004080 only in the first byte.
        append(
            EMVParamApplication.TAG_TTQ_9F66,
            "22004080"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
    },
    EMVParamApplication().apply {
        // RID A000000371 with PIX 0001 links this entry to the Verve 05 and 06 key records.
        append(
            EMVParamApplication.TAG_AID_9F06,
            "A0000003710001" // Application ID
        )
        append(
            EMVParamApplication.TAG_VerNum_9F09,
            "0020" // Version Num
        )
        comment = "VERVE"
        append(
            EMVParamApplication.TAG_ASI_DF01,
            PARTIAL_MATCH // The 0 means partial name selection, the 1 means full name selection.
        )
        append(
            EMVParamApplication.TAG_FloorLimit_9F1B,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_Threshold_DF15,
            "00000000"
        )
        append(
            EMVParamApplication.TAG_TargetPercentage_DF17,
            "00"
        )
        append(
            EMVParamApplication.TAG_MaxTargetPercentage_DF16,
            "00"
        )
        // VERVE combines a Denial of all zeros with the Online DC4004F800 and Default DC4000A800
        // used by Visa 1 and 2. No other entry has exactly this combination.
        append(
            EMVParamApplication.TAG_TAC_Denial_DF13,
            "0000000000"
        )
        append(
            EMVParamApplication.TAG_TAC_Online_DF12,
            "DC4004F800"
        )
        append(
            EMVParamApplication.TAG_TAC_Default_DF11,
            "DC4000A800"
        )
        // VERVE uses the 21-byte Mastercard-style default TDOL rather than the 11-byte one of the
        // other 0936 entries. The TDOL therefore also pulls 9F02, 5F2A and 9F37.
        append(
            EMVParamApplication.TAG_DefaultTDOL_97_Optional,
            "9F02065F2A029A039C0195059F3704"
        )
        append(
            EMVParamApplication.TAG_DefaultDDOL_DF14,
            "9F3704"
        )
        append(
            EMVParamApplication.TAG_CountryCodeTerm_9F1A,
            "0288"
        )
        append(
            EMVParamApplication.TAG_CurrencyCodeTerm_5F2A,
            "0936"
        )
        append(
            EMVParamApplication.TAG_AppTerminalType_9F35,
            "22"
        )
        append(
            EMVParamApplication.TAG_AppTermCap_9F33,
            "E0F0C8"
        )
        append(
            EMVParamApplication.TAG_AppTermAddCap_9F40,
            "F000F0A001"
        )
        append(
            EMVParamApplication.TAG_ECTransLimit_9F7B,
            "000000001388"
        )
        append(
            EMVParamApplication.TAG_CTLSTransLimit_DF20,
            "000000005000"
        )
        append(
            EMVParamApplication.TAG_CTLSFloorLimit_DF19,
            "000000000500"
        )
        append(
            EMVParamApplication.TAG_CTLSCVMLimit_DF21,
            "000000000500"
        )
        flagAppendRemoveClear = 1 // Append, 0 = Remove, 2 = Clear
        append(
            0xDF1B,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF04,
            "000000000000"
        )
        append(
            0xDF1A,
            "000000000000"
        )
        append(
            EMVParamApplication.TAG__DF18,
            "01"
        )
    }
)
