package com.Valrenor.itworks;

import android.support.v4.app.FragmentActivity;

import com.callatro.AppConfig;
import com.callatro.login.User;

/**
 * The old shell's main screen. For now it holds the login state and the two API bases that the
 * Application and the old screens read.
 */
public class Main extends FragmentActivity {
	/** 1 dev, 2 prod, 3 stage, 4 custom (CustomUrl and CustomUrl2, set from the login screen). */
	public static int Mode = AppConfig.STAGING;
	public static String CustomUrl = "";
	public static String CustomUrl2 = "";

	public static User CurrentUser;
	public static String sessionID;

	public static String GetApiPostUrl() {
		return Mode == AppConfig.Custom ? CustomUrl + "/api/" : GetModeUrl();
	}

	public static String GetApi2PostUrl() {
		return Mode == AppConfig.Custom ? CustomUrl2 + "/api/" : GetModeUrl();
	}

	private static String GetModeUrl() {
		AppConfig config = AppConfig.getInstance();
		switch (Mode) {
			case AppConfig.DEV:
				return config.API_AUTH_URL_DEV;
			case AppConfig.STAGING:
				return config.API_AUTH_URL_STAGING;
			default:
				return config.API_AUTH_URL;
		}
	}
}
