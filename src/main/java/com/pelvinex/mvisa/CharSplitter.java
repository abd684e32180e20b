/*
 * Moves characters whose mask bit is set into the first four slots and the rest into slots from
 * four on, filling any leftover front slots once the back is full.
 */
package com.pelvinex.mvisa;

public class CharSplitter {

    public static char[] permuteByMask(long mask, char[] arr) {
        char[] temp = new char[arr.length];
        int indexUp = 0;
        int indexDown = 4;

        for (int i = 0; i < arr.length; i++) {
            if (((mask >>> i) & 1L) == 1 && indexUp < 4 || indexDown >= temp.length) {
                temp[indexUp++] = arr[i];
            } else {
                temp[indexDown++] = arr[i];
            }
        }
        return temp;
    }
}
