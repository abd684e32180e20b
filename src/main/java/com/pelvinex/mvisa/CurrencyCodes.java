package com.pelvinex.mvisa;

import java.util.Currency;

public class CurrencyCodes {

    /**
     * The currency whose ISO 4217 numeric code is the given number ("936" or "0936": Ghana cedi), or
     * null if none has it. A code that is not a number throws NumberFormatException.
     */
    public static Currency lookupCurrency(String numericCode) {
        int code = Integer.parseInt(numericCode);
        for (Currency currency : Currency.getAvailableCurrencies()) {
            if (currency.getNumericCode() == code) {
                return currency;
            }
        }
        return null;
    }
}
