package com.Valrenor.itworks;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.callatro.enrollment.interfaces.IEnrollConfiguration;
import com.callatro.enrollment.models.EnrollmentConfiguration;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Application class: holds the single instance, the analytics tracker and a lazily built Volley
 * queue used by the web service library.
 */
public class Global extends Application implements OnVolleyInteractionListener, IEnrollConfiguration {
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

		// Dimension 2 is the customer id and 1 the session id. This needs Main.CurrentUser to be
		// set, or it throws.
		screenViewBuilder.setCustomDimension(2, Main.CurrentUser.CustomerId);
		screenViewBuilder.setCustomDimension(1, Main.sessionID);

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
		return Main.GetApi2PostUrl();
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
		config.clearData();
		config.downlineEnrollmentEnabled = true;
		config.sponsorEnrollmentEnabled = true;
		config.showGender = true;
		config.showSsn = true;
		config.showTaxIds = true;
		config.showTimezone = true;
		config.showEmailOptIn = true;
		config.showPassword = true;
		config.showRetypePassword = true;
		config.showFirstName = true;
		config.showLastName = true;
		config.showEmail = true;
		config.showEveningPhone = true;
		config.showMiddleName = true;

		config.eveningPhoneRequired = true;
		config.firstNameRequired = true;
		config.lastNameRequired = true;
		config.genderRequired = true;
		config.passwordRequired = true;
		config.retypePasswordRequired = true;
		config.emailRequired = true;
		if (configId == EnrollmentConfiguration.DEFAULT_DISTRIBUTOR_ENUM) {
			config.configureForDistributor();
		} else {
			config.configureForRetailCustomer();
		}
		config.writeToCache(this);
	}
}
