/*
 * Enumerates three alignment values: left, center and right.
 */
package com.lanvolin.commons.generic

enum class Align {
    LEFT, CENTER, RIGHT
}
