package com.lanvolin.epmslib.tlv

/**
 * BER-TLV data objects read from hex, in their order, by upper-case tag.
 */
class TLVList private constructor(internal val tlvs: Map<String, String>, private val values: Map<String, String>) {

    /**
     * The value (hex) of the tag, or "" when the tag is absent.
     */
    fun getTLVVL(tag: String): String = values[tag.uppercase()] ?: ""

    companion object {
        /**
         * Null reads as an empty list. A tag whose first byte ends in five set bits continues while
         * the next byte has its top bit set; a length byte of 0x8n is followed by n length bytes.
         */
        @JvmStatic
        fun fromBinary(hex: String?): TLVList {
            val data = hex.orEmpty().uppercase()
            val tlvs = LinkedHashMap<String, String>()
            val values = LinkedHashMap<String, String>()
            var i = 0
            while (i + 4 <= data.length) {
                val start = i
                var tagEnd = i + 2
                if (data.substring(i, i + 2).toInt(16) and 0x1F == 0x1F) {
                    while (data.substring(tagEnd, tagEnd + 2).toInt(16) and 0x80 != 0) tagEnd += 2
                    tagEnd += 2
                }
                var length = data.substring(tagEnd, tagEnd + 2).toInt(16)
                i = tagEnd + 2
                if (length and 0x80 != 0) {
                    val lengthBytes = length and 0x7F
                    length = data.substring(i, i + 2 * lengthBytes).toInt(16)
                    i += 2 * lengthBytes
                }
                val tag = data.substring(start, tagEnd)
                values[tag] = data.substring(i, i + 2 * length)
                i += 2 * length
                tlvs[tag] = data.substring(start, i)
            }
            return TLVList(tlvs, values)
        }
    }
}
