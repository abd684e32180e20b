/*
 * All fields have defaults, so TextFormat() gives NORMAL size, CENTER align and NORMAL style.
 */
package com.lanvolin.commons.generic

data class TextFormat(
    val fontSize: FontSize = FontSize.NORMAL,
    val align: Align = Align.CENTER,
    val fontStyle: FontStyle = FontStyle.NORMAL
)
