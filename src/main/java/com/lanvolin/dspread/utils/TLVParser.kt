package com.lanvolin.dspread.utils

/**
 * BER-TLV parser for the reader's hex data, one level deep.
 */
object TLVParser {
    /** [length] is the value's byte count in hex, without leading zeros. */
    class TLV(val tag: String, val length: String, val value: String)

    /**
     * Reads the objects of [hex] in order. 00 and FF bytes where a tag would start are padding and are
     * skipped; an object cut short ends the list.
     */
    fun parse(hex: String?): List<TLV> {
        val list = ArrayList<TLV>()
        val data = hex ?: return list
        var i = 0
        fun byteAt(index: Int) = data.substring(index, index + 2).toInt(16)
        while (i + 4 <= data.length) {
            if (byteAt(i) == 0x00 || byteAt(i) == 0xFF) {
                i += 2
                continue
            }
            var end = i + 2
            // Low five bits all set: the tag goes on while bytes have their top bit set
            if (byteAt(i) and 0x1F == 0x1F) {
                do end += 2 while (end + 2 <= data.length && byteAt(end - 2) and 0x80 != 0)
            }
            if (end + 2 > data.length) break
            val tag = data.substring(i, end).uppercase()
            var length = byteAt(end)
            i = end + 2
            if (length > 0x80) {
                val count = length - 0x80
                if (i + count * 2 > data.length) break
                length = data.substring(i, i + count * 2).toInt(16)
                i += count * 2
            }
            if (i + length * 2 > data.length) break
            list.add(TLV(tag, Integer.toHexString(length).uppercase(), data.substring(i, i + length * 2)))
            i += length * 2
        }
        return list
    }
}
