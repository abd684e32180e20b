/*
 * Declares the tag numbers of an AID entry as int constants. Each constant is the tag's bytes read
 * as one big-endian number, so 0x9F06 is the two-byte tag 9F06 and 0x97 the one-byte tag 97. The
 * two public fields carry the table operation and the interface kind next to the TLV data.
 */
package com.lanvolin.verifonex990.verifone.oem;

/* An EMV application (AID) entry for the kernel's AID table, as a TLV string */
public class EMVParamApplication extends TagLengthValue
{
	/**
	 * Same number as EMVParamKey.TAG_RID_9F06, so a tag number alone does not tell which table's
	 * class it belongs to.
	 */
	public static final int TAG_AID_9F06 = 0x9F06;
	public static final int TAG_ASI_DF01 = 0xDF01;
	public static final int TAG_VerNum_9F09 = 0x9F09;
	public static final int TAG_TAC_Default_DF11 = 0xDF11;
	public static final int TAG_TAC_Online_DF12 = 0xDF12;
	public static final int TAG_TAC_Denial_DF13 = 0xDF13;
	public static final int TAG_DefaultDDOL_DF14 = 0xDF14;
	public static final int TAG_Threshold_DF15 = 0xDF15;
	public static final int TAG_MaxTargetPercentage_DF16 = 0xDF16;
	public static final int TAG_TargetPercentage_DF17 = 0xDF17;
	public static final int TAG__DF18 = 0xDF18;
	public static final int TAG_CTLSFloorLimit_DF19 = 0xDF19;
	/**
	 * The constants are hex, so 0xDF19 is followed by 0xDF20 rather than 0xDF1A, and the six
	 * numbers between them are not declared.
	 */
	public static final int TAG_CTLSTransLimit_DF20 = 0xDF20;
	public static final int TAG_CTLSCVMLimit_DF21 = 0xDF21;
	/**
	 * Same number as EMVParamKey.TAG_Exponent_DF04.
	 */
	public static final int TAG__DF04 = 0xDF04;
	public static final int TAG_FloorLimit_9F1B = 0x9F1B;
	/**
	 * A one-byte tag held in an int like the two-byte tags, so its value is below 0x100.
	 */
	public static final int TAG_DefaultTDOL_97_Optional = 0x97;
	public static final int TAG_CurrencyCodeTerm_5F2A = 0x5F2A;
	public static final int TAG_CountryCodeTerm_9F1A = 0x9F1A;
	public static final int TAG_AppTerminalType_9F35 = 0x9F35;
	public static final int TAG_AppTermCap_9F33 = 0x9F33;
	public static final int TAG_AppTermAddCap_9F40 = 0x9F40;
	public static final int TAG_ECTransLimit_9F7B = 0x9F7B;
	public static final int TAG_TTQ_9F66 = 0x9F66;
	public static final int TAG__9F5A = 0x9F5A;

	/* 1 append, 0 remove, 2 clear */
	public int flagAppendRemoveClear;
	/* 1 contact, 2 contactless */
	public int aidType;
}
