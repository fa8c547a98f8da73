/*
 * Models a user profile with identity, contact, locale, rank, address and card data. clear()
 * resets the fields to defaults and fromJson builds an instance from JSON through Gson. The
 * constructor delegates to clear(), so a new object starts with empty strings, fresh Address
 * objects and US English locale values.
 */
package com.callatro.login;

import com.callatro.enrollment.models.Address;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public class User {
    public Address BillingAddress;
    public String CompanyName;
    public String CountryCode;
    public int CountryId = 0;
    public int CountryType;
    public String CreatedOn;
    public ArrayList<com.callatro.enrollment.models.CreditCard> CreditCards;
    public String CustomerId;
    public String CustomerKey;
    public String DOB = null;
    public String DeviceToken;
    public Address DisplayAddress;
    public String EIN;
    public String Email;
    public String FirstName;
    public String Gender;
    public int GenderType;
    public String LanguageCode;
    public int LanguageId;
    public String LanguageIso;
    public int LanguageType;
    public String LastFourCC;
    public String LastName;
    public String Name;
    public String PhoneNumber;
    public String Prefix;
    public int ProfileId = 0;
    public String ProfilePicUrl;
    public int RankEnum;
    public String RankName;
    public Address ShippingAddress;
    public String UserID;
    public String Username;
    public String mobilePhone;
    public String officePhone;
    public String sessionId;
    public ArrayList<com.callatro.enrollment.models.CreditCard> creditCardList = new ArrayList<>();

    public User() {
        clear();
    }

    /**
     * DOB returns to null and GenderType to -1 rather than empty or 0. CreditCards gets a new
     * empty list. Name, mobilePhone, officePhone and creditCardList are not reset here.
     */
    public void clear() {
        this.UserID = "";
        this.sessionId = "";
        this.ProfileId = 0;
        this.CustomerKey = "";
        this.CustomerId = "";
        this.FirstName = "";
        this.LastName = "";
        this.LastFourCC = "";
        this.PhoneNumber = "";
        this.EIN = "";
        this.Email = "";
        this.ProfilePicUrl = "";
        this.CreatedOn = "";
        this.DOB = null;
        this.Prefix = "";
        this.DeviceToken = "";
        this.RankName = "";
        this.RankEnum = 0;
        this.Gender = "";
        this.GenderType = -1;
        this.CompanyName = "";
        this.CreditCards = new ArrayList<>();
        this.Username = "";
        this.BillingAddress = new Address();
        this.ShippingAddress = new Address();
        this.DisplayAddress = new Address();
        this.CountryId = 0;
        this.CountryType = 1;
        this.LanguageType = 0;
        this.LanguageId=0;
        this.LanguageIso="en-US";
        this.CountryCode="US";
        this.LanguageCode="EN";
    }

    public Address GetAddress(int type) {
        // Known types return the stored Address itself, so edits to it show in this User. Any
        // other type gets this fresh Address, which is not attached to the User.
        Address address = new Address();
        switch (type) {
            case Address.SHIPPING_ADDRESS_TYPE:
                return this.ShippingAddress;
            case Address.BILLING_ADDRESS_TYPE:
                return this.BillingAddress;
            case Address.DISPLAY_ADDRESS_TYPE:
                return this.DisplayAddress;
            default:
                return address;
        }
    }

    public static User fromJson(String jsonString) {
        // UPPER_CAMEL_CASE maps field names to capitalised JSON keys, e.g. sessionId reads
        // "SessionId" and mobilePhone reads "MobilePhone". Gson uses the no-argument constructor,
        // so fields absent from the JSON keep the values set by clear().
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().fromJson(jsonString, User.class);
    }
}
