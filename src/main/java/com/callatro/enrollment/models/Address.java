/*
 * Plain address record with type constants; it converts to and from JSON through Gson, using the
 * default field names.
 */
package com.callatro.enrollment.models;

import com.callatro.dalteza.Utilities;
import com.google.gson.Gson;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class Address {
    //Address types
    public static final int MAIN_ADDRESS_TYPE = 1;
    public static final int SHIPPING_ADDRESS_TYPE = 2;
    public static final int BILLING_ADDRESS_TYPE = 3;
    public static final int DISPLAY_ADDRESS_TYPE = 4;

    public String address1;
    public String address2;
    public String city;
    public String state;
    public String street;
    public String street2;
    public String unit;
    public String zip;
    public String country;
    public String stateDescription;
    public String hash;

    public Address() {
        this.clear();
    }

    /**
     * Only some fields are reset here. street, street2 and unit are not touched, so on a new
     * Address they stay null.
     */
    public void clear() {
        address1 = "";
        address2 = "";
        city = "";
        state = "";
        zip = "";
        country = "";
        stateDescription = "";
        hash = "";
    }

    public JSONObject toJson() {
        Gson gson = new Gson();
        String response = gson.toJson(this);
        // Goes through a JSON string and Utilities.GetJson to produce an org.json object.
        return Utilities.GetJson(response);
    }

    /**
     * Gson runs the public no-arg constructor first, so fields missing from json keep the empty
     * strings that clear() set.
     */
    public static Address fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Address.class);
    }
}
