package com.pelvinex.mvisa;

/**
 * Resolves the classes that QrCodeDataGenerator reaches by hidden names. The first commit hides those
 * names and holds no table to read them from, so no class is resolved and every call throws.
 */
public class ByteTable {

    public static Object resolveClass(int offset, int length, char key) throws ClassNotFoundException {
        throw new ClassNotFoundException("class name hidden in the first commit");
    }
}
