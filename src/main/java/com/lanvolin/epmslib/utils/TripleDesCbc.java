/*
 * Standard CBC Triple-DES with PKCS5 padding and an all-zero IV, so decrypt reverses encrypt for
 * the same key. Both methods widen the key through GetKey and build a DESede SecretKey from it. On
 * any exception they print the stack trace and return null.
 */
package com.lanvolin.epmslib.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/***********************************************************
 *
 * 3DES(CBC) Utility
 *
 **********************************************************/
public class TripleDesCbc {
    private static final String algorithm      = "DESede"; // DESede = Triple DES
    /**
     * PKCS5Padding always adds 1 to 8 bytes, so a 5-byte input encrypts to 8 bytes and an 8-byte
     * input to 16; on decryption it strips the padding, and malformed padding ends in a null
     * result.
     */
    private static final String transformation = "DESede/CBC/PKCS5Padding";

    /***********************************************************
     *
     * 3DES(CBC) Encription
     *
     * @param abtValue    Source
     * @param abtKey      Key (64-bit or 128-bit or 192-bit)
     * @return            Encrypted Data
     *
     **********************************************************/
    public static byte[] encrypt(byte[] abtValue, byte[] abtKey) {
        try {
            // GetKey runs inside the try, so a null key or a key of unsupported length ends in the
            // catch and returns null instead of throwing to the caller.
            byte[] key = GetKey(abtKey);
            // DESedeKeySpec reads the first 24 bytes, which GetKey has just produced.
            DESedeKeySpec desKeySpec = new DESedeKeySpec(key);
            byte[] ivBytes = new byte[8];
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);// 初期ベクトル生成

            SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

            return cipher.doFinal(abtValue);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /***********************************************************
     *
     * 3DES(CBC) Decryption
     *
     * @param abtValue    Source
     * @param abtKey      Key (64-bit or 128-bit or 192-bit)
     * @return            Decrypted data
     *
     **********************************************************/
    public static byte[] decrypt(byte[] abtValue, byte[] abtKey) {
        try {
            byte[] key = GetKey(abtKey);
            DESedeKeySpec desKeySpec = new DESedeKeySpec(key);
            byte[] ivBytes = new byte[8];
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);// 初期ベクトル生成

            SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            return cipher.doFinal(abtValue);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //
    // キーを取得
    //
    private static byte[] GetKey(byte[] abtKey) {
        // Same expansion as the ECB helper: 8 bytes K become K|K|K, 16 bytes K1|K2 become
        // K1|K2|K1, and 24 bytes are copied; any other length, such as 10, throws.
        byte[] abt = new byte[24];
        if (abtKey.length == 8) {
            for (int i = 0; i < 8; i++) {
                abt[i]      = abtKey[i];
                abt[8 + i]  = abtKey[i];
                abt[16 + i] = abtKey[i];
            }
        } else if (abtKey.length == 16) {
            for (int i = 0; i < 8; i++) {
                abt[i]      = abtKey[i];
                abt[8 + i]  = abtKey[8 + i];
                abt[16 + i] = abtKey[i];
            }
        } else if (abtKey.length == 24) {
            for (int i = 0; i < 24; i++) {
                abt[i] = abtKey[i];
            }
        } else {
            throw new IllegalArgumentException("3DES key of " + abtKey.length + " bytes");
        }

        return abt;
    }
}
