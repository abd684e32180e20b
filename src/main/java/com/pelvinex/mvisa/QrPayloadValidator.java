/*
 * Checks the fields of a merchant QR payload, one field per public method, and records each
 * failure as a QrError in a shared list instead of throwing. Every check reports through addError,
 * which keeps at most one copy of each error, so callers can run checks in any order and read
 * getErrors afterwards. The list and the tipAndFeeInvalid flag live on the instance, so one
 * instance gathers the results for one payload, and reusing it keeps earlier errors. Several
 * checks compare values against strings built by the private decode helper. validateCrc recomputes
 * a table-driven CRC-16 over the payload minus its trailing checksum.
 */
package com.pelvinex.mvisa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Per-payload state (the error list and the tip/fee flag) sits on each instance, so a fresh
 * instance is needed for each payload checked.
 */
@SuppressWarnings("unused")
public abstract class QrPayloadValidator {

    /**
     * decode reads these switches in a fixed order: decodeFromBytes is tested first, then
     * decodeFromChars, and the int-code branch runs only when both are false.
     */
    private static boolean decodeFromChars = true;
    /**
     * Subtracted from each looked-up table entry to give the output character in decode.
     */
    private static int decodeKey = 59;
    private static boolean decodeFromBytes = true;
    /**
     * Lookup table that decode indexes with each offset-adjusted input code.
     */
    private static char[] decodeTable = {};

    /**
     * Locale.getISOCountries gives upper-case two-letter codes, and List.contains is
     * case-sensitive, so "US" passes validateCountryCode while "us" fails.
     */
    private final List<String> isoCountryCodes = Arrays.asList(Locale.getISOCountries());
    /**
     * Set to true only by validateTipAndFeeAmountPercentage, and nothing here resets it, so it
     * stays true for the life of the instance.
     */
    public boolean tipAndFeeInvalid = false;
    /**
     * getErrors returns this same list, so anything added after that call is still visible to the
     * caller.
     */
    public List<QrError> errors = null;

    /**
     * The error list is created here, so addError can call contains on it without a null check.
     */
    public QrPayloadValidator() {
        this.errors = new ArrayList<>();
    }

    /**
     * Returns false if any check below failed, and each failing check still lets the later ones
     * run, so one id can add several errors; a null id adds nothing and returns true.
     */
    @SuppressWarnings({"UnusedReturnValue", "RedundantSuppression"})
    public boolean validateMerchantId(String merchantId) {
        boolean result = true;
        String paddedMerchantId = null;
        if (merchantId != null) {
            // Every match of the decoded pattern is removed before any test, so the digit, length
            // and check-digit rules all see the stripped value.
            merchantId = merchantId.replaceAll(decode(127, null, null, "").intern(), "");
            // The check-digit test further down receives this CardUtil.maskMiddle result, not
            // merchantId itself.
            paddedMerchantId = CardUtil.maskMiddle(merchantId);
        }
        if (merchantId != null) {
            // The first-digit rule is skipped for an empty id; the length rule below still reports
            // it.
            if (!merchantId.isEmpty()) {
                if (merchantId.charAt(0) != '4') {
                    addError(QrError.FIRST_DIGIT_MERCHANT_ID_SHOULD_BE_FOUR);
                    result = false;
                }
            }
            // The trimmed length must be at least 8 and the raw length at most 16: a 7-character
            // id fails, 16 digits pass, and 17 fail.
            if (!(merchantId.trim().length() >= 8) || merchantId.length() > 16) {
                addError(QrError.MERCHANT_ID_INVALID_LENGTH);
                result = false;
            }
            try {
                // The parsed value is discarded; the call only tests that the id parses as a long,
                // and parseLong also accepts a leading sign.
                Long.parseLong(merchantId);
            } catch (NumberFormatException e) {
                addError(QrError.MERCHANT_ID_INVALID_FORMAT);
                e.printStackTrace();
                result = false;
            }
            if (paddedMerchantId == null || !CardUtil.isValidLuhn(paddedMerchantId)) {
                addError(QrError.INVALID_CHECK_DIGIT_MERCHANT_ID);
                result = false;
            }

        }
        return result;
    }

    @SuppressWarnings({"RedundantSuppression"})
    public void validateMerchantName(String merchantName) {
        // A null name is "required"; a present name must be 1 to 25 characters and not blank, so "
        // " and a 26-character name both add the length error.
        if (merchantName == null) {
            addError(QrError.MERCHANT_NAME_REQUIRED);
        } else {
            if (!(merchantName.length() <= 25) || !(!merchantName.trim().isEmpty())) {
                addError(QrError.MERCHANT_NAME_INVALID_LENGTH);
            }
        }
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public void validateMerchantCategoryCode(String mcc) {
        if (mcc == null) {
            addError(QrError.MERCHANT_CATEGORY_CODE_REQUIRED);
        } else {
            try {
                Integer.parseInt(mcc);
                if (mcc.length() != 4) {
                    addError(QrError.MERCHANT_CATEGORY_CODE_INVALID_LENGTH);
                }
            } catch (NumberFormatException e) {
                addError(QrError.MERCHANT_CATEGORY_CODE_INVALID_LENGTH);
                e.printStackTrace();
            }

        }
    }

    @SuppressWarnings({"RedundantSuppression"})
    public void validateCityName(String merchantCityName) {
        // Null is "required"; otherwise the city must have at most 15 characters and not be all
        // whitespace.
        if (merchantCityName == null) {
            addError(QrError.CITY_NAME_REQUIRED);
        } else {
            if (!(merchantCityName.length() <= 15) || merchantCityName.trim().isEmpty()) {
                addError(QrError.CITY_NAME_INVALID_LENGTH);
            }
        }
    }

    public void validateCountryCode(String merchantCountryCode) {
        // Only exact members of isoCountryCodes pass; anything else, whatever its length, adds the
        // length error.
        if (merchantCountryCode == null) {
            addError(QrError.COUNTRY_CODE_REQUIRED);
        } else {
            boolean validCode = isoCountryCodes.contains(merchantCountryCode);
            if (!validCode) {
                addError(QrError.COUNTRY_CODE_INVALID_LENGTH);
            }
        }
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public void validateCurrencyCode(String currencyCode) {
        Object result = null;
        if (currencyCode == null) {
            addError(QrError.CURRENCY_CODE_REQUIRED);
        } else {
            try {
                result = CurrencyCodes.lookupCurrency(currencyCode);
                if (result == null) {
                    addError(QrError.CURRENCY_CODE_INVALID_LENGTH);
                }
            } catch (NumberFormatException e) {
                addError(QrError.CURRENCY_CODE_INVALID_LENGTH);
                e.printStackTrace();
            }

        }
    }

    public void validateTransactionAmount(String transactionAmount) {

        // A null amount is treated as absent and checked no further; an empty one returns early
        // after its own error so the value checks do not pile on.
        if (transactionAmount != null) {
            if (transactionAmount.isEmpty()) {
                addError(QrError.TRANSACTION_AMOUNT_NOT_INCLUDED);
                return;
            }
            // With a decimal point up to 13 characters are allowed, without one only 12:
            // "123456789.12" passes, while "1234567890123" fails.
            if (transactionAmount.length() > 13) {
                addError(QrError.TRANSACTION_AMOUNT_INVALID_LENGTH);
            }
            if (transactionAmount.indexOf('.') == -1) {
                if (transactionAmount.length() > 12) {
                    addError(QrError.TRANSACTION_AMOUNT_INVALID_LENGTH);
                }
            }

            try {
                // Parsed after trimming; zero, negatives and unparsable text all add the
                // invalid-value error, and a length error may already have been added for the same
                // input.
                double result = Double.parseDouble(transactionAmount.trim());
                if (result <= 0) {
                    addError(QrError.TRANSACTION_AMOUNT_INVALID_VALUE);
                }

            } catch (NumberFormatException ignored) {
                addError(QrError.TRANSACTION_AMOUNT_INVALID_VALUE);
            }


            String PATTERN = decode(127, null, null, "");

            // String.matches needs the whole amount to fit the decoded pattern, so this can fail
            // even when the parse above succeeded.
            if (!transactionAmount.matches(PATTERN.intern())) {
                addError(QrError.TRANSACTION_AMOUNT_INVALID_VALUE);
            }
        }
    }

    public void validateTipAndFeeIndicator(String indicator) {
        if (indicator != null) {
            // A present indicator must equal one of three decoded constants; null is accepted as
            // absent.
            boolean validation = indicator.equals(decode(127, null, null, "").intern())
                    || indicator.equals(decode(127, null, null, "").intern())
                    || indicator.equals(decode(127, null, null, "").intern());
            if (!validation) {
                addError(QrError.TIP_AND_FEE_INDICATOR_INVALID_VALUE);
            }
        }
    }

    public void validateTipAndFeeAmountPercentage(String indicator, String amount, String percent) {
        if (indicator != null) {
            // For this decoded indicator value neither an amount nor a percentage may be given,
            // and either one sets tipAndFeeInvalid as well as adding the error.
            if (indicator.equals(decode(127, null, null, "").intern())) {
                if (amount != null || percent != null) {
                    tipAndFeeInvalid = true;
                    addError(QrError.TIP_AND_FEE_INDICATOR_AMOUNT_PERCENTAGE_SHOULD_NOT_INCLUDED);
                }
            }
        }
    }


    @SuppressWarnings("RedundantSuppression")
    public void validateTipAndFeeIndicatorPresent(String indicator) {
        // Only an empty string is reported; null means the indicator is absent and passes.
        if (indicator != null) {
            if (indicator.isEmpty()) {
                addError(QrError.TIP_AND_FEE_INDICATOR_NOT_INCLUDED);
            }
        }
    }


    public void validateTipAndFeeValueMatch(String indicator, String amount, String percent) {
        // With no indicator, any amount or percentage is a mismatch.
        if (indicator == null) {
            if (amount != null || percent != null) {
                addError(QrError.TIP_AND_FEE_INDICATOR_VALUE_DO_NOT_MATCH);
            }
        }

        if (indicator != null) {
            // Two different decoded indicator values are checked: the first rejects a percentage
            // and the second rejects an amount, and both add the same mismatch error.
            if (indicator.equals(decode(127, null, null, "").intern())) {
                if (percent != null) {
                    addError(QrError.TIP_AND_FEE_INDICATOR_VALUE_DO_NOT_MATCH);
                }
            }
            if (indicator.equals(decode(127, null, null, "").intern())) {
                if (amount != null) {
                    addError(QrError.TIP_AND_FEE_INDICATOR_VALUE_DO_NOT_MATCH);
                }
            }
        }
    }


    @SuppressWarnings({"unused", "RedundantSuppression"})
    public void validateConvenienceFeeAmountLength(String feeAmount) {
        // A present fee amount must be 1 to 13 characters.
        if (!(feeAmount == null)) {
            if (feeAmount.isEmpty() || feeAmount.length() > 13) {
                addError(QrError.CONVENIENCE_FEE_AMOUNT_INVALID_LENGTH);
            }
        }
    }

    public void validateConvenienceFeeFixedValue(String indicator, String amount) {
        if (indicator != null) {
            // For this decoded indicator the amount must exist and parse to a value above zero;
            // "0" and "-1" fail, and text that does not parse reaches the catch with the same
            // error.
            if (indicator.equals(decode(127, null, null, "").intern())) {
                try {
                    // An empty amount is reported by validateConvenienceFeeAmountPresent
                    if (amount == null || (!amount.isEmpty() && Double.parseDouble(amount) <= 0)) {
                        addError(QrError.CONVENIENCE_FEE_AMOUNT_INVALID_VALUE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    addError(QrError.CONVENIENCE_FEE_AMOUNT_INVALID_VALUE);
                }
            }
        }
    }

    public void validateConvenienceFeeAmountValue(String feeAmount) {
        // Null and empty fees skip the pattern test; a non-empty one must match the decoded
        // pattern in full.
        String PATTERN = decode(127, null, null, "").intern();

        if (!(feeAmount == null) && !feeAmount.isEmpty()) {
            if (!feeAmount.matches(PATTERN.intern())) {
                addError(QrError.CONVENIENCE_FEE_AMOUNT_INVALID_VALUE);
            }
        }
    }

    public void validateConvenienceFeeAmountPresent(String feeIndicator) {
        // Only an empty value is reported; null passes.
        if (feeIndicator != null) {
            if (feeIndicator.isEmpty()) {
                addError(QrError.CONVENIENCE_FEE_AMOUNT_NOT_INCLUDED);
            }
        }
    }

    @SuppressWarnings("RedundantSuppression")
    public void validateConvenienceFeePercentageLength(String upToFivePercent) {
        if (!(upToFivePercent == null)) {
            // A present percentage must be 1 to 5 characters: "12.50" passes, while "12.505" and
            // "" fail.
            if (upToFivePercent.length() < 1 || upToFivePercent.length() > 5) {
                addError(QrError.CONVENIENCE_FEE_PERCENTAGE_INVALID_LENGTH);
            }
        }
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public void validateConvenienceFeePercentageValue(String indicator, String percent) {
        if (indicator != null) {
            if (indicator.equals(decode(127, null, null, "").intern())) {
                try {
                    // The range is 0.01 to 99.99 inclusive, so "0.005" and "100" fail; a null
                    // percentage under this indicator fails too, and unparsable text is caught
                    // below.
                    if (percent == null || (Double.valueOf(Double.parseDouble(percent)) < 0.01 || Double.parseDouble(percent) > 99.99)) {
                        addError(QrError.CONVENIENCE_FEE_PERCENTAGE_INVALID_VALUE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    addError(QrError.CONVENIENCE_FEE_PERCENTAGE_INVALID_VALUE);
                }
            }
        }
    }

    public void validateConvenienceFeePercentageFormat(String upToFivePercent) {
        String percentagePattern = decode(127, null, null, "").intern();

        if (!(upToFivePercent == null)) {
            // Empty strings are skipped here because the length check already reports them; any
            // other value must match the decoded pattern.
            if (!upToFivePercent.matches(percentagePattern.intern())) {
                if (!upToFivePercent.isEmpty()) {
                    addError(QrError.CONVENIENCE_FEE_PERCENTAGE_INVALID_VALUE);
                }
            }
        }
    }

    @SuppressWarnings("RedundantSuppression")
    public void validateConvenienceFeePercentageRequired(String indicator) {
        // Only an empty indicator is reported as missing its percentage.
        if (indicator != null) {
            if (indicator.isEmpty()) {
                addError(QrError.CONVENIENCE_FEE_PERCENTAGE_REQUIRED);
            }
        }
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public void validateLanguageTemplates(Map<String, Object> allQRCodeTags) {

        // Looks up keys formed from a decoded prefix plus each number from 26 to 51; each entry
        // found must be a Map and must hold a decoded sub-key, and the first miss adds the error
        // and ends the loop.
        for (int i = 26; i <= 51; i++) {
            if (allQRCodeTags.get(decode(127, null, null, "").intern() + i) != null) {
                if (((Map<?, ?>) allQRCodeTags.get(decode(127, null, null, "").intern() + i)).get(decode(127, null, null, "").intern()) == null && (!getErrors().contains(QrError.MERCHANT_LANGUAGE_INFORMATION_TEMPLATE_UNIQUE_IDENTIFIER_MISSING))) {
                    addError(QrError.MERCHANT_LANGUAGE_INFORMATION_TEMPLATE_UNIQUE_IDENTIFIER_MISSING);
                    break;
                }
            }

        }

    }

    public void validateLanguageTemplate(HashMap<String, Object> languageTemplate) {
        // A null template is skipped; the language preference must be exactly 2 characters and the
        // alternate-language name at most 25, and a missing value gets its own error rather than a
        // length error.
        if (languageTemplate != null) {
            String languageCode = (String) CardUtil.getTagValue(languageTemplate, QRCodeTag.SubTag.LANGUAGE_PREFERENCE);
            if (languageCode == null) {
                addError(QrError.MERCHANT_LANGUAGE_INFORMATION_TEMPLATE_MISSING_LANGUAGE_PREFERENCE);
            } else {
                if (!(languageCode.length() == 2)) {
                    addError(QrError.MERCHANT_LANGUAGE_INFORMATION_TEMPLATE_INVALID_LENGTH_LANGUAGE_PREFERENCE);
                }
            }
            String merchantName = (String) CardUtil.getTagValue(languageTemplate, QRCodeTag.SubTag.MERCHANT_NAME_ALTERNATE_LANGUAGE);
            if (merchantName == null) {
                addError(QrError.MERCHANT_LANGUAGE_INFORMATION_TEMPLATE_MISSING_MERCHANT_NAME);
            } else {
                if (merchantName.length() > 25) {
                    addError(QrError.MERCHANT_LANGUAGE_INFORMATION_TEMPLATE_INVALID_LENGTH_MERCHANT_NAME);
                }
            }
        }
    }

    @SuppressWarnings({"RedundantSuppression"})
    private boolean isWithin25Chars(String billId) {
        // Null counts as not within the limit, but every caller checks for null before calling.
        if (billId != null) {
            return billId.length() <= 25;
        }
        return false;
    }

    public void validatePayloadFormatIndicator(String indicator) {
        try {
            // Integer.parseInt throws NumberFormatException for null, so a null indicator reports
            // an invalid value here and skips the equality test below.
            Integer.parseInt(indicator);
            if (!(indicator != null && (indicator.length() == 2))) {
                addError(QrError.PAYLOAD_FORMAT_INDICATOR_INVALID_LENGTH);
            }
        } catch (NumberFormatException e) {
            addError(QrError.PAYLOAD_FORMAT_INDICATOR_INVALID_VALUE);
        }

        if (indicator != null) {
            // A numeric two-character value can still fail here, and a numeric value of the wrong
            // length can add both the length and value errors.
            if (!indicator.equals(decode(127, null, null, "").intern())) {
                addError(QrError.PAYLOAD_FORMAT_INDICATOR_INVALID_VALUE);
            }
        }
    }

    @SuppressWarnings("RedundantSuppression")
    public void validatePostalCode(String postalCode) {
        // A present postal code must be 1 to 10 characters.
        if (postalCode != null) {
            if (postalCode.isEmpty() || !(postalCode.length() <= 10)) {
                addError(QrError.POSTAL_CODE_INVALID_LENGTH);
            }
        }

    }

    @SuppressWarnings("RedundantSuppression")
    public void validateAdditionalDataField(HashMap<String, Object> additionalDataField) {
        // Rebuilds the packed form as tag code, CardUtil.toLabel of the value length, then the
        // value, for each distinct tag code in SubTag order, and reports it if the total is over
        // 99 characters.
        if (additionalDataField != null) {
            try {
                Set<String> uniqueTags = new HashSet<>();
                String packedAdditionalDataField = "";
                for (QRCodeTag.SubTag subTag : QRCodeTag.SubTag.values()) {
                    // When two SubTag constants share a tag code, only the first one in
                    // declaration order is read and counted.
                    if (uniqueTags.contains(subTag.tagCode)) {
                        continue;
                    }
                    uniqueTags.add(subTag.tagCode);
                    String value = (String) CardUtil.getTagValue(additionalDataField, subTag);
                    if (value != null) {
                        packedAdditionalDataField += subTag.tagCode + CardUtil.toLabel(value.length()) + value;
                    }
                }
                if (packedAdditionalDataField.length() > 99) {
                    addError(QrError.ADDITIONAL_DATA_FIELD_MAX_NINETY_NINE_CHAR);
                }
            } catch (Exception e) {
                addError(QrError.MALFORMED_UNRECOGNIZED_TAG);
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public void validateAdditionalDataSubFields(HashMap<String, Object> additionalDataField) {

        if (additionalDataField != null) {
            // Each listed subfield, when present, must be at most 25 characters; they all share
            // one error, and addError keeps only one copy, so several long fields still give a
            // single entry.
            if ((CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.BILL_ID) != null && !isWithin25Chars((String) CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.BILL_ID)))) {
                addError(QrError.ADDITIONAL_DATA_FIELD_TAGS_LENGTH_TWENTY_FIVE_CHAR_REQUIRED);

            }
            if ((CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.REFERENCE_ID) != null) && !(isWithin25Chars((String) CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.REFERENCE_ID)))) {
                addError(QrError.ADDITIONAL_DATA_FIELD_TAGS_LENGTH_TWENTY_FIVE_CHAR_REQUIRED);

            }
            if ((CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.MOBILE_NUMBER) != null) && (!isWithin25Chars((String) CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.MOBILE_NUMBER)))) {
                addError(QrError.ADDITIONAL_DATA_FIELD_TAGS_LENGTH_TWENTY_FIVE_CHAR_REQUIRED);
            }
            if ((CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.STORE_ID) != null) && (!isWithin25Chars((String) CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.STORE_ID)))) {
                addError(QrError.ADDITIONAL_DATA_FIELD_TAGS_LENGTH_TWENTY_FIVE_CHAR_REQUIRED);
            }
            if ((CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.LOYALTY_NUMBER) != null) && (!isWithin25Chars((String) CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.LOYALTY_NUMBER)))) {
                addError(QrError.ADDITIONAL_DATA_FIELD_TAGS_LENGTH_TWENTY_FIVE_CHAR_REQUIRED);
            }
            if ((CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.CONSUMER_ID) != null) && (!isWithin25Chars((String) CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.CONSUMER_ID)))) {
                addError(QrError.ADDITIONAL_DATA_FIELD_TAGS_LENGTH_TWENTY_FIVE_CHAR_REQUIRED);
            }
            if ((CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.TERMINAL_ID) != null) && (!isWithin25Chars((String) CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.TERMINAL_ID)))) {
                addError(QrError.ADDITIONAL_DATA_FIELD_TAGS_LENGTH_TWENTY_FIVE_CHAR_REQUIRED);
            }
            if ((CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.PURPOSE) != null) && (!isWithin25Chars((String) CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.PURPOSE)))) {
                addError(QrError.ADDITIONAL_DATA_FIELD_TAGS_LENGTH_TWENTY_FIVE_CHAR_REQUIRED);
            }
            String additionalConsumerList = (String) CardUtil.getTagValue(additionalDataField, QRCodeTag.SubTag.ADDITIONAL_CONSUMER_DATA_REQUEST);
            if (additionalConsumerList != null) {

                // An empty request is accepted without any letter check.
                if (!additionalConsumerList.isEmpty()) {
                    boolean isEmailLong = (additionalConsumerList.length() > 3);
                    boolean isAddressLong = (additionalConsumerList.length() > 2);
                    boolean isEmailAndMobile = (additionalConsumerList.length() == 3);
                    List<Character> chars = new ArrayList<Character>(3);
                    chars.add('A');
                    chars.add('M');
                    chars.add('E');
                    // The flags reduce to "length at most 3": lengths up to 3 get the letter
                    // check, and any longer request, such as "AMEE", is rejected in the else
                    // branch.
                    if (!(isEmailLong || isAddressLong) || isEmailAndMobile) {

                        // Each of A, M and E may appear at most once
                        for (int i = 0; i < additionalConsumerList.length(); i++) {
                            // The test is case-sensitive and stops at the first bad letter: "AX"
                            // fails at 'X' and "a" fails at once.
                            if (!chars.contains(additionalConsumerList.charAt(i))) {
                                addError(QrError.ADDITIONAL_CONSUMER_DATA_REQUEST_INVALID);
                                break;
                            }
                            // Removing the matched letter makes a repeat fail: in "AA" the second
                            // 'A' is no longer in chars.
                            chars.remove((Character) additionalConsumerList.charAt(i));
                        }

                    } else {
                        addError(QrError.ADDITIONAL_CONSUMER_DATA_REQUEST_INVALID);
                    }
                }
            }
        }
    }

    public void validateCrc(String payload, String givenCrc) {


        try {
            // The checksum is taken to be the last givenCrc.length() characters of payload, and
            // everything before them is hashed; String.getBytes() uses the platform default
            // charset.
            String packedData = payload.substring(0, (payload.length() - givenCrc.length()));
            int calculatedCrc = computeCrc16(packedData.getBytes(), 0x1021, 0xFFFF);
            // The given value is read as hexadecimal, so upper and lower case both work; null
            // inputs, non-hex text or a checksum longer than the payload throw and are reported as
            // INVALID_CRC.
            int crc = Integer.parseInt(givenCrc, 16);
            if (calculatedCrc != crc) {
                addError(QrError.INVALID_CRC);
            }

        } catch (Exception e) {
            addError(QrError.INVALID_CRC);
        }
    }

    /** Table-driven CRC-16 over the given bytes. */
    @SuppressWarnings("SameParameterValue")
    private int computeCrc16(byte[] bytes, int polynomial, int initVal) {
        // Processes bytes most significant bit first with no final XOR; the table is rebuilt on
        // every call.
        int crc = initVal;
        short[] table = buildCrcTable(polynomial);
        for (byte aByte : bytes) {
            // The index is the high byte of crc XOR the input byte, always 0 to 255; the table
            // entry is masked because shorts sign-extend, and the old low byte moves up to the
            // high byte, so crc stays within 16 bits.
            crc = (table[(((crc >> 8) ^ (aByte & 0xff)))] & 0xffff) ^ (crc << 8 & 0xff00);
        }
        // The mask keeps the result in 0 to 0xFFFF so it compares directly with the parsed hex
        // value.
        return crc & 0xffff;
    }

    /**
     * Each entry starts as its index in the high byte and runs eight shift steps, XORing in the
     * polynomial whenever bit 15 was set before the shift.
     */
    private short[] buildCrcTable(int polynomial) {
        short entry;
        short[] table = new short[256];
        for (int value = 0; value < 256; value++) {
            entry = (short) (value << 8);
            for (int i = 0; i < 8; i++) {
                if ((entry & 0x8000) != 0) {
                    // The shift promotes to int, and the short cast drops everything above bit 15,
                    // which keeps the entry at 16 bits.
                    entry = (short) ((entry << 1) ^ polynomial);
                } else {
                    entry = (short) (entry << 1);
                }
            }
            table[value] = entry;
        }
        return table;
    }

    private void addError(QrError e) {
        // A linear contains check keeps each error once and in first-reported order; later checks
        // rely on this to add freely.
        if (!errors.contains(e)) {
            errors.add(e);
        }
    }

    public List<QrError> getErrors() {
        // Returns the live list itself, so callers can read or change it directly.
        return errors;
    }

    /** Decodes an encoded string constant through the lookup table. */
    private static String decode(int offset, String chars, int[] codes, String data) {
        // Reads the input from its last element to its first, so the output comes out reversed;
        // each code is shifted by offset (added for bytes, subtracted for chars and ints), looked
        // up in decodeTable, and reduced by decodeKey.
        try {
            // getBytes with a charset name declares a checked UnsupportedEncodingException, which
            // is one reason the whole body catches Throwable.
            byte[] bytes = data != null ? data.getBytes("") : null;
            char[] charData = chars != null ? chars.toCharArray() : null;
            char[] table = decodeTable;
            int key = decodeKey;
            int i = 0;
            if (decodeFromBytes) {
                int length = bytes.length;
                char[] result = new char[length];
                for (; i < length; i++) {
                    result[i] = (char) (table[bytes[length - 1 - i] + offset] - key);
                }
                return new String(result);
            }
            if (decodeFromChars) {
                int length = charData.length;
                char[] result = new char[length];
                for (; i < length; i++) {
                    result[i] = (char) (table[charData[length - 1 - i] - offset] - key);
                }
                return new String(result);
            }
            int length = codes.length;
            char[] result = new char[length];
            for (; i < length; i++) {
                result[i] = (char) (table[codes[length - 1 - i] - offset] - key);
            }
            return new String(result);
        } catch (Throwable e) {
            // Any failure is rethrown unchanged but undeclared; the throw keyword only tells the
            // compiler this path ends, since sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is, and T
        // inferred as an unchecked type at the call site removes the need for a throws clause.
        throw (T) thrown;
    }
}
