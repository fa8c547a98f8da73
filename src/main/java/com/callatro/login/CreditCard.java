/*
 * Holds one payment card's number, security code, expiry month and year, and cardholder name.
 * Values come either from empty defaults or from a JSON object whose keys are the private
 * constants below.
 */
package com.callatro.login;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCard {
    private static final String KEY_ACCOUNT_NUMBER = "CardNumber";
    private static final String KEY_CCV = "CCV";
    private static final String KEY_EXPIRATION_MONTH = "ExpirationMonth";
    private static final String KEY_EXPIRATION_YEAR = "ExpirationYear";
    private static final String KEY_NAME_ON_CARD = "NameOnCard";
    public String AccountNumber;
    public String CCV;
    public int ExpirationMonth;
    public int ExpirationYear;
    public String NameOnCard;

    public CreditCard() {
        this.AccountNumber = "";
        this.NameOnCard = "";
        this.ExpirationMonth = 0;
        this.ExpirationYear = 0;
        this.CCV = "";
    }

    public CreditCard(JSONObject CardJsonItem) throws JSONException {
        // Missing keys fall back to empty strings or 0. A null object leaves the strings null
        // instead of the empty defaults of the no-argument constructor. getInt accepts numbers or
        // numeric strings and throws JSONException otherwise.
        if (CardJsonItem != null) {
            this.AccountNumber = CardJsonItem.has(KEY_ACCOUNT_NUMBER) ? CardJsonItem.getString(KEY_ACCOUNT_NUMBER) : "";
            // Any number containing the substring "null" is blanked, e.g. "null" becomes "".
            if (this.AccountNumber.contains("null")) {
                this.AccountNumber = "";
            }
            this.NameOnCard = CardJsonItem.has(KEY_NAME_ON_CARD) ? CardJsonItem.getString(KEY_NAME_ON_CARD) : "";
            this.ExpirationMonth = CardJsonItem.has(KEY_EXPIRATION_MONTH) ? CardJsonItem.getInt(KEY_EXPIRATION_MONTH) : 0;
            this.ExpirationYear = CardJsonItem.has(KEY_EXPIRATION_YEAR) ? CardJsonItem.getInt(KEY_EXPIRATION_YEAR) : 0;
            this.CCV = CardJsonItem.has(KEY_CCV) ? CardJsonItem.getString(KEY_CCV) : "";
        }
    }
}
