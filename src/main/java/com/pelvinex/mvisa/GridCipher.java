package com.pelvinex.mvisa;

/**
 * The character grid behind CardUtil.decodeString's pair substitution. The grid is hidden and not in
 * the first commit, so every look-up throws. (toLabel asks decodeString for at most one character,
 * which never reaches the grid.)
 */
public class GridCipher {

    public static int rowOf(char c, char key) {
        throw new UnsupportedOperationException("grid hidden in the first commit");
    }

    public static int columnOf(char c, char key) {
        throw new UnsupportedOperationException("grid hidden in the first commit");
    }

    public static int shift(int index, char key) {
        throw new UnsupportedOperationException("grid hidden in the first commit");
    }

    public static int cellIndex(int row, int column, char key) {
        throw new UnsupportedOperationException("grid hidden in the first commit");
    }
}
