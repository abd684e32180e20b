package com.lanvolin.verifonex990.verifone.oem;

/* An EMV CA public key entry for the kernel's key table, as a TLV string */
public class EMVParamKey extends TagLengthValue
{
	public static final int TAG_RID_9F06 = 0x9F06;
	public static final int TAG_Index_9F22 = 0x9F22;
	public static final int TAG_KEY_DF02 = 0xDF02;
	public static final int TAG_Hash_DF03 = 0xDF03;
	public static final int TAG_Exponent_DF04 = 0xDF04;
	public static final int TAG_ExpiryDate_DF05 = 0xDF05;
	public static final int TAG_Algorithm_DF07 = 0xDF07;

	/* 1 append, 0 remove, 2 clear */
	public int flagAppendRemoveClear;
}
