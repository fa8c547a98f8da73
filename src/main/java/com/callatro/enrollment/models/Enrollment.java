/*
 * Holds the data gathered during one enrollment as one shared, mutable object reached through
 * getInstance(), and restore() swaps in another instance. clearData() sets strings to empty and
 * numbers and flags to zero or false, and it builds fresh nested CreditCard, Address and list
 * objects, so none of the fields it covers are null after construction. toJson() fills some
 * derived fields and then serializes the shared instance with Gson.
 */
package com.callatro.enrollment.models;

import com.callatro.shopping.Product;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class Enrollment {

    /**
     * status takes one of these four values, and clearData() sets it back to STATUS_DEFAULT.
     */
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_DRAFT = 2;
    public static final int STATUS_FINISHED = 3;
    public int status;

    public String enrollmentFrequency;
    public boolean isSubscribedToEmails;
    public boolean documentIdAgreedToTerms;
    public String enrollCountry;
    public String languageIso;
    public String userLanguageIso;
    public int enrollmentType;
    public boolean hasBusinessPackage;
    public int webBundleType;
    public String taxDescription;
    public String taxId;
    public String timezoneDescription;
    public int timezoneId;
    public String shippingMethodId;
    public String paymentMethodId;
    public String autoshipStartDate;
    public String autoshipStopDate;
    public String enrollerCustomerKey;
    public String sponsorCustomerKey;
    /**
     * clearData() replaces the lists with new empty ones instead of clearing them, so lists still
     * referenced elsewhere keep their old contents.
     */
    public List<Product> products;
    public List<EnrollmentExtra> extras;
    public CreditCard creditCard;
    public ArrayList<EnrollmentCartItem> enrollmentPackages;
    public Address mainAddress;
    public Address billingAddress;
    public Address shippingAddress;
    public String firstName;
    public String middleName;
    public String lastName;
    public String gender;
    public String phoneNumber;
    public String email;
    public String ssn;
    public String dateOfBirth;
    public String username;
    public String password;
    public String companyName;
    public String dayPhoneNumber;
    public String eveningPhoneNumber;
    public String cellPhoneNumber;
    public String faxNumber;
    public String prefix;
    public String ip;
    public String photoUrl;

    private static Enrollment ourInstance = null;

    /**
     * Creates the shared instance on the first call; later calls return that same object until
     * restore() replaces it.
     */
    public static Enrollment getInstance() {
        if (ourInstance == null) {
            ourInstance = new Enrollment();
        }
        return ourInstance;
    }

    /**
     * Replaces the shared instance. Passing null makes the next getInstance() build a fresh,
     * cleared one.
     */
    public static void restore(Enrollment instance) {
        ourInstance = instance;
    }

    private Enrollment() {
        phoneNumber = "";
        shippingMethodId = "";
        paymentMethodId = "";
        timezoneDescription = "";
        timezoneId = 0;
        clearData();
    }

    /**
     * enrollCountry is the one field not reset here, so it survives a clear; every other field
     * gets a new empty value.
     */
    public void clearData() {
        this.status = STATUS_DEFAULT;
        this.enrollmentType = 0;
        this.languageIso = "";
        this.userLanguageIso = "";
        this.enrollmentFrequency = "";
        this.hasBusinessPackage = false;
        this.webBundleType = 0;
        this.taxDescription = "";
        this.taxId = "";
        this.timezoneDescription = "";
        this.timezoneId = 0;
        this.shippingMethodId = "";
        this.paymentMethodId = "";
        this.autoshipStartDate = "";
        this.autoshipStopDate = "";
        this.enrollerCustomerKey = "";
        this.sponsorCustomerKey = "";
        this.firstName = "";
        this.middleName = "";
        this.lastName = "";
        this.gender = "";
        this.phoneNumber = "";
        this.email = "";
        this.ssn = "";
        this.dateOfBirth = "";
        this.username = "";
        this.password = "";
        this.companyName = "";
        this.dayPhoneNumber = "";
        this.eveningPhoneNumber = "";
        this.cellPhoneNumber = "";
        this.faxNumber = "";
        this.prefix = "";
        this.ip = "";
        this.photoUrl = "";

        this.creditCard = new CreditCard();
        this.mainAddress = new Address();
        this.billingAddress = new Address();
        this.shippingAddress = new Address();

        this.isSubscribedToEmails = false;
        this.documentIdAgreedToTerms = false;

        this.products = new ArrayList<>();
        this.enrollmentPackages = new ArrayList<>();
        this.extras = new ArrayList<>();
    }

    /**
     * Maps null, and the text "null" in any letter case, to an empty string; for example "NULL"
     * gives "". Any other value is returned as is.
     */
    public String stringify(String str) {
        return(str == null || str.equalsIgnoreCase("null")) ? "" : str;
    }

    /**
     * Before serializing, copies ssn into taxId and the shared enrollCountry into all three
     * addresses, overwriting what those fields held.
     */
    public String toJson() {
        this.taxId = this.ssn;
        this.mainAddress.country = Enrollment.getInstance().enrollCountry;
        this.billingAddress.country = Enrollment.getInstance().enrollCountry;
        this.shippingAddress.country = Enrollment.getInstance().enrollCountry;

        // UPPER_CAMEL_CASE also applies to nested objects, so firstName becomes "FirstName" and
        // mainAddress.zip appears as "MainAddress": {"Zip": ...}.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create();

        // Serializes the shared instance, not necessarily this object; the two match when this
        // came from getInstance() or restore().
        return gson.toJson(getInstance());
    }
}
