/*
 * Static helpers for card numbers and tag maps: maskMiddle inserts zeros after the first six
 * characters using zeroPad, isValidLuhn checks a Luhn sum, getTagValue and removeTag find or
 * delete HashMap entries keyed by a String or by the tagCode and tagName of QRCodeTag and
 * QRCodeTag.SubTag objects, and toLabel prefixes small numbers with text from decodeString. Many
 * methods rewrite the shared static counters opState and opIndex, so branches chosen by their
 * parity depend on earlier calls anywhere in the class.
 */
package com.pelvinex.mvisa;

import java.util.HashMap;

public class CardUtil {
    // opState and opIndex are scrambling counters whose parity selects branches
    private static int opState;
    /**
     * Key passed to every GridCipher call in decodeString.
     */
    private static char cipherKey = 1;
    private static int opIndex = 1;
    /**
     * Table that decodeString reads grid cell indexes from to build its output characters.
     */
    private static char[] padChars = {'0'};

    public static String maskMiddle(String str) {
        int padLength;
        opIndex = (opState + 23) % 128;
        String result = null;
        if ((opIndex % 2 == 0 ? 0 : 1) != 1) {
            try {
                padLength = 26 / 0;
            } catch (Throwable th) {
                throw th;
            }
            if (str == null) {
                opIndex = (opState + 47) % 128;
                return result;
            }
        } else if (str == null) {
            opIndex = (opState + 47) % 128;
            return result;
        }
        // Inputs of six characters or fewer skip this and return null. padLength is 16 minus the
        // length: a 12-character input gets 4, giving its first six characters, then the zeros,
        // then its last six; from 16 characters on nothing is inserted.
        if (str.length() > 6) {
            padLength = 9 - (str.length() - 7);
            result = str.substring(0, 6) + zeroPad(padLength) + str.substring(6);
        }
        opIndex = (opState + 47) % 128;
        return result;
    }

    /**
     * Emits n zeros when opState is even after its update and n minus 1 when it is odd, because
     * the start index then becomes 1; an n of zero or less gives an empty string.
     */
    private static String zeroPad(int n) {
        opState = (opIndex + 77) % 128;
        int i = (opState % 2 != 0 ? '\\' : 79) != 79 ? 1 : 0;
        String padResult = "";
        opIndex = (opState + 105) % 128;
        while (i < n) {
            padResult = padResult + "0";
            i++;
        }
        return padResult;
    }

    /**
     * Walks from the last character leftward in pairs: the right one is added as is, and the left
     * one is doubled, with a double above 9 replaced by its digit sum (7 gives 14, then 1 + 4 =
     * 5). For "18", 8 plus 2 makes 10, so it is valid.
     */
    public static boolean isValidLuhn(String str) {
        int index = str.length() - 1;
        int i = 0;
        opIndex = (opState + 33) % 128;
        while (index > 0) {
            // partial keeps the running sum plus the undoubled digit, because i is about to be
            // reused for the doubled one.
            int partial = i + Character.getNumericValue(str.charAt(index));
            index--;
            i = Character.getNumericValue(str.charAt(index)) * 2;
            if (i > 9) {
                int remainder = i % 10;
                i = (i / 10) + remainder;
            }
            i += partial;
            index--;
        }
        // Odd lengths stop at index 0, whose character is added undoubled; an empty string leaves
        // the sum at 0 and returns true.
        if (index == 0) {
            i += Character.getNumericValue(str.charAt(0));
        }
        boolean isValid = i % 10 == 0;
        if (!isValid) {
            return isValid;
        }
        opIndex = (opState + 11) % 128;
        return isValid;
    }

    /**
     * Returns the value for a String key directly; for a QRCodeTag or QRCodeTag.SubTag it tries
     * tagCode and then tagName. Any other tag, or null, yields null, and exceptions are printed
     * and also yield null.
     */
    public static Object getTagValue(HashMap<String, Object> TagMap, Object tag) {
        try {
            if ((tag instanceof String) && TagMap.containsKey(tag)) {
                opState = (opIndex + 73) % 128;
                return TagMap.get(tag);
            } else if ((!(tag instanceof QRCodeTag) ? 1 : 0) == 0 && TagMap.containsKey(((QRCodeTag) tag).tagCode)) {
                opIndex = (opState + 25) % 128;
                return TagMap.get(((QRCodeTag) tag).tagCode);
            } else if ((tag instanceof QRCodeTag) && TagMap.containsKey(((QRCodeTag) tag).tagName)) {
                return TagMap.get(((QRCodeTag) tag).tagName);
            } else if (tag instanceof QRCodeTag.SubTag) {
                opIndex = (opState + 75) % 128;
                if (opIndex % 2 != 0) {
                    if (TagMap.containsKey(((QRCodeTag.SubTag) tag).tagCode)) {
                        return TagMap.get(((QRCodeTag.SubTag) tag).tagCode);
                    }
                } else {
                    boolean containsKey = TagMap.containsKey(((QRCodeTag.SubTag) tag).tagCode);
                    // Always throws; reported by the catch below
                    int length = ((Object[]) null).length;
                    if (containsKey) {
                        return TagMap.get(((QRCodeTag.SubTag) tag).tagCode);
                    }
                }
                if (TagMap.containsKey(((QRCodeTag.SubTag) tag).tagName)) {
                    return TagMap.get(((QRCodeTag.SubTag) tag).tagName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries every key form without stopping at the first hit, so both the tagCode and the tagName
     * entries of a tag can be removed in one call.
     */
    public static void removeTag(HashMap<String, Object> map, Object key) {
        opState = (opIndex + 113) % 128;
        if (key instanceof String) {
            opState = (opIndex + 81) % 128;
            if (map.containsKey(key)) {
                map.remove(key);
            }
        }
        if (key instanceof QRCodeTag) {
            if (map.containsKey(((QRCodeTag) key).tagCode)) {
                opIndex = (opState + 13) % 128;
                int marker = opIndex % 2 == 0 ? 4 : 62;
                map.remove(((QRCodeTag) key).tagCode);
                if (marker != 62) {
                    int zero = 73 / 0;
                }
            }
        }
        if (key instanceof QRCodeTag) {
            if (map.containsKey(((QRCodeTag) key).tagName)) {
                map.remove(((QRCodeTag) key).tagName);
                opIndex = (opState + 27) % 128;
            }
        }
        if (key instanceof QRCodeTag.SubTag) {
            opIndex = (opState + 23) % 128;
            if (map.containsKey(((QRCodeTag.SubTag) key).tagCode)) {
                opIndex = (opState + 25) % 128;
                map.remove(((QRCodeTag.SubTag) key).tagCode);
            }
        }
        if (key instanceof QRCodeTag.SubTag) {
            opState = (opIndex + 91) % 128;
            if (map.containsKey(((QRCodeTag.SubTag) key).tagName)) {
                map.remove(((QRCodeTag.SubTag) key).tagName);
            }
        }
    }

    /**
     * Values below 10, negatives included, get a prefix from decodeString, whose arguments depend
     * on opIndex parity; values of 10 and above are written with no prefix.
     */
    public static String toLabel(int i) {
        StringBuilder sb = new StringBuilder();
        String prefix;
        if ((i < 10 ? 14 : 96) != 96) {
            opIndex = (opState + 63) % 128;
            prefix = (opIndex % 2 == 0 ? 1 : 0) != 1 ? decodeString((byte) 73, 1, "y") : decodeString((byte) 90, 0, "y");
            prefix = prefix.intern();
        } else {
            opState = (opIndex + 21) % 128;
            prefix = "";
        }
        return sb.append(prefix).append(i).toString();
    }

    /**
     * Returns off characters. For an odd off, the last character is the input character minus b;
     * when more than one character remains, the rest are handled in pairs, with equal pairs just
     * reduced by b and other pairs substituted through GridCipher.
     */
    private static String decodeString(byte b, int off, String str) {
        char[] input;
        if (str != null) {
            opState = (opIndex + 119) % 128;
            input = str.toCharArray();
        } else {
            input = null;
        }
        char[] alphabet = padChars;
        char key = cipherKey;
        char[] output = new char[off];
        // Decrementing here leaves an even count for the pair loop.
        if (off % 2 != 0) {
            off--;
            output[off] = (char) (input[off] - b);
        }
        if ((off > 1 ? 0 : 1) == 0) {
            for (int i = 0; i < off; i += 2) {
                char first, second;
                opState = (opIndex + 37) % 128;
                if (opState % 2 != 0) {
                    first = input[i];
                    second = input[i >>> 1];
                    if ((first == second ? 90 : 95) == 90) {
                        output[i] = (char) (first - b);
                        output[i + 1] = (char) (second - b);
                        continue;
                    }
                } else {
                    first = input[i];
                    second = input[i + 1];
                    if ((first != second ? 0 : 1) != 0) {
                        output[i] = (char) (first - b);
                        output[i + 1] = (char) (second - b);
                        continue;
                    }
                }
                // Pair substitution through the key's character grid
                int row1 = GridCipher.rowOf(first, key);
                int col1 = GridCipher.columnOf(first, key);
                int row2 = GridCipher.rowOf(second, key);
                int col2 = GridCipher.columnOf(second, key);
                int mi1;
                int mi2;
                int index1, index2;
                if ((col1 == col2 ? 0 : 1) != 0) {
                    // Same row: each column is shifted and the row is kept.
                    if ((row1 == row2 ? 1 : 0) != 0) {
                        opIndex = (opState + 25) % 128;
                        mi1 = GridCipher.shift(col1, key);
                        mi2 = GridCipher.shift(col2, key);
                        index1 = GridCipher.cellIndex(row1, mi1, key);
                        index2 = GridCipher.cellIndex(row2, mi2, key);
                    } else {
                        // Different row and column: each character takes the other's column.
                        index1 = GridCipher.cellIndex(row1, col2, key);
                        index2 = GridCipher.cellIndex(row2, col1, key);
                        opIndex = (opState + 25) % 128;
                    }
                } else {
                    // Same column: the rows are shifted and the columns kept.
                    opState = (opIndex + 73) % 128;
                    mi1 = GridCipher.shift(row1, key);
                    mi2 = GridCipher.shift(row2, key);
                    index1 = GridCipher.cellIndex(mi1, col1, key);
                    index2 = GridCipher.cellIndex(mi2, col2, key);
                }
                // The cell indexes pick characters from padChars, not from the input.
                output[i] = alphabet[index1];
                output[i + 1] = alphabet[index2];
            }
        }
        return new String(output);
    }
}
