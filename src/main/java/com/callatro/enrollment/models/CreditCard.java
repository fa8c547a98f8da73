/*
 * Card details record whose fields start as empty strings or 0; it converts to and from JSON
 * through Gson.
 */
package com.callatro.enrollment.models;

import com.callatro.dalteza.Utilities;
import com.google.gson.Gson;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class CreditCard {
    public String cardholderName;
    public String cvv;
    public String cardNumber;
    public int expirationMonth;
    public int expirationYear;

    public CreditCard() {
        this.clear();
    }

    public void clear() {
        cardholderName = "";
        cvv = "";
        cardNumber = "";
        expirationMonth = 0;
        expirationYear = 0;
    }

    public JSONObject toJson() {
        Gson gson = new Gson();
        String response = gson.toJson(this);
        return Utilities.GetJson(response);
    }

    /**
     * Gson runs the no-arg constructor first, so fields absent from json stay empty or 0.
     */
    public static CreditCard fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, CreditCard.class);
    }
}
