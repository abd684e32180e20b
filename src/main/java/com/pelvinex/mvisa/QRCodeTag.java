package com.pelvinex.mvisa;

/** EMVCo merchant-presented QR tags: tagCode is the two-digit tag id, tagName the constant's name. */
public enum QRCodeTag {
    PAYLOAD_FORMAT_INDICATOR("00"),
    MERCHANT_ID("02"),
    MERCHANT_CATEGORY_CODE("52"),
    CURRENCY_CODE("53"),
    TRANSACTION_AMOUNT("54"),
    TIP_AND_FEE_INDICATOR("55"),
    CONVENIENCE_FEE_AMOUNT("56"),
    CONVENIENCE_FEE_PERCENTAGE("57"),
    COUNTRY_CODE("58"),
    MERCHANT_NAME("59"),
    CITY_NAME("60"),
    MERCHANT_INFORMATION_LANGUAGE_TEMPLATE("64");

    public final String tagCode;
    public final String tagName = name();

    QRCodeTag(String tagCode) {
        this.tagCode = tagCode;
    }

    /** Tags inside a template: 00-02 in the language template (64), 01-09 in the additional data field (62). */
    public enum SubTag {
        LANGUAGE_PREFERENCE("00"),
        MERCHANT_NAME_ALTERNATE_LANGUAGE("01"),
        MERCHANT_CITY_ALTERNATE_LANGUAGE("02"),
        BILL_ID("01"),
        MOBILE_NUMBER("02"),
        STORE_ID("03"),
        LOYALTY_NUMBER("04"),
        REFERENCE_ID("05"),
        CONSUMER_ID("06"),
        TERMINAL_ID("07"),
        PURPOSE("08"),
        ADDITIONAL_CONSUMER_DATA_REQUEST("09");

        public final String tagCode;
        public final String tagName = name();

        SubTag(String tagCode) {
            this.tagCode = tagCode;
        }
    }
}
