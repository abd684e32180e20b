/*
 * Four font sizes, declared smallest to largest, so ordinal comparison follows size.
 */
package com.lanvolin.commons.generic

enum class FontSize {
    SMALL,
    NORMAL,
    LARGE,
    EXTRA_LARGE;
}
