/*
 * Applies sixteen TEA-style decryption rounds in place to block[0] and block[1] with four key
 * chars, all sums wrapping at 16 bits through char casts.
 */
package com.pelvinex.mvisa;

public class TeaDecoder {
    public static void decipherBlock(char[] block, char k0, char k1, char k2, char k3) {
        char sum = (char) 58224;
        int i = 0;
        while (i < 16) {
            block[1] = (char) (block[1] - (((block[0] + sum) ^ ((block[0] << 4) + k2)) ^ ((block[0] >>> 5) + k3)));
            block[0] = (char) (block[0] - (((block[1] + sum) ^ ((block[1] << 4) + k0)) ^ ((block[1] >>> 5) + k1)));
            i++;
            sum = (char) (sum - 40503);
        }
    }
}
