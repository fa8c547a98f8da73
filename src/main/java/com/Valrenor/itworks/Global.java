package com.Valrenor.itworks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.callatro.enrollment.interfaces.IEnrollConfiguration;
import com.callatro.enrollment.models.EnrollmentConfiguration;
import com.callatro.AppConfig;
import com.callatro.MainActivity;
import com.callatro.gcm.OnGcmInteractionListener;
import com.callatro.webservice.OnLoginInteractionListener;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;

/**
 * Application class: holds the single instance, the analytics tracker and a lazily built Volley
 * queue used by the web service library.
 */
public class Global extends Application implements OnVolleyInteractionListener, IEnrollConfiguration,
		OnLoginInteractionListener, OnGcmInteractionListener {
	private static Global instance;

  /* Global Variables */
  public static final String logTag = "GLOBAL";
  public static final String AppLogTag = "ITWORKS";
  /**
   * Never assigned here, so getAppContext returns null; getInstance gives the application itself.
   */
  private static volatile Context mContext;
  /* Application Methods */

	private static final String prefLaunchKey = "launchcount";

    public static Global getInstance() {
        return instance;
    }

  @Override
  public void onCreate() {
    super.onCreate();
	  instance = this;
   	Log.d(logTag,"Application Created");

	  // Sets up the static tracker that sendPage and sendNetworkTiming use; getTracker keeps a
	  // separate instance.
	  analytics = GoogleAnalytics.getInstance(this);
	  tracker = analytics.newTracker(PROPERTY_ID);
  }

    public static Context getAppContext(){
      return mContext;
  }

  @Override
  public void onTerminate()
  {
    super.onTerminate();
  }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        Log.d(logTag,"Application has low memory");
    }
    /* Member Methods */
  private int GetLaunchCount()
  {
		SharedPreferences prefs = getSharedPreferences("ini",Context.MODE_PRIVATE);
		return prefs.getInt(prefLaunchKey,  0);
	}
	/**
	 * Returns false if the write to disk failed.
	 */
	public boolean SaveAppLaunchCount(int Launches) {

		SharedPreferences sp = getSharedPreferences("ini", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(prefLaunchKey, Launches);
		return editor.commit();
	}


	// The following line should be changed to include the correct property id.
	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";



	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	public static void sendPage(String pagename ) {
		tracker.setScreenName(pagename);
		HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();

		// Dimension 2 is the customer id; the session id, a credential, is not sent. This needs
		// MainActivity.currentUser to be set, or it throws.
		screenViewBuilder.setCustomDimension(2, MainActivity.currentUser.CustomerId);

		tracker.send(screenViewBuilder.build());
	}

	/**
	 * Gets the default {@link Tracker} for this {@link Application}.
	 * @return tracker
	 */
	synchronized public Tracker getTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(PROPERTY_ID);
		}
		return mTracker;
	}
	private Tracker mTracker;

	// Interface methods
	@Override
	public String getBaseUrl() {
		return AppConfig.getApiPostUrl();
	}

	@Override
	public String getAppBuildNumber() {
		return getBuildVersion();
	}
	@Override
	public RequestQueue getVolleyQueue() {
		// Built on first use and then reused, so all requests share one queue.
		if(mRequestQueue == null)
		{
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}
	@Override
	public void sendPageFromLibrary(String pagename) {
		sendPage(pagename);
	}

	private RequestQueue mRequestQueue;

	public String getBuildVersion() {
		return "1.1.6";
	}

	@Override
	public void sendNetworkTiming(String endOfUrl, long milliseconds) {

		// Build and send a timing hit.
		tracker.send(new HitBuilders.TimingBuilder()
				.setCategory("NetworkTiming")
				.setValue(milliseconds)
				.setVariable(endOfUrl)
				.build());

	}

	/**
	 * The enrollment form's settings (MainActivity.configureEnrollment's): 4 configures a
	 * distributor, 3 a customer, 0 the choice of type before either.
	 */
	@Override
	public void setEnrollConfiguration(int configId, String data) {
		EnrollmentConfiguration config = EnrollmentConfiguration.getInstance();
		if (configId == EnrollmentConfiguration.DEFAULT_DISTRIBUTOR_ENUM) {
			config.configureForDistributor();
		} else {
			config.configureForRetailCustomer();
		}
		MainActivity.configureEnrollment(this); // keeps the type, then writes the settings
	}

	// Login screen hooks
	@Override
	public int getCompanyId() {
		return AppConfig.getInstance().CompanyID;
	}

	@Override
	public void onPasswordTextFocusChange(Activity host, View view, boolean active) {
	}

	/** The login screen's hidden switch: a custom mode's key is the backend's address. */
	@Override
	public void userChangedMode(int mode, String customUrl) {
		AppConfig.getInstance().mode = mode;
		if (mode == AppConfig.Custom) {
			AppConfig.CustomUrl = customUrl;
		}
	}

	@Override
	public void userDidLogin(JSONObject response, Context ctx) {
	}

	@Override
	public void onUserIdNotFound(Activity host) {
	}

	// Push hooks
	@Override
	public int getNotificationIconId() {
		return R.drawable.ic_launcher;
	}

	@Override
	public String getGcmSenderId() {
		return GCM_SENDER_ID;
	}

	@Override
	public Class<?> getActivityToLaunchOnGCM() {
		return MainActivity.class;
	}

	// The following line should be changed to the project's GCM sender id.
	private static final String GCM_SENDER_ID = "000000000000";
}
