/*
 * Thank-you screen shown after enrollment. It parses the "msg" extra as JSON and shows the
 * EnrolleeCustomerKey as the account number, plus a website line built from SiteName when that is
 * non-empty. The home button, and this screen finishing, both relaunch Main with CLEAR_TOP and
 * NEW_TASK, while Back goes to the device home launcher.
 */
package enroll;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.Valrenor.itworks.ActivFrag;
import com.Valrenor.itworks.Global;
import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.readystatesoftware.viewbadger.BadgeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivEnrollSuccess extends ActivFrag  {
	
	public int selectedshipping = 4;
	public JSONArray shippingoptions;
	public JSONArray shippingtotals;
	BadgeView badge;
	public JSONObject calculateobj;
	Button month;
	Button year;
	public boolean runningCalc = false;
	
	
	@Override
	protected void onPause() {
	 super.onPause();
	 // Only when this screen goes for good is Main relaunched with CLEAR_TOP; a call, the screen
	 // turning off or another app coming to the front leaves the app where it is.
	 if (isFinishing()) {
		 Intent intent = new Intent(ActivEnrollSuccess.this, Main.class);  
		 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
		 startActivity(intent); 
	 }
	 } 
	
	 @Override
	    public void onBackPressed()
	    {
	        Log.d("CDA", "onBackPressed Called");
	        // Back sends the user to the home launcher instead of the previous enrollment step.
	        Intent setIntent = new Intent(Intent.ACTION_MAIN);
	        setIntent.addCategory(Intent.CATEGORY_HOME);
	        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(setIntent);
	    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker t = ((Global) getApplication()).getTracker();
		t.setScreenName("Enroll-Success");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		setContentView(R.layout.layoutthanks);
		Bundle extras = getIntent().getExtras();

		
		// With no extras, no labels are filled and the home button gets no listener.
		if (extras != null) {
			String msg = extras.getString("msg");
			

			JSONObject obj;
			
			
			// A JSONException, such as a bad msg or a missing EnrolleeCustomerKey, is caught, so
			// later labels keep their layout text; the home button is still wired below.
			try {
				obj = JSONObjectInstrumentation.init(msg);
				if(obj != null && obj.length() > 0) {
					this.Set(R.id.account,"Account #" + obj.getString("EnrolleeCustomerKey"));
					if (obj.has("SiteName") && obj.getString("SiteName").length() > 0) {
						this.Set(R.id.website,"Your replicated website is: " + obj.getString("SiteName") + ".shop.example\n\n" + "Be sure to keep this number in a safe place!"); 
					} else {
						this.Set(R.id.website,"\n\n" + "Be sure to keep this number in a safe place!");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		
			Button home = (Button)findViewById(R.id.home);
			home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivEnrollSuccess.this, Main.class);  
					// CLEAR_TOP removes any activities above an existing Main in the task, so the
					// enrollment screens are not left behind it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivEnrollSuccess.this.startActivity(intent); 
				}
			});
		}
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}
	
 
	}
