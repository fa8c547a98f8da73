/*
 * Holds app-wide settings in one eagerly created instance and picks the API base URL from its
 * mode. getApiPostUrl reads mode on every call, so changing mode redirects later requests.
 */
package com.callatro;

public class AppConfig {
    /**
     * Created when the class loads. The private constructor keeps this the only instance.
     */
    private static AppConfig ourInstance = new AppConfig();
    public static String  CustomUrl = "";

    public String API_KEY = "YOUR_API_KEY";
    public static String LANGUAGE_ISO = "en_us";
    public static final String APP_NAME = "Sample-Company";

    public String API_AUTH_URL = "https://prod.service.example/api/";
    public String API_AUTH_URL_DEV = "http://dev.service.example/api/";
    public String API_AUTH_URL_STAGING = "http://stage.service.example/api/";
    public String API_AUTH_URL_QA = "http://qa.service.example/api/";

    public  static final int DEV = 1;
    public  static final int PROD = 2;
    public  static final int STAGING = 3;
    public  static final int Custom = 4;
    public  static final int QA = 6;
    public  static final int APP_STORE = 5;

    public int CompanyID = 0;
    public String contactPhoneNumber = "";
    public String contactEmail = "";


    /**
     * Starts as STAGING, so getApiPostUrl returns the staging URL until mode is changed.
     */
    public int mode = AppConfig.STAGING;

    public static AppConfig getInstance() {
        return ourInstance;
    }

    private AppConfig() {
    }

    public static String getApiPostUrl() {
        String url;
        switch (getInstance().mode) {
            case DEV:
                url = getInstance().API_AUTH_URL_DEV;
                break;
            case QA:
                url = getInstance().API_AUTH_URL_QA;
                break;
            case PROD:
                url = getInstance().API_AUTH_URL;
                break;
            case STAGING:
                url = getInstance().API_AUTH_URL_STAGING;
                break;

            // Appends "/api/" to the static CustomUrl: "abc" gives "abc/api/", and an empty value
            // gives "/api/".
            case Custom:
                url = getInstance().CustomUrl+"/api/";
                break;


            // Any other mode, APP_STORE included, falls back to the production URL.
            default:
                url = getInstance().API_AUTH_URL;
        }
        return url;
    }
}
