/*
 * Holds the app-wide enrollment form settings as one lazily created shared object: which fields
 * are shown or required, enrollment type ids, and relative endpoint paths. getInstance() builds it
 * on first use, and the constructor runs init(), which runs clearData() to set most flags to
 * false. configureForDistributor() and configureForRetailCustomer() each set one flag and return
 * the shared object for chaining. writeToCache() stores the instance fields as Gson JSON in the
 * default SharedPreferences.
 */
package com.callatro.enrollment.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.IntDef;
import android.support.annotation.StringDef;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EnrollmentConfiguration {

    /**
     * Preference key under which writeToCache() stores the JSON; changing it leaves any earlier
     * cached JSON under the old key.
     */
    private static final String CACHE_KEY = "enrollment-config-json";

    public static final String TEST_DATA_STRING = "-dummy";

    private static final String TAG = "EnrollmentConfiguration";

    /**
     * These are not final, so any code can reassign the prefixes at runtime.
     */
    public static String GENDER_MALE_PREFIX = "M";
    public static String GENDER_FEMALE_PREFIX = "F";

    //region Supported Countries
    @Retention(RetentionPolicy.SOURCE)@StringDef({
            COUNTRY_UNITED_STATES, COUNTRY_UNITED_KINGDOM, COUNTRY_MEXICO,
            COUNTRY_GERMANY, COUNTRY_FRANCE, COUNTRY_NETHERLANDS, COUNTRY_SPAIN, COUNTRY_SWITZERLAND,
            COUNTRY_CANADA, COUNTRY_JAMAICA, COUNTRY_DENMARK, COUNTRY_SWEDEN, COUNTRY_BELGIUM, COUNTRY_NORWAY,
            COUNTRY_FINLAND, COUNTRY_AUSTRALIA, COUNTRY_NEW_ZEALAND
    }) public @interface CountryCode {}
    /**
     * Two-letter ISO 3166-1 country codes. CountryCode has SOURCE retention, so only lint checks
     * that a String argument is one of them; nothing is enforced at runtime.
     */
    public static final String COUNTRY_UNITED_STATES = "US";
    public static final String COUNTRY_UNITED_KINGDOM = "GB";
    public static final String COUNTRY_MEXICO = "MX";
    public static final String COUNTRY_GERMANY = "DE";
    public static final String COUNTRY_FRANCE = "FR";
    public static final String COUNTRY_SPAIN = "ES";
    public static final String COUNTRY_NETHERLANDS = "NL";
    public static final String COUNTRY_SWITZERLAND = "CH";
    public static final String COUNTRY_CANADA = "CA";
    public static final String COUNTRY_JAMAICA = "JM";
    public static final String COUNTRY_DENMARK = "DK";
    public static final String COUNTRY_SWEDEN = "SE";
    public static final String COUNTRY_BELGIUM = "BE";
    public static final String COUNTRY_NORWAY = "NO";
    public static final String COUNTRY_FINLAND = "FI";
    public static final String COUNTRY_AUSTRALIA = "AU";
    public static final String COUNTRY_NEW_ZEALAND = "NZ";
    //endregion

    //region User Types & user type enums
    public static final int DEFAULT_PREFERRED_ENUM = 3;
    public static final int DEFAULT_DISTRIBUTOR_ENUM = 4;
    @SuppressWarnings("unused") @Retention(RetentionPolicy.SOURCE)@IntDef({DEFAULT_PREFERRED_ENUM, DEFAULT_DISTRIBUTOR_ENUM})
    public @interface CustomerType {}
    //endregion

    //region Language ISOs
    public static final String US_SPANISH_LANGUAGE_ISO = "es-US";
    public static final String MX_SPANISH_LANGUAGE_ISO = "es-MX";
    //endregion

    public static String URL_COUNTRIES = "enrollment/countries";
    public static String URL_ENROLLMENT_TYPES = "enrollment/types/";
    public static String URL_ENROLLMENT_BUSINESS_PACKAGES = "enrollment/businesskits/";
    public static String URL_ENROLLMENT_VALIDATION = "enrollment/validate";
    public static String URL_ENROLLMENT_STATES = "location/states/";
    public static String URL_ENROLLMENT_TERMS = "enrollment/terms/";
    public static String URL_ENROLLMENT_TAX_CLASSIFICATIONS = "tax/classifications";

    /**
     * Set by configureForDistributor() and configureForRetailCustomer(); clearData() leaves it
     * unchanged.
     */
    public boolean isDistributorConfiguration;

    public boolean downlineEnrollmentEnabled = false;
    public boolean sponsorEnrollmentEnabled = false;

    public boolean showUsername = false;
    public boolean showSsn = false;
    public boolean showGender = false;
    public boolean showEmailOptIn = false;
    public boolean showTaxIds = false;
    public boolean showTimezone = false;
    public boolean showBirthDate = false;
    public boolean showPassword = false;
    public boolean showRetypePassword = false;
    public boolean showFirstName = false;
    public boolean showLastName = false;
    public boolean showEmail = false;

    public boolean showMiddleName = false;
    public boolean showFax = false;
    public boolean showEveningPhone = false;
    public boolean showMainPhone = false;
    public boolean showCellPhone = false;
    /**
     * clearData() leaves this unchanged, as it does showBusinessKitsIButton,
     * retailCustomerEnrollmentTypeId and allowLettersInZip.
     */
    public int disableEnrollmentTypeID = 0;

    public boolean showDayPhone = false;
    public boolean showBusinessKitsIButton = false;
    public boolean middleNameRequired = false;
    public boolean dayPhoneRequired = false;
    public boolean ssnRequired = false;
    public boolean emailRequired = false;
    public boolean eveningPhoneRequired = false;
    public boolean firstNameRequired = false;
    public boolean lastNameRequired = false;
    public boolean genderRequired = false;
    public boolean timezoneRequired = false;
    public boolean birthDateRequired = false;
    public boolean passwordRequired = false;
    public boolean retypePasswordRequired = false;
    public boolean faxRequired = false;
    public boolean cellPhoneRequired = false;

    //region Enrollment types
    public int distributorEnrollmentTypeId = 0;
    public int retailCustomerEnrollmentTypeId = 0;
    //endregion

    public boolean allowLettersInZip = false;


    //region init
    private static EnrollmentConfiguration instance = null;

    public static EnrollmentConfiguration getInstance() {
        if (instance == null) {
            instance = new EnrollmentConfiguration();
        }
        return instance;
    }

    @SuppressWarnings("WeakerAccess")
    protected EnrollmentConfiguration() {
        init();
    }
    //endregion

    //region Methods
    public void init() {
        clearData();
    }

    /**
     * Sets the two enrollment switches and the show and required flags to false, and sets
     * distributorEnrollmentTypeId to 0. The fields listed as untouched stay as they are.
     */
    public void clearData() {
        distributorEnrollmentTypeId = 0;

        downlineEnrollmentEnabled = false;
        sponsorEnrollmentEnabled = false;

        showSsn = false;
        showGender = false;
        showEmailOptIn = false;
        showTaxIds = false;
        showTimezone = false;
        showUsername = false;
        showBirthDate = false;
        showPassword = false;
        showRetypePassword = false;
        showFirstName = false;
        showLastName = false;
        showEmail = false;
        showEveningPhone = false;
        showCellPhone = false;
        showDayPhone = false;
        showMainPhone = false;
        showFax = false;
        showMiddleName = false;

        middleNameRequired = false;
        timezoneRequired = false;
        dayPhoneRequired = false;
        faxRequired = false;
        cellPhoneRequired = false;
        ssnRequired = false;
        eveningPhoneRequired = false;
        firstNameRequired = false;
        lastNameRequired = false;
        genderRequired = false;
        birthDateRequired = false;
        passwordRequired = false;
        retypePasswordRequired = false;

        ssnRequired = false;
        emailRequired = false;
    }

    public static void getConfigurationFromXml() {
    }
    //endregion

    //region Caching
    private String toJson() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        Log.d(TAG, "converting enrollment config to json: " + json);
        return json;
    }

    @SuppressWarnings("unused")
    public boolean restoreFromCache(Context context) {
        return false;
    }

    /**
     * Returns false without writing when context is null; otherwise writes the JSON under
     * CACHE_KEY into the app's default SharedPreferences. commit() writes synchronously and its
     * result is returned, so true means the write reached storage.
     */
    public boolean writeToCache(Context context) {
        if (context == null) {
            return false;
        }

        Log.d(TAG, "Caching enrollment configuration");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor =  sp.edit();
        editor.putString(CACHE_KEY, toJson());
        return editor.commit();
    }
    //endregion

    public EnrollmentConfiguration configureForDistributor() {
        this.isDistributorConfiguration = true;
        return  getInstance();
    }

    /**
     * Same as configureForDistributor() except that it clears the flag; it also returns the shared
     * instance for chaining.
     */
    public EnrollmentConfiguration configureForRetailCustomer() {
        this.isDistributorConfiguration = false;
        return  getInstance();
    }
}
