/*
 * Shared string keys: a local broadcast action and the name of a stored boolean preference.
 */
package com.callatro.gcm;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
