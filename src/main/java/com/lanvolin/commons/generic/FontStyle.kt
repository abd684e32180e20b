/*
 * Three text styles. TextFormat uses NORMAL when no style is given.
 */
package com.lanvolin.commons.generic

enum class FontStyle {
    NORMAL,
    ITALIC,
    BOLD;
}
