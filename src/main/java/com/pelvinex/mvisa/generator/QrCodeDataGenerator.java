/*
 * Builds a QR payload string, from either a request object or a key/value map, in two reflective
 * stages. First an instance of the class from ByteTable.resolveClass(32, 16, '\0') is created and
 * one of its methods returns a list of errors; only when that list is empty is an instance of the
 * second resolved class created, and its method returns the payload. Wrapped reflection failures
 * are unwrapped to their cause, and rethrow lets checked throwables leave without being wrapped.
 * callIndex and nextIndex are static counters that each call sets from the other modulo 128.
 */
package com.pelvinex.mvisa.generator;

import com.pelvinex.mvisa.ByteTable;

import java.util.HashMap;
import java.util.List;

public class QrCodeDataGenerator {
  private static int callIndex = 1;

  private static long xorKey = 850114935722945745L;

  private static int nextIndex;

  @Deprecated
  public static String generateQrCodeData(final MerchantQrDataRequest merchantQrRequest)
      throws InputInvalidException {
    try {
      Object validator;
      try {
        validator =
            ((Class) ByteTable.resolveClass(32, 16, '\0'))
                .getDeclaredConstructor(null)
                .newInstance(null);
      } catch (Throwable e) {
        // Reflection reports failures inside a constructor or method as a wrapper, so throwing the
        // cause surfaces the original exception; a throwable with no cause is thrown as is.
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
      List errorList;
      try {
        Object[] args = {merchantQrRequest};
        errorList =
            (List)
                ((Class) ByteTable.resolveClass(32, 16, '\0'))
                    .getMethod("", MerchantQrDataRequest.class)
                    .invoke(validator, args);
      } catch (Throwable e) {
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
      // A non-empty list ends generation here, so the payload class is never instantiated for
      // invalid input.
      if (!errorList.isEmpty()) {
        throw new InputInvalidException(errorList);
      }
      Object payloadGenerator;
      try {
        payloadGenerator =
            ((Class) ByteTable.resolveClass(0, 16, '\u6a23'))
                .getDeclaredConstructor(null)
                .newInstance(null);
      } catch (Throwable e) {
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
      String paylaod;
      try {
        Object[] args = {merchantQrRequest};
        paylaod =
            (String)
                ((Class) ByteTable.resolveClass(0, 16, '\u6a23'))
                    .getMethod("", MerchantQrDataRequest.class)
                    .invoke(payloadGenerator, args);
      } catch (Throwable e) {
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
      // This counter update has no effect on the returned payload.
      int outputSlot = nextIndex + 45;
      callIndex = outputSlot % 128;
      return paylaod;
    } catch (Throwable undeclared) {
      // rethrow never returns; the throw keyword only satisfies the compiler, and
      // InputInvalidException and any runtime exception propagate unchanged.
      throw rethrow(undeclared);
    }
  }

  public static String generateQrCodeData(HashMap<String, Object> dataGeneratorPayload)
      throws InputInvalidException {
    try {
      int outputSlot = callIndex + 37;
      nextIndex = outputSlot % 128;
      // A null map is rejected before any reflection, using the message-only constructor, so
      // getErrorCode on that exception returns null.
      if (dataGeneratorPayload == null) {
        throw new InputInvalidException(decodeString("").intern());
      }
      Object validator;
      try {
        validator =
            ((Class) ByteTable.resolveClass(32, 16, '\0'))
                .getDeclaredConstructor(null)
                .newInstance(null);
      } catch (Throwable e) {
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
      List errorList;
      try {
        Object[] args = {dataGeneratorPayload};
        errorList =
            (List)
                ((Class) ByteTable.resolveClass(32, 16, '\0'))
                    .getMethod("", HashMap.class)
                    .invoke(validator, args);
      } catch (Throwable e) {
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
      if (!errorList.isEmpty()) {
        throw new InputInvalidException(errorList);
      }
      Object payloadGenerator;
      try {
        payloadGenerator =
            ((Class) ByteTable.resolveClass(0, 16, '\u6a23'))
                .getDeclaredConstructor(null)
                .newInstance(null);
      } catch (Throwable e) {
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
      String paylaod;
      try {
        Object[] args = {dataGeneratorPayload};
        paylaod =
            (String)
                ((Class) ByteTable.resolveClass(0, 16, '\u6a23'))
                    .getMethod("", HashMap.class)
                    .invoke(payloadGenerator, args);
      } catch (Throwable e) {
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
      int endSlot = callIndex + 63;
      nextIndex = endSlot % 128;
      return paylaod;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  // Decodes an obfuscated string whose first char is the xor seed
  private static String decodeString(String orignalString) {
    char[] characters = null;
    if (orignalString != null) {
      int slot = nextIndex + 81;
      callIndex = slot % 128;
      characters = orignalString.toCharArray();
      int secondSlot = nextIndex + 39;
      callIndex = secondSlot % 128;
    }
    char check = characters[0];
    char[] chars1 = new char[characters.length - 1];
    for (int n = 1; n < characters.length; ++n) {
      // Char n is XORed with n * check and with the low 16 bits of xorKey; for n = 2 the mask is 2
      // * check ^ xorKey.
      chars1[n - 1] = (char) (characters[n] ^ n * check ^ xorKey);
    }
    String ret = new String(chars1);
    return ret;
  }

  // Rethrows any throwable, including checked ones, without wrapping it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
