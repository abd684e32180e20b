/*
 * Exception that carries validation failures: it is built either from a plain message or from a
 * list of QrError, in which case the message is a decoded prefix plus the list's text and each
 * error's code is parsed into an Integer list. The static counters lastSlot and nextSlot are
 * shared by the getters and decodeString, and each call sets one from the other modulo 128, so
 * parity checks depend on the order of calls across all instances.
 */
package com.pelvinex.mvisa.generator;

import com.pelvinex.mvisa.QrError;
import com.pelvinex.mvisa.CharSplitter;

import java.util.ArrayList;
import java.util.List;

public class InputInvalidException extends Exception {
  private static int lastSlot;

  private static long decryptKey = 6605050361989809633L;

  private static int nextSlot = 1;

  private List<QrError> qrErrorList;

  /**
   * Stays null when the message-only constructor is used; otherwise it holds codes in the same
   * order as qrErrorList.
   */
  private List<Integer> errorCode;

  public InputInvalidException(String display) {
    super(display);
  }

  public InputInvalidException(List<QrError> qrErrorList) {
    // A null list fails here with a NullPointerException from toString, before any field is set.
    super(decodeString("").intern() + qrErrorList.toString());
    this.qrErrorList = qrErrorList;
    //Create error code list
    errorCode = new ArrayList<Integer>();
    for (QrError qrError : qrErrorList) {
      // parseInt accepts only decimal integer text, so "12" becomes 12 while a non-numeric or null
      // code throws NumberFormatException.
      errorCode.add(Integer.valueOf(Integer.parseInt(qrError.errorCode)));
    }
  }

  @Deprecated
  public List<Integer> getErrorCode() {
    int slot = lastSlot;
    int printSlot = slot + 97;
    nextSlot = printSlot % 128;
    List<Integer> callTarget = errorCode;
    int initSlot = slot + 55;
    nextSlot = initSlot % 128;
    if (initSlot % 2 == 0) {
      // Throws a NullPointerException for even counter values
      int length = ((Object[]) null).length;
    }
    return callTarget;
  }

  public List<QrError> getQrError() {
    int insertSlot = nextSlot + 69;
    lastSlot = insertSlot % 128;
    List<QrError> result = qrErrorList;
    if (insertSlot % 2 != 0) {
      // Throws a NullPointerException for odd counter values
      int length = ((Object[]) null).length;
    }
    return result;
  }

  // Decodes an obfuscated string; the first four decoded chars act as the key prefix
  private static String decodeString(final String obfuscatedString) {
    char[] input = null;
    if (obfuscatedString != null) {
      int slot = nextSlot + 79;
      lastSlot = slot % 128;
      input = obfuscatedString.toCharArray();
      if (slot % 2 != 0) {
        // Throws a NullPointerException for odd counter values
        ((InputInvalidException) null).superHashCode();
      }
    }

    char[] result = CharSplitter.permuteByMask(decryptKey, input);
    // Starting at index 4, each char is XORed with one of the first four chars, cycling by n % 4,
    // and with (n - 4) * decryptKey cut to 16 bits; for n = 6 that is result[2] and 2 *
    // decryptKey.
    for (int n = 4; n < result.length; ++n) {
      int slot = nextSlot + 99;
      lastSlot = slot % 128;
      result[n] = (char) (result[n] ^ result[n % 4] ^ (n - 4) * decryptKey);
    }
    // The four leading chars serve only as key material, so the result is four chars shorter than
    // the permuted array.
    String ret = new String(result, 4, result.length - 4);
    return ret;
  }

  private int superHashCode() {
    return super.hashCode();
  }
}
