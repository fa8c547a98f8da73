package com.Valrenor.itworks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.callatro.AppConfig;
import com.callatro.login.User;
import com.callatro.webservice.FragVolley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import dalteza.JSONArray;
import dalteza.JSONObject;

import fragments.ActionReportsListFragment;
import fragments.DashboardFragment;
import fragments.EditProfileFragment;
import fragments.EnrollLanguageFragment;
import fragments.MediaLibraryFragment;
import fragments.NewsFragment;
import fragments.ShoppingContainerFragment;
import fragments.TimeLineFragment;

import objects.EnrollObject;

import utilities.Utilities;

/**
 * The old shell's main screen: hosts its fragments in R.id.container, picked from the side menu,
 * and holds the login state and the two API bases that the Application and the old screens read.
 */
public class Main extends ActivFrag {
	/** 1 dev, 2 prod, 3 stage, 4 custom (CustomUrl and CustomUrl2, set from the login screen). */
	public static int Mode = AppConfig.STAGING;
	/**
	 * Used only in Custom mode, where "/api/" is appended to it. It is kept without that suffix.
	 */
	public static String CustomUrl = "";
	public static String CustomUrl2 = "";

	public static User CurrentUser;
	public static String sessionID;
	public static String CustomerId;
	public static String CustomerKey;
	public static String Name;
	public static String Lang;

	public static EnrollObject enrollobj = new EnrollObject();
	/** Result code that unwinds the enrollment screens. */
	public static int enrollkitcode = 9;
	public static int backstackenroll = 0;
	public static JSONArray FeaturedMedia;
	public static JSONArray ContentSectionList;

	/** Extra: the side menu row to open. */
	static final String MENU_ITEM = "menuitem";

	public interface alertOkListener {
		void OnOk();
	}

	public static String GetApiPostUrl() {
		return Mode == AppConfig.Custom ? CustomUrl + "/api/" : GetModeUrl();
	}

	/**
	 * Same as GetApiPostUrl except in Custom mode, which uses CustomUrl2. Every other mode gives
	 * both APIs the same base.
	 */
	public static String GetApi2PostUrl() {
		return Mode == AppConfig.Custom ? CustomUrl2 + "/api/" : GetModeUrl();
	}

	/**
	 * Any mode other than DEV and STAGING gets the production address.
	 */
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feed and media rows are Fresco views, as MainActivity's are.
		Fresco.initialize(this);
		setContentView(R.layout.activ_main);
		// The forced-logout callback opens the side menu's last row, which is logout, so it clears
		// and saves the session exactly as the menu does.
		FragVolley.initialize("YOUR_APP_KEY", sessionID, ((Global) getApplication()).getBuildVersion(),
				new FragVolley.LogoutCallback() {
					@Override
					public void logout() {
						openMenuItem(MENU.length - 1);
					}
				});
		SetupSlideMenu(this);
		// Runs now with the stored Name and key, and again when GetProfile brings the picture.
		updateNavDrawerUser();
		GetProfile();
		// Only on a fresh start. After a re-creation the fragment manager restores the screen that
		// was shown, and opening one again would replace it.
		if (savedInstanceState == null)
			openMenuItem(getIntent().getIntExtra(MENU_ITEM, 0));
		if (getIntent().getBooleanExtra("fromshop", false))
			alertOk(getIntent().getStringExtra("msg"), null, this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openMenuItem(intent.getIntExtra(MENU_ITEM, 0));
		if (intent.getBooleanExtra("fromshop", false))
			alertOk(intent.getStringExtra("msg"), null, this);
	}

	@Override
	protected void openMenuItem(int position) {
		// Index i is MENU row i. Rows past this array (the blank row and logout) go to ActivFrag,
		// which ignores the blank row.
		Fragment[] screens = { new TimeLineFragment(), new DashboardFragment(), new NewsFragment(),
				new MediaLibraryFragment(), new EditProfileFragment(), new EnrollLanguageFragment(),
				new ShoppingContainerFragment(), new ActionReportsListFragment() };
		if (position < screens.length)
			replaceFragment(screens[position]);
		else
			super.openMenuItem(position);
	}

	private AsyncHttpResponseHandler profileHandler;

	/**
	 * Loads the logged-in user into CurrentUser, as the profile screens do: the screens that read
	 * it (billing, the group offer, the analytics page views) need it once logged in.
	 */
	private void GetProfile() {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.addHeader("session-id", sessionID);
		client.addHeader("app-key", "YOUR_APP_KEY");
		// Kept in a field: the client holds its handler only weakly once the answer is sent.
		client.get(GetApiPostUrl() + "profile/", profileHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String rsp) {
				JSONArray profiles = Utilities.GetJsonArray(rsp);
				// An empty or unreadable answer leaves CurrentUser as it was. Only the first
				// profile is used.
				if (profiles != null && profiles.length() > 0) {
					CurrentUser = User.fromJson(profiles.getJSONObject(0).toString());
					updateNavDrawerUser();
				}
			}
		});
	}

	/** The first screen starts the back stack; each later one goes on it, in place of a shown one of its kind (the shop's reset). */
	public void replaceFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment shown = fm.findFragmentById(R.id.container);
		// When the same kind of screen is already shown, its entry is popped first, so picking the
		// same row again does not grow the back stack.
		if (shown != null && shown.getClass() == fragment.getClass())
			fm.popBackStack();
		// The first screen is not put on the back stack, so Back from it leaves the activity
		// instead of showing an empty container.
		if (shown == null)
			fm.beginTransaction().replace(R.id.container, fragment).commit();
		else
			fm.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
	}

	/** Shows the logged-in user at the top of the side menu. */
	public void updateNavDrawerUser() {
		Set(R.id.menu_user_name, Name);
		Set(R.id.menu_user_key, CustomerKey);
		// The picture loads only for a non-empty URL; otherwise the view keeps what it had.
		if (CurrentUser != null && CurrentUser.ProfilePicUrl != null && CurrentUser.ProfilePicUrl.length() > 0)
			loadimage((ImageView) findViewById(R.id.menu_user_img), CurrentUser.ProfilePicUrl);
	}

	/** Points the arrow up for ascending; the sorted column's arrow shows in full, the others keep theirs. */
	public void changeArrowKeepColor(ImageView arrow, boolean active, boolean ascending) {
		arrow.setRotation(ascending ? 180 : 0);
		// An inactive arrow's alpha is left as it is, so any dimming the caller set stays.
		if (active)
			arrow.setAlpha(1f);
	}

	public static void alertOk(String message, String title, Context ctx) {
		FragVolley.alertOk(message, title, ctx);
	}

	public static void alertOk(String message, String title, Context ctx, final alertOkListener listener) {
		// A null title shows as empty. The listener must not be null, because OK calls it
		// directly.
		new AlertDialog.Builder(ctx).setTitle(title == null ? "" : title).setMessage(message)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.OnOk();
					}
				}).show();
	}

	public static void alert(String message, Context ctx) {
		alertOk(message, null, ctx);
	}

	/** Keeps the login state and the chosen server for the next start. */
	public static void savelogininfo(Context ctx) {
		// Mode and both custom addresses are saved with the session, so the next start uses the
		// same server. apply writes in the background.
		SharedPreferences.Editor e = ctx.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
		e.putString("sessionID", sessionID).putString("CustomerId", CustomerId).putString("CustomerKey", CustomerKey)
				.putString("Name", Name).putString("Lang", Lang).putInt("Mode", Mode)
				.putString("CustomUrl", CustomUrl).putString("CustomUrl2", CustomUrl2).apply();
	}

	/**
	 * Sorts the objects of an array by one key, as numbers or as text; objects without the key (or
	 * with no number there) come first in ascending order; equal ones keep their order.
	 */
	public static JSONArray sortJsonArray(JSONArray array, final boolean ascending, final String key,
			final boolean isnumber) {
		// Entries that read back as null are dropped, so the result can be shorter than the input.
		List<JSONObject> jsons = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
			if (array.getJSONObject(i) != null)
				jsons.add(array.getJSONObject(i));
		// Collections.sort is stable, and descending only negates c, so equal keys keep their
		// input order in both directions.
		Collections.sort(jsons, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject lhs, JSONObject rhs) {
				int c = isnumber ? Double.compare(number(lhs), number(rhs)) : text(lhs).compareTo(text(rhs));
				return ascending ? c : -c;
			}

			private String text(JSONObject o) {
				return o.getString(key) == null ? "" : o.getString(key);
			}

			private double number(JSONObject o) {
				try {
					// Numbers compare by value. For example, "10" sorts after "9" here, while as
					// text "10" would come first.
					return Double.parseDouble(o.getString(key));
				} catch (RuntimeException e) {
					// Missing or unparsable values count as negative infinity, so they sort first
					// when ascending and last when descending.
					return Double.NEGATIVE_INFINITY;
				}
			}
		});
		JSONArray sorted = new JSONArray();
		for (JSONObject o : jsons)
			sorted.put(o);
		return sorted;
	}
}
