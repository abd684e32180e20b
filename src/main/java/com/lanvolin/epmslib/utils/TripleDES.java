/*
 * Triple-DES helpers over the Java Cipher API, as byte-array methods with hex-string wrappers.
 * Each method widens the key to 24 bytes through GetKey and runs DESede without padding, so inputs
 * must be whole 8-byte blocks. The CBC variants do the chaining by hand over single-block ECB
 * calls, and decrypt_CBC undoes the zero-IV form of encrypt_CBC. Cipher failures become a null
 * result, which the string wrappers turn into an empty string.
 */
package com.lanvolin.epmslib.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class TripleDES {
	
	/**
	 * Widens the key to the 24 bytes DESede takes: 8 bytes K become K|K|K, 16 bytes K1|K2 become
	 * K1|K2|K1, and 24 bytes are copied unchanged.
	 */
	private static byte[] GetKey(byte[] abtKey) {
		byte[] abt = new byte[24];
		if (abtKey.length == 8) {
			for (int i = 0; i < 8; i++) {
				abt[i] = abtKey[i];
				abt[8+i] = abtKey[i];
				abt[16+i] = abtKey[i];
			}
		} else if (abtKey.length == 16) {
			for (int i = 0; i < 8; i++) {
				abt[i] = abtKey[i];
				abt[8+i] = abtKey[8+i];
				abt[16+i] = abtKey[i];
			}
		} else if (abtKey.length == 24) {
			for (int i = 0; i < 24; i++) {
				abt[i] = abtKey[i];
			}
		}

		return abt;
	}
    
    public static byte[] encrypt(byte[] abtValue, byte[] abtKey) {
    	SecretKey secret = new SecretKeySpec(GetKey(abtKey), "DESede");
    	try {
			Cipher cipher;
			// With NoPadding a 12-byte input raises IllegalBlockSizeException, which the catch
			// below turns into a null result.
			cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, secret);
			return cipher.doFinal(abtValue);
		} catch (NoSuchPaddingException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (InvalidKeyException e) {
			return null;
		} catch (BadPaddingException e) {
			return null;
		} catch (IllegalBlockSizeException e) {
			return null;
		}
    }
    
    public static byte[] decrypt(byte[] abtbuf, byte[] abtKey) {
    	SecretKey secret = new SecretKeySpec(GetKey(abtKey), "DESede");
    	try {
			Cipher cipher;
			cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, secret);
			return cipher.doFinal(abtbuf);
		} catch (NoSuchPaddingException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (InvalidKeyException e) {
			return null;
		} catch (BadPaddingException e) {
			return null;
		} catch (IllegalBlockSizeException e) {
			return null;
		}			
    }
    
    public static byte[] encrypt_CBC(byte[] abtValue, byte[] abtKey) {
    	SecretKey secret = new SecretKeySpec(GetKey(abtKey), "DESede");
    	try {
			Cipher cipher;
			cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, secret);
	    	byte[] Value = new byte[abtValue.length];
			byte[] plainText = new byte[8];
			byte[] seed = new byte[8];
			
			// Each block is XORed with the previous ciphertext block (zeros for the first block)
			// and then encrypted alone; a length that is not a multiple of 8 makes abtValue[i+j]
			// index past the end and throw.
			for (int i = 0; i < abtValue.length; i += 8) {
				for (int j = 0; j < 8; j++) 
					plainText[j] = (byte)(abtValue[i+j] ^ seed[j]);
				// doFinal leaves the cipher ready for the next block, and its output is both this
				// block's ciphertext and the chain value for the next block.
				seed = cipher.doFinal(plainText);
            		
				for (int j = 0; j < 8; j++) 
					Value[i + j] = seed[j];
			}
			return Value;
		} catch (NoSuchPaddingException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (InvalidKeyException e) {
			return null;
		} catch (BadPaddingException e) {
			return null;
		} catch (IllegalBlockSizeException e) {
			return null;
		}			
    }
    
    public static byte[] encrypt_CBC(byte[] abtValue, byte[] abtKey,
                                                                                                byte[] IV) {
    	SecretKey secret = new SecretKeySpec(GetKey(abtKey), "DESede");
    	try {
			Cipher cipher;
			cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, secret);
	    	byte[] Value = new byte[abtValue.length];
			byte[] plainText = new byte[8];
			byte[] seed = new byte[8];
			
			// Only the first 8 bytes of IV are read, and IV itself is never written.
			for (int i = 0; i < 8; i++)
				seed[i] = IV[i];
			for (int i = 0; i < abtValue.length; i += 8) {
				for (int j = 0; j < 8; j++) 
					plainText[j] = (byte)(abtValue[i+j] ^ seed[j]);
				seed = cipher.doFinal(plainText);
            		
				for (int j = 0; j < 8; j++) 
					Value[i + j] = seed[j];
			}
			return Value;
		} catch (NoSuchPaddingException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (InvalidKeyException e) {
			return null;
		} catch (BadPaddingException e) {
			return null;
		} catch (IllegalBlockSizeException e) {
			return null;
		}				
    }
    
    public static byte[] decrypt_CBC(byte[] abtbuf, byte[] abtKey) {
    	SecretKey secret = new SecretKeySpec(GetKey(abtKey), "DESede");
    	try {
			Cipher cipher;
			cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, secret);
			// Decrypts all blocks at once, then XORs each byte from index 8 on with the ciphertext
			// byte 8 places earlier; for C1|C2 the result is D(C1)|D(C2)^C1, and the first block
			// stays unXORed to match the zero chain value of encrypt_CBC.
			byte[] abtvalue = cipher.doFinal(abtbuf);
			for(int i = 8; i < abtvalue.length; i++)
				abtvalue[i] ^= abtbuf[i - 8];
			return abtvalue;
		} catch (NoSuchPaddingException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (InvalidKeyException e) {
			return null;
		} catch (BadPaddingException e) {
			return null;
		} catch (IllegalBlockSizeException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
    }
    
    /**
     * Both strings are hex: a 16-digit value and a 32-digit key become 8 and 16 bytes, and the
     * result comes back as 16 lowercase hex digits.
     */
    public static String encrypt(String strvalue, String strkey) {
    	return Hex2String(
    		encrypt(
    			String2Hex(strvalue),
           		String2Hex(strkey)));
    }
    
    public static String decrypt(String strbuf, String strkey) {
    	return Hex2String(
			decrypt(
				String2Hex(strbuf),
				String2Hex(strkey)));
    }
    
    public static String encrypt_CBC(String strvalue, String strkey) {
    	return Hex2String(
    		encrypt_CBC(
				String2Hex(strvalue),
				String2Hex(strkey)));
    }

    public static String decrypt_CBC(String strbuf, String strkey) {
    	return Hex2String(
    		decrypt_CBC(
				String2Hex(strbuf),
				String2Hex(strkey)));
    }
               	
    public static String Hex2String(byte[] abtvalue) {
    	String strvalue = "";
    	
		if (abtvalue == null)
			return "";
		for (int i = 0; i < abtvalue.length; i++) {
			// Shifting before masking handles negative bytes: 0xF3 is -13, and (-13 >> 4) & 0xF is
			// 15, so the byte prints as "f3".
			strvalue += Integer.toString((abtvalue[i] >> 4) & 0xF, 16);
			strvalue += Integer.toString(abtvalue[i] & 0xF & 0xF, 16);
		}
		return strvalue;
    }

    public static byte[] String2Hex(String strvalue) {       	            	
        byte[] abtvalue = new byte[strvalue.length() / 2];
       	                   	                
        // Parses two digits per byte in either case, so "0a1F" gives {0x0A, 0x1F}; an odd length
        // makes the last substring run past the end and throw.
        for (int i = 0; i < strvalue.length(); i+=2)
           	abtvalue[i / 2] = (byte)Integer.parseInt(strvalue.substring(i,i + 2), 16);
        return abtvalue;
    }
}
