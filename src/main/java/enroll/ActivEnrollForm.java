/*
 * Runs the enrollment form screen, where a new customer enters personal details, a main address
 * and optional billing and shipping addresses. The screen is driven by the shared static
 * Main.enrollobj: onCreate fills the fields from it, onPause and the continue button copy the
 * fields back into it, and later enrollment screens read it. onCreate also starts two background
 * requests, one for the terms document URL and one for the country's state list. The form is then
 * adapted to the country and the enrollment type. Continue runs the chain verify → address/verify
 * → optional suggestion pick → enrollment/validate → terms popup or card screen, and each network
 * step only starts from the previous step's callback.
 */
package enroll;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Valrenor.itworks.ActivFrag;
import com.Valrenor.itworks.Global;
import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.readystatesoftware.viewbadger.BadgeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import objects.enrollItems;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every form value is read from and written to Main.enrollobj, so that object must be set before
 * this activity starts. onCreate finishes at once if it is null.
 */
public class ActivEnrollForm extends ActivFrag {
	BadgeView badge;
	/**
	 * Holds the state list for the enrollment country, as objects with "Name" and "Code". The name
	 * picker and the mapping from a suggested address's state name to its code both index into it.
	 */
	JSONArray states;
	CheckBox shippingcheckbox,
			billingcheckbox;
	boolean dateset = false;
	Button buttonDate; 
	private Matcher matcher;
	private Pattern pattern;

    static final int DATE_DIALOG_ID = 0;
    
    /**
     * Date picker state. mMonth is zero-based, as Calendar and DatePicker use it. onCreate sets
     * these to today, and they are overwritten when the user picks a date.
     */
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    /**
     * Chooses how verify derives the birth year. It is true when the date of birth was restored
     * from Main.enrollobj, so the year has to be parsed from the button text. It is false after a
     * pick in the dialog, where mYear already holds the year.
     */
    public boolean checkdate = false;
    String termsurl = "";
    
	public String[] stateNames;
	public String[] stateValues;

	
	 /**
	  * Sets up the whole form in a fixed order. It first restores saved values, then starts the
	  * terms and state requests, then adjusts labels, input types and visible sections by country
	  * and enrollment type. Finally it wires the date picker, the continue button, the cart button
	  * and the address-copy checkboxes.
	  */
	 @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_activ_enroll_form);

	    	// Reports a screen view to Google Analytics under the name "Enroll-Form".
	    	Tracker t = ((Global) getApplication()).getTracker();
			            	t.setScreenName("Enroll-Form");
			        		t.send(new HitBuilders.ScreenViewBuilder().build());
	    	
	    	//no enrollment in progress
			if(Main.enrollobj == null) {
				// There is nothing to edit without an enrollment in progress, and every later line
				// dereferences Main.enrollobj, so the activity closes before touching it.
				finish();
				return;
			}
			
			//fill in fields from earlier
			fillfields();
			
			// Starts as an empty array rather than null, so the loops over states in the
			// address-suggestion handler do nothing until getStates has replaced it with the
			// server list.
			states = new JSONArray();
			
			//get terms and state list for country
			getData();
  	        getStates();
  	        // Runs after fillfields, so the sponsor field ends up showing Main.CustomerId whatever
  	        // enrollingunder value was restored.
  	        Set(R.id.enrollingunder, Main.CustomerId);
  	        
  	      if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA")) {
  	    	//1. ssn label
  	    	Set(R.id.ssnlabel, lokl(R.string.ENROLL_FORM_SSN_CA_TEXT));
  	    	Set(R.id.ziplabel, lokl(R.string.ENROLL_FORM_POSTAL_CODE));
		  }
		  
        	
        	if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("US")) {
        		//1. ssn label
        		Set(R.id.ssnlabel, lokl(R.string.ENROLL_FORM_SSN_US_TEXT));
        	}
        	
        	if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("AU"))
        		Set(R.id.ssnlabel, lokl(R.string.ENROLL_FORM_SSN_AU_TEXT));
        	
        	// US and CA tax numbers get a digits-only keyboard. Every other country gets free
        	// text, because those numbers may contain letters.
        	if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("US") || Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA")) {
        		//2. allow only numbers
	   			EditText ssn = (EditText) findViewById(R.id.ssn);
	   			ssn.setInputType(InputType.TYPE_CLASS_NUMBER);
	   		} else {
	   			//2. allow all characters
	   			EditText ssn = (EditText) findViewById(R.id.ssn);
	   			ssn.setInputType(InputType.TYPE_CLASS_TEXT);
	   		}
  	      
  	      //country zipcode/postal
  	      if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("US")) {
	    	  // The zip field is numeric for the US and for any country not listed below. Only CA,
	    	  // NL and GB get a text keyboard, since their postal codes mix letters and digits.
	    	  EditText ziptext = (EditText) findViewById(R.id.m_zip);
	  	      	ziptext.setInputType(InputType.TYPE_CLASS_NUMBER);
	      } else if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA")
	    		  || Main.enrollobj.EnrollCountry.equalsIgnoreCase("NL")
	    		  || Main.enrollobj.EnrollCountry.equalsIgnoreCase("GB")) {
	    	  EditText ziptext = (EditText) findViewById(R.id.m_zip);
 	      		ziptext.setInputType(InputType.TYPE_CLASS_TEXT);
	      } else {
	    	  EditText ziptext = (EditText) findViewById(R.id.m_zip);
 	      		ziptext.setInputType(InputType.TYPE_CLASS_NUMBER);
	      }
  	      
  	      // Only distributors see the tax-number and website-URL sections, and the commission
  	      // section is hidden for every type. verify also requires a tax number and a username
  	      // only for DISTRIBUTOR.
  	      if(Main.enrollobj.EnrollmentType == Main.enrollobj.DISTRIBUTOR) {
				ShowView(R.id.ssnholder);
				ShowView(R.id.urlholder);
				HideView(R.id.comissionholder);
				
				
				if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("US")) {
  				}
			} else {
				HideView(R.id.ssnholder);
				HideView(R.id.urlholder);
				HideView(R.id.comissionholder);
			}
  	      
  	    // The billing-copy section is only shown for LOYC enrollments.
  	    if(Main.enrollobj.EnrollmentType == Main.enrollobj.LOYC)
			  ShowView(R.id.billingCopy);
		  else
			  HideView(R.id.billingCopy);
  	        
	      // Badge on the cart button showing the total item count. updatebadge fills it in on
	      // every onResume.
	      Button cart_btn = (Button) findViewById(R.id.cart_btn);
	      badge = new BadgeView(this, cart_btn);
	      badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
	      badge.setBadgeBackgroundColor(Color.parseColor("#FF0000"));
	      badge.setBadgeMargin(5, 0);
  	      
	      
  	      //get current date
  	      final Calendar c = Calendar.getInstance();
  	      
  	      //set to date today
  	      mYear = c.get(Calendar.YEAR);
          // Calendar.MONTH is zero-based, matching what DatePickerDialog expects for its month
          // argument.
          mMonth = c.get(Calendar.MONTH);
          mDay = c.get(Calendar.DAY_OF_MONTH);
          
		buttonDate = (Button) findViewById(R.id.datepick);

// add a click listener to the button

		  buttonDate.setOnClickListener(new View.OnClickListener() {

		      @Override

		      public void onClick(View v) {

		    	  // The chosen date goes into mYear, mMonth and mDay, and checkdate is cleared, so
		    	  // verify uses the picked year directly instead of parsing the button text.
		    	  DatePickerDialog dpd = new DatePickerDialog(ActivEnrollForm.this, new DatePickerDialog.OnDateSetListener() {

		    		    @Override
		    		    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		    		    		mYear = year;
		    		    		checkdate = false;
		    		            mMonth = monthOfYear;
		    		            mDay = dayOfMonth;
		    		            updateDisplay();
		    		    }
		    		}, mYear, mMonth, mDay);

		    		Calendar.getInstance();
		    		// Moves the picker to 1980 with the current month and day before it is shown,
		    		// instead of to today's date.
		    		dpd.updateDate(1980,mMonth,mDay);
		    		dpd.setTitle(getResources().getString(R.string.EDIT_PROFILE_INFO_DOB_TEXT));
		    		dpd.show();
		      }
		  });
		  
		  //company name changes the tax id label
		  EditText myTextBox = (EditText) findViewById(R.id.companyname);
		  // Swaps the tax-number label while the company name is non-empty. A business gets the
		  // EIN wording, and AU also shows its extra description. Clearing the name restores the
		  // per-country personal label, which is the same one onCreate sets.
		  myTextBox.addTextChangedListener(new TextWatcher(){
			  
			    public void afterTextChanged(Editable s) {}
			    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			    
			    public void onTextChanged(CharSequence s, int start, int before, int count){
			    	
			    	EditText companyname = (EditText) findViewById(R.id.ssn);
			    	TextView ssnlabel = (TextView) findViewById(R.id.ssnlabel);
			    	
			    	// Any non-empty company name, even a single character, counts as a business.
			    	if(s.length() > 0) {
			    		
			    		findViewById(R.id.ssn_au_desc).setVisibility(View.GONE);
			    		
			    		//change label
             		if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA"))
             			ssnlabel.setText(getResources().getString(R.string.ENROLL_FORM_EIN_TEXT));
             		else if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("AU")) {
             			ssnlabel.setText(getResources().getString(R.string.ENROLL_FORM_EIN_TEXT));
             			findViewById(R.id.ssn_au_desc).setVisibility(View.VISIBLE);
             		}
             		else
             			ssnlabel.setText(getResources().getString(R.string.ENROLL_FORM_EIN_PLACEHOLDER_TEXT));
			    	} else {
			    		
			    		findViewById(R.id.ssn_au_desc).setVisibility(View.GONE);
			    		
			    		//change label
             		
			    		if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA"))
             			ssnlabel.setText(getResources().getString(R.string.ENROLL_FORM_SSN_CA_TEXT));
             		else if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("AU")) {
             			ssnlabel.setText(getResources().getString(R.string.ENROLL_FORM_SSN_AU_TEXT));
             		}
             		else if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("US"))
             			ssnlabel.setText(getResources().getString(R.string.ENROLL_FORM_SSN_US_TEXT));
             		else
             			ssnlabel.setText(getResources().getString(R.string.ENROLL_FORM_SSN_ALL_TEXT));
			    		
			    	}
			    }
			}); 
		    
		    // Continue copies the fields into Main.enrollobj and then starts validation. The
		    // button is disabled first so a second tap cannot send a second request, and the
		    // submit branches and callbacks below re-enable it.
		    final RelativeLayout buttoncontinue = (RelativeLayout) findViewById(R.id.continue_button);

	       	buttoncontinue.setOnClickListener(new Button.OnClickListener() {
	       		public void onClick(View v) {
	       			buttoncontinue.setEnabled(false);
	       			getDataFromFields();
	       			submit();
	       			// Counts continue taps. The count goes up whether or not the submission
	       			// succeeds.
	       			Main.backstackenroll++;
	       		}
	       	});
	       	
	       	cart_btn.setOnClickListener(new Button.OnClickListener() {
	   			public void onClick(View v) {
	   					Intent intentTop = new Intent(ActivEnrollForm.this, ActivEnrollCart.class);
	   					intentTop.putExtra("validateqty", true);
	   					// Opens the cart with quantity validation. If the cart returns with result
	   					// code Main.enrollkitcode, onActivityResult passes that result up and
	   					// closes this screen as well.
	   					startActivityForResult(intentTop, Main.enrollkitcode );
	   			}
	   		});
	       	
	       	// When a checkbox is checked, its address block is hidden. For billing, verify then
	       	// copies the main address instead of reading the billing fields.
	       	shippingcheckbox = (CheckBox) findViewById(R.id.shippingcheckbox);
	       	shippingcheckbox.setOnClickListener(new Button.OnClickListener() {
	   			public void onClick(View v) {
	   				if (((CheckBox) v).isChecked())
						HideView(R.id.shippingaddressview);
	   				else
	   					ShowView(R.id.shippingaddressview);
	   			}
	   		});
	       	
	       	billingcheckbox = (CheckBox) findViewById(R.id.billingcheckbox);
	       	billingcheckbox.setOnClickListener(new Button.OnClickListener() {
	   			public void onClick(View v) {
	   				if (((CheckBox) v).isChecked())
						HideView(R.id.billingaddressview);
	   				else
	   					ShowView(R.id.billingaddressview);
	   			}
	   		});
	       	
	       	
		    //keep the keyboard hidden when the screen opens
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			
			// RETC enrollments have no login. Password and account fields are hidden here, and
			// verify, getDataFromFields and EnrollVerify all skip the password for this type.
			if(Main.enrollobj.EnrollmentType == Main.enrollobj.RETC) {
					HideView(R.id.passwordfield1);
					HideView(R.id.passwordfield2);
					HideView(R.id.accountinfoholder);
			}
	  }
	  @Override  
	  protected  void onResume(){  
	    super.onResume();  
	    
	    
	    // The cart can change on other screens, so the badge is recounted every time the form
	    // becomes visible again.
	    updatebadge();
	      
	  }  
	  
	    @Override  
	    protected void onPause(){  
	        super.onPause();  
	    	// Saves the current entries into Main.enrollobj whenever the screen leaves the
	    	// foreground, so fillfields can restore them on the next onCreate.
	    	getDataFromFields();
	     
	    }
	  
	  @Override
	  public void onStart() {
	    super.onStart();
	  }
	
	
		@Override
		public void onStop() {
		    super.onStop();
		    
		}
		
		/**
		 * Fills the form with sample values. submit calls it when the first name is "-dummy".
		 */
		protected void setTestData() {
			Set(R.id.fname,"Test");
			Set(R.id.lname,"Sample");
			
			Set(R.id.s_zip,"Mr.");
			Set(R.id.phone, "5555550100");
			Set(R.id.ssn, "123456789");
			Random r = new Random();
			// Gives a number from 111 to 9999 inclusive, used to vary the username and email on
			// repeated test runs.
			int i = r.nextInt(9889) + 111;
			
			mYear = 1989;
			mMonth = 1;
			mDay = 1;
			updateDisplay();
			
			if(Main.enrollobj.EnrollmentType == Main.enrollobj.DISTRIBUTOR) {
				Set(R.id.username, "demo_user_" + i);
			}
			Set(R.id.email, "tester" + i + "@mail.example");
			
			if(Main.enrollobj.EnrollmentType != Main.enrollobj.RETC) {
				Set(R.id.password, "testpassword");
				Set(R.id.password2, "testpassword");
			}
			Set(R.id.m_address, "100 EXAMPLE ST");
			Set(R.id.m_address2, "");
			Set(R.id.m_zip, "12345");
			Set(R.id.m_city, "Sample City");
		}
	  
		/**
		 * Copies Main.enrollobj back into the form. The state button is only set when a state is
		 * stored, and a gender radio button is only checked when the stored gender is exactly
		 * "Male" or "Female", ignoring case.
		 */
		public void fillfields() {

			Set(R.id.fname,Main.enrollobj.fname);
			Set(R.id.lname,Main.enrollobj.lname);
			
			if(Main.enrollobj.m_state != null && Main.enrollobj.m_state.length() > 0)
				Set(R.id.statepick,Main.enrollobj.m_state);
			
			RadioButton rb = (RadioButton) findViewById(R.id.radio0);
			RadioButton rb2 = (RadioButton) findViewById(R.id.radio1);
			
			// Calls equalsIgnoreCase on gender directly, so it expects gender to be non-null here.
			if(Main.enrollobj.gender.equalsIgnoreCase("Male"))
				rb.setChecked(true);
			else if(Main.enrollobj.gender.equalsIgnoreCase("Female"))
				rb2.setChecked(true);
			
			Set(R.id.phone, Main.enrollobj.phone);
			Set(R.id.email, Main.enrollobj.email);
			Set(R.id.ssn, Main.enrollobj.ssn);
			
			buttonDate = (Button) findViewById(R.id.datepick);
			buttonDate.setText(Main.enrollobj.dob);
			
			// A restored date of birth marks checkdate, so verify parses the year from the
			// "M-d-yyyy" text instead of trusting mYear, which still holds today's year.
			if(Main.enrollobj.dob != null && Main.enrollobj.dob.length() > 0)
				checkdate = true;
			
			Set(R.id.username, Main.enrollobj.username);
			
			if(Main.enrollobj.EnrollmentType != Main.enrollobj.RETC) {
				Set(R.id.password, Main.enrollobj.password);
			    Set(R.id.password2, Main.enrollobj.password);
			}
			Set(R.id.m_address, Main.enrollobj.m_address);
			Set(R.id.m_address2, Main.enrollobj.m_address2);
			Set(R.id.m_zip, Main.enrollobj.m_zipcode);
			Set(R.id.m_city, Main.enrollobj.m_city);
			

			
			Set(R.id.b_address, Main.enrollobj.b_address);
			Set(R.id.b_address2, Main.enrollobj.b_address2);
			Set(R.id.b_zip, Main.enrollobj.b_zipcode);
			Set(R.id.b_city, Main.enrollobj.b_city);
			
			
			Set(R.id.s_address, Main.enrollobj.s_address);
			Set(R.id.s_address2, Main.enrollobj.s_address2);
			
			Set(R.id.s_zip, Main.enrollobj.s_zipcode);
			Set(R.id.s_city, Main.enrollobj.s_city);
			
			Set(R.id.enrollingunder, Main.enrollobj.enrollingunder);
			
			if(Main.enrollobj.dob != null && Main.enrollobj.dob.length() > 0) {
				buttonDate.setText(Main.enrollobj.dob);
			}
			
		}
		
		
       
		/**
		 * Unlike verify, this does not check anything. It stores every visible field into
		 * Main.enrollobj, and it is used both on pause and right before submit.
		 */
		protected void getDataFromFields() {
			
			Main.enrollobj.fname = Get(R.id.fname);
			Main.enrollobj.lname = Get(R.id.lname);
			RadioButton rb = (RadioButton) findViewById(R.id.radio0);
			// Male is stored only when radio0 is checked. Any other state, including neither
			// button being checked, is stored as "Female" here. verify later corrects the
			// unchecked case to "".
			Main.enrollobj.gender = rb.isChecked() ? "Male" : "Female";
			Main.enrollobj.phone = Get(R.id.phone);
			Main.enrollobj.email = Get(R.id.email);
			Main.enrollobj.ssn = Get(R.id.ssn);
			Log.d("enrollment birthday", Main.enrollobj.dob);
			Main.enrollobj.username = Get(R.id.username);
			if(Main.enrollobj.EnrollmentType != Main.enrollobj.RETC)
				Main.enrollobj.password = Get(R.id.password);
			Main.enrollobj.b_address = Get(R.id.b_address);
			Main.enrollobj.b_address2 = Get(R.id.b_address2);
			
			Main.enrollobj.s_address = Get(R.id.s_address);
			Main.enrollobj.s_address2 = Get(R.id.s_address2);
			Main.enrollobj.s_zipcode = Get(R.id.s_zip);
			Main.enrollobj.s_city = Get(R.id.s_city);
			// Trimmed, because updateDisplay appends a trailing space to the date text.
			Main.enrollobj.dob = buttonDate.getText().toString().trim();
			Main.enrollobj.m_address = Get(R.id.m_address);
			Main.enrollobj.m_address2 = Get(R.id.m_address2);
			Main.enrollobj.m_zipcode = Get(R.id.m_zip);
			Main.enrollobj.m_city = Get(R.id.m_city);
			Main.enrollobj.leg = "";
			
			Main.enrollobj.enrollingunder = Get(R.id.enrollingunder);
	    }
		
		/**
		 * Validates the form and then asks the server to check the main address. A "-dummy" first
		 * name fills in test data instead, and a failed verify only re-enables the button, since
		 * verify has already shown its messages.
		 */
		protected void submit() {
			final RelativeLayout buttoncontinue = (RelativeLayout) findViewById(R.id.continue_button);
			
			if(Get(R.id.fname).equalsIgnoreCase("-dummy")) {
				setTestData();
				buttoncontinue.setEnabled(true);
			}
			else if(verify()) {
				
				// Shows the progress view until the address check answers. Both callbacks hide it
				// again.
				ShowView(R.id.progress);
				JSONObject parmeters = new JSONObject();
			  
				try {   
			    	parmeters.put("AddressType", 1);
			    	parmeters.put("FullStreetAddress", Main.enrollobj.m_address);
			    	parmeters.put("FullStreetAddress2", Main.enrollobj.m_address2);
			    	parmeters.put("City", Main.enrollobj.m_city);
			    	parmeters.put("ZipCode", Main.enrollobj.m_zipcode);
			    	parmeters.put("State", Main.enrollobj.m_state);
			    	parmeters.put("Country", Main.enrollobj.EnrollCountry);
			 
			    } catch (JSONException e) {
			      e.printStackTrace();
			    }
			  
			    AsyncHttpClient client = new AsyncHttpClient();

			    client.addHeader("session-id",Main.sessionID);
				client.addHeader("app-key", "YOUR_APP_KEY");
				client.addHeader("Country", Main.enrollobj.EnrollCountry);
				client.addHeader("Language", "" + Main.enrollobj.EnrollLanguageType);
			    
			    // The body sends only the main address. AddressType 1 marks it as the main
			    // address, the same value EnrollVerify uses.
			    String url = Main.GetApiPostUrl() + "address/verify";
			    
			    VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(url, parmeters,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								
								HideView(R.id.progress);
								try {
						    		  // A missing or JSON-null "Addresses" means the address was
						    		  // accepted as entered. Otherwise the array holds suggested
						    		  // corrections, and the user must pick one.
						    		  JSONArray addressesParsed = null;if(!response.isNull("Addresses"))
					    			  	addressesParsed = response.getJSONArray("Addresses");
									  
									  final JSONArray addresses = addressesParsed;
									  
									  
									  // An accepted address clears m_hash, since no suggestion was
									  // chosen. LOYC goes straight to the card screen, and other
									  // types go to the terms popup. The enrollment/validate call
									  // is not made on this branch.
									  if(addresses == null) {
										  //address accepted as entered
										  Main.enrollobj.m_hash = "";
										  
										  if(Main.enrollobj.EnrollmentType == Main.enrollobj.LOYC) {
											  Intent intentTop = new Intent(ActivEnrollForm.this, ActivEnrollCard.class);
											  startActivityForResult(intentTop, Main.enrollkitcode);
										  } else {
											  showterms();
										  }
										  buttoncontinue.setEnabled(true);
									  } else {
									  
										  //suggested addresses
										  ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivEnrollForm.this,R.layout.row_address,
										        R.id.textView1);
										  
										  // Adapter rows are added in array order, so the row
										  // index the dialog reports equals the index into
										  // addresses. A suggestion without "AddressFormatted" is
										  // skipped from the list, which would shift the rows
										  // after it.
										  for(int i=0;i < addresses.length();i++) {
											  try {
												adapter.add(addresses.getJSONObject(i).getString("AddressFormatted"));
										      } catch (JSONException e) {
										          e.printStackTrace();
										      }
										  }
										  
										  
												
										  AlertDialog.Builder builder = new AlertDialog.Builder(ActivEnrollForm.this);
									      
									      TextView title = new TextView(ActivEnrollForm.this);
									      	try {
												title.setText(response.getString("Message"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
									      
									        title.setGravity(Gravity.LEFT);
									        title.setTextSize(16);
									        title.setPadding(30,30,30,30);
									        title.setBackgroundColor(Color.BLACK);
									        title.setTextColor(Color.WHITE);
									        builder.setCustomTitle(title);
									      
									      // Picking a suggestion overwrites the main address in
									      // Main.enrollobj and in the form, stores its hash, and
									      // then runs the enrollment/validate request.
									      builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
									          @Override
									          public void onClick(DialogInterface dialog, int item) {
									              JSONObject selected = null;
									              try {
									            	  selected = addresses.getJSONObject(item);
												  } catch (JSONException e) {
													  e.printStackTrace();
												  }
									              
									              //parse
									              try {
									            	// The suggestion replaces the main address, city,
									            	// zip and state. The state name goes to m_state, and
									            	// the code of the state with that name to
									            	// m_stateValue, which EnrollVerify sends.
									            	Main.enrollobj.m_address = selected.getString("FullStreetAddress");
									            	Main.enrollobj.m_address2 = selected.getString("FullStreetAddress2");
									            	Main.enrollobj.m_zipcode = selected.getString("ZipCode");
									            	Main.enrollobj.m_city = selected.getString("City");
									            	Main.enrollobj.m_state = selected.getString("State");
									            	Main.enrollobj.m_stateValue = selected.getString("State");
									            	for (int i = 0; i < states.length(); i++)
									            		if (states.getJSONObject(i).getString("Name").equals(Main.enrollobj.m_state))
									            			Main.enrollobj.m_stateValue = states.getJSONObject(i).getString("Code");
									            	Main.enrollobj.m_hash = selected.getString("AddressHash");
									              } catch (JSONException e) {
													  e.printStackTrace();
												  }
									              
									              // Refreshes the visible fields, so a later
									              // getDataFromFields or pause does not overwrite the
									              // chosen suggestion with the old typed text.
									              Set(R.id.m_address, Main.enrollobj.m_address);
									              Set(R.id.m_address2, Main.enrollobj.m_address2);
									              Set(R.id.m_zip, Main.enrollobj.m_zipcode);
									              Set(R.id.m_city, Main.enrollobj.m_city);
									              Set(R.id.statepick, Main.enrollobj.m_state);
									              
									              EnrollVerify();
									              
									          }
									      });
									      AlertDialog alert = builder.create();
										  alert.show();
										  // The button is re-enabled while the suggestion dialog
										  // is open. Dismissing the dialog without a pick leaves
										  // the form editable, and continue can be pressed again.
										  buttoncontinue.setEnabled(true);
									  }
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							
							
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network and HTTP errors re-enable the button and hide the progress
							// view, and FragVolley.handleVolleyError reports the error to the
							// user.
							buttoncontinue.setEnabled(true);
							
							HideView(R.id.progress);
							FragVolley.handleVolleyError(error, ActivEnrollForm.this);
						}
					});
			    
			    // Sets a 30-second timeout and 0 retries, so Volley never resends the address
			    // check on its own.
			    volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
						0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			    
			    ((OnVolleyInteractionListener) getApplication()).getVolleyQueue().add(volleyJsonObjectRequest);

			} else {
				//form error
				buttoncontinue.setEnabled(true);

			}
		}
		
		/**
		 * Hides the keyboard and progress view, then shows the terms popup with the document from
		 * termsurl. OK moves on to the card screen, and Cancel only hides the popup, leaving the
		 * user on the form.
		 */
		private void showterms() {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  	    	View view = this.getCurrentFocus();
		  	if (view != null) {  
		  		  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		  		  imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		  		}
		  	
		  	HideView(R.id.progress);
		  	findViewById(R.id.popup).setVisibility(View.VISIBLE);
	    
	    	Button okbutton = (Button)findViewById(R.id.okpopup);
	    	WebView contentpopup = (WebView)findViewById(R.id.contentpopup);
	    	contentpopup.getSettings().setDefaultTextEncodingName("utf-8");
  	    	// termsurl is filled in asynchronously by getData, so this loads whatever that request
  	    	// has stored by the time the popup opens.
  	    	contentpopup.loadUrl(termsurl);
	    	
  	    	okbutton.setOnClickListener(new Button.OnClickListener() {
  				 public void onClick(View v) {
  					 findViewById(R.id.popup).setVisibility(View.GONE);
  					  Intent intentTop = new Intent(ActivEnrollForm.this, ActivEnrollCard.class);
  					  startActivityForResult(intentTop, Main.enrollkitcode);
  				 
  				 }
  	    	});
  	    	
  	    	Button cancelbutton = (Button)findViewById(R.id.cancelpopup);
  	    	cancelbutton.setOnClickListener(new Button.OnClickListener() {
	 				 public void onClick(View v) {
	 					 findViewById(R.id.popup).setVisibility(View.GONE);
	 				 }
	 	    });
	    	
	    }

    private boolean isValid(CharSequence chars, Pattern pattern)
    {
        return pattern.matcher(chars).matches();
    }
	    
	 /**
	  * Collects every problem into one newline-separated message instead of stopping at the first.
	  * It also writes each value into Main.enrollobj as it goes, so a failing check still updates
	  * the object. It returns false if any message was added, after showing them all in a single
	  * alert.
	  */
	 private boolean verify() {
    		String error = "";
    		
    		if(Get(R.id.fname).length() == 0)
    			error += lokl(R.string.ENROLL_FORM_FIRST_NAME_MISSING_TEXT) + "\n";
    		Main.enrollobj.fname = Get(R.id.fname);
    		
    		if(Get(R.id.lname).length() == 0)
    			error += lokl(R.string.ENROLL_FORM_LAST_NAME_MISSING_TEXT) + "\n";
    		Main.enrollobj.lname = Get(R.id.lname);
    		
    		if(Get(R.id.phone).length() == 0)
    			error += lokl(R.string.ENROLL_FORM_PHONE_NUMBER_MISSING_TEXT) + "\n";
    		Main.enrollobj.phone = Get(R.id.phone);
    		
    		if(Get(R.id.email).length() == 0)
    			error += lokl(R.string.ENROLL_FORM_EMAIL_MISSING_TEXT) + "\n";
    		Main.enrollobj.email = Get(R.id.email);
    		
    		// Tax number and username are only required for DISTRIBUTOR. Other types may leave
    		// them empty.
    		if(Main.enrollobj.EnrollmentType == Main.enrollobj.DISTRIBUTOR && Get(R.id.ssn).length() == 0)
    			error += lokl(R.string.ENROLL_FORM_SSN_MISSING_TEXT) + "\n";
    		Main.enrollobj.ssn = Get(R.id.ssn);
    		
    		Main.enrollobj.dob = buttonDate.getText().toString();
    		
    		// Only the year is compared, not month and day. For example, a birth year 17 below the
    		// current year gives 17, which is under 18 and adds the error, even if the birthday
    		// has already passed this year.
    		if(Main.enrollobj.dob.length() <= 0) {
    			error += lokl(R.string.ENROLL_FORM_DOB_MISSING_TEXT)  + "\n";
    		} else {
    			
    			Calendar cal = Calendar.getInstance();
    			String timezoneID = TimeZone.getDefault().getID();
    			cal.setTimeZone(TimeZone.getTimeZone(timezoneID));
    			
    			int year = cal.get(Calendar.YEAR);
    			
    			// After a pick in the dialog, mYear is the chosen year. When the date was restored
    			// instead, the "M-d-yyyy" text is parsed. A text that does not parse leaves year
    			// as the current year, which passes the age check.
    			if(!checkdate) {
    				year = year - mYear;
    			} else {
					String str_date = Main.enrollobj.dob;
					String format = "M-d-yyyy";

							Date date = null;
							SimpleDateFormat formater = new SimpleDateFormat(
									format);

							try {
									date = formater.parse(str_date);
							} catch (Exception e) {
									System.out.println(e.getMessage());
							}
					if(date != null) {
						Calendar cal2 = Calendar.getInstance(); 
						cal2.setTime(date);
						mYear = cal2.get(Calendar.YEAR);
						year = year - mYear;
					}
        			
    			}
    			
    			// The age limit applies in every country and for every enrollment type.
    			if (year<18) {
    				error += lokl(R.string.ENROLL_FORM_MUST_BE_18)  + "\n";
    			}
    			
    		}
    		
			
    		
    		if(Main.enrollobj.EnrollmentType == Main.enrollobj.DISTRIBUTOR && Get(R.id.username).length() == 0)
    			error += lokl(R.string.ENROLL_FORM_USERNAME_MISSING_TEXT) + "\n";
    		Main.enrollobj.username = Get(R.id.username);
    		
    		// Password presence and match against the retype field are only checked when the type
    		// is not RETC. An empty password reports only the missing message, not the mismatch.
    		if(Main.enrollobj.EnrollmentType != Main.enrollobj.RETC) {
	    		if(Get(R.id.password).length() == 0)
	    			error += lokl(R.string.ENROLL_FORM_PASSWORD_MISSING_TEXT) + "\n";
	    		else if(!Get(R.id.password).equals(Get(R.id.password2)))
	    			error += lokl(R.string.EDIT_PASSWORD_NEW_RETYPE_NO_MATCH_TEXT) + "\n";
	    		Main.enrollobj.password = Get(R.id.password);
    		}
    		
    		if(Get(R.id.m_address).length() == 0)
    			error += lokl(R.string.ENROLL_FORM_MAIN_ADDRESS_MISSING_TEXT) + "\n";
    		Main.enrollobj.m_address = Get(R.id.m_address);
    		Main.enrollobj.m_address2 = Get(R.id.m_address2);
    		
    		Main.enrollobj.m_city = Get(R.id.m_city);
    		Main.enrollobj.m_zipcode = Get(R.id.m_zip);
    		
    		// An unchecked billing checkbox means separate billing fields are required. HK and TW
    		// skip the zip requirement. When the box is checked, the main address is copied into
    		// billing, including the second line.
    		if(!billingcheckbox.isChecked()) {
    		
    			if(Get(R.id.b_address).length() == 0)
    				error += lokl(R.string.ENROLL_FORM_BILLING_ADDRESS_MISSING_TEXT) + "\n";
    			
    			//HK and TW have no billing zip codes
    			if(!Main.enrollobj.EnrollCountry.equalsIgnoreCase("HK") && !Main.enrollobj.EnrollCountry.equalsIgnoreCase("TW"))
    				if(Get(R.id.b_zip).length() == 0)
    					error += lokl(R.string.ENROLL_FORM_BILLING_ZIPCODE_MISSING_TEXT) + "\n";
    			
    			if(Get(R.id.b_city).length() == 0)
    				error += lokl(R.string.ENROLL_FORM_BILLING_CITY_MISSING_TEXT) + "\n";
    			
    			Main.enrollobj.b_address = Get(R.id.b_address);
    			Main.enrollobj.b_zipcode = Get(R.id.b_zip);
    			Main.enrollobj.b_city = Get(R.id.b_city);
    		} else {
    			Main.enrollobj.b_address = Get(R.id.m_address);
    			Main.enrollobj.b_address2 = Get(R.id.m_address2);
    			Main.enrollobj.b_zipcode = Get(R.id.m_zip);
    			Main.enrollobj.b_city = Get(R.id.m_city);
    		}
    		
    		RadioButton rb = (RadioButton) findViewById(R.id.radio0);
    		RadioButton rb1 = (RadioButton) findViewById(R.id.radio1);
    		// Gender becomes "" when neither button is checked. EnrollVerify then sends "0" in its
    		// place.
    		if(!rb.isChecked() && !rb1.isChecked())
    			Main.enrollobj.gender = "";
    		else
    			Main.enrollobj.gender = rb.isChecked() ? "Male" : "Female";
			
			Main.enrollobj.leg = "";
			
			Main.enrollobj.enrollingunder = Get(R.id.enrollingunder);
			Main.enrollobj.company = Get(R.id.companyname);
    		
    		boolean result = true;
    		
    		// Drops the final "\n" so the alert does not end with a blank line.
    		if(error.length() > 0) {
    			error = error.substring(0, error.length()-1);
    			Main.alertOk(error, lokl(R.string.ALERT_TITLE_INFO_TEXT), this);
    			result = false;
			} 
    		
    		return result;
    	}
		
		/**
		 * Requests the terms document for the current enrollment type and stores its "DocumentUrl"
		 * in termsurl. On failure it only logs, and termsurl keeps its previous value.
		 */
		private void getData() {
			  
			AsyncHttpClient client = new AsyncHttpClient();
		    client.addHeader("session-id",Main.sessionID);
		    client.addHeader("app-key", "YOUR_APP_KEY");
		    client.addHeader("Country", Main.enrollobj.EnrollCountry);
		    client.addHeader("Language", "" + Main.enrollobj.EnrollLanguageType);
		    
		    
		    String url = Main.GetApiPostUrl() + "enrollment/termsandconditions/" + Main.enrollobj.EnrollmentType;
			  
			client.get(url,
			    new AsyncHttpResponseHandler() {
			        @Override
			        public void onSuccess(String rsp) {
			            try {
			                JSONObject obj = new JSONObject(rsp);
			                
			                termsurl = obj.getString("DocumentUrl");
			                
			                
			            } catch (JSONException e) {
			                e.printStackTrace();
			            }
			        }
			       
			        @Override
			        public void onFailure(Throwable arg0, String rsp) {
			            Log.d("TAG", "Failure");
			        }
			    });
		}
		
		
		
		/**
		 * Loads the state list for the enrollment country into states and then wires the state
		 * picker. If the request fails, statessetup never runs, so the state button has no click
		 * handler.
		 */
		private void getStates() {
			  
			AsyncHttpClient client = new AsyncHttpClient();
		    client.addHeader("session-id",Main.sessionID);
		    client.addHeader("app-key", "YOUR_APP_KEY");
		    client.addHeader("Country", Main.enrollobj.EnrollCountry);
		    client.addHeader("Language", "" + Main.enrollobj.EnrollLanguageType);
		    
		    
		    String url = Main.GetApiPostUrl() + "statetypes/" + Main.enrollobj.EnrollCountry;
			  
			client.get(url,
			    new AsyncHttpResponseHandler() {
			        @Override
			        public void onSuccess(String rsp) {
			            try {
			                JSONObject obj = new JSONObject(rsp);
			                
			                states = obj.getJSONArray("States");
			                statessetup();
			                
			            } catch (JSONException e) {
			                e.printStackTrace();
			            }
			        }
			       
			        @Override
			        public void onFailure(Throwable arg0, String rsp) {
			            Log.d("TAG", "Failure");
			        }
			    });
		}
		
		
		/**
		 * Does nothing when no states arrived. Otherwise it keeps a previously chosen state, or
		 * clears both m_state and m_stateValue, and then builds the name list for the picker
		 * dialog.
		 */
		public void statessetup() throws JSONException {
			if(states == null || states.length() == 0)
				return;
			
			JSONObject dstate = states.getJSONObject(0);
			if(Main.enrollobj.m_state != null && Main.enrollobj.m_state.length() > 0)
            	Set(R.id.statepick, Main.enrollobj.m_state);
            else {
            	Set(R.id.statepick, "");
            	Main.enrollobj.m_state = "";
            	Main.enrollobj.m_stateValue = "";
            }
			 final ArrayList<String> list = new ArrayList<String>();  
			 
			 // The list is built in the same order as states, so the index the dialog reports
			 // looks up the matching entry, and its code, in onClick below.
			 for(int i=0; i < states.length(); i++)
			 {
				 list.add(states.getJSONObject(i).getString("Name"));
			 }
			 
			 final String[] statearray = list.toArray(new String[list.size()]); 
			 
			 
    	     Button statepick = (Button)findViewById(R.id.statepick);
    	     statepick.setOnClickListener(new Button.OnClickListener() {
    				 public void onClick(View v) {
    					 
    					 AlertDialog.Builder builder = new AlertDialog.Builder(ActivEnrollForm.this);
        					builder.setTitle("Select a state");
        					builder.setItems(statearray, new DialogInterface.OnClickListener() {
        					    public void onClick(DialogInterface dialog, int item) {
        					    	
        					    	JSONObject statex;
        							
        							try {
        								// The state name is shown on the button and stored in
        								// m_state. The code goes into m_stateValue, which
        								// EnrollVerify sends as the address "State".
        								statex = states.getJSONObject(item);
        								
        								Set(R.id.statepick, statex.getString("Name"));
        								
        								Main.enrollobj.m_state = statex.getString("Name");
        								Main.enrollobj.m_stateValue = statex.getString("Code");
        							} catch (JSONException e) {
        								e.printStackTrace();
        							}
        					         
        					    }
        					});
        					AlertDialog alert = builder.create();
        					alert.show();
    					 
    				 
    				 }
    	     });

		}
		
		/**
		 * Writes the date as year/month/day with slashes, using the numbers exactly as given.
		 */
		public void datePicked(int y, int m, int d) {
			
			buttonDate.setText(String.valueOf(y) + "/" + String.valueOf(m) + "/" + String.valueOf(d));
			
		}
	    
	    /**
	     * The dialog created for DATE_DIALOG_ID starts at the current mYear, mMonth and mDay, and
	     * reports through mDateSetListener.
	     */
	    @Override
	    protected Dialog onCreateDialog(int id) {
		    Dialog dialog = null;
	        switch (id) {
	        case DATE_DIALOG_ID:
	            dialog = new DatePickerDialog(this,
	                        mDateSetListener,
	                        mYear, mMonth, mDay);
	            break;
	        }
	        return dialog;
	    }

	    /**
	     * Does the same as the inline listener in onCreate: it stores the picked date, clears
	     * checkdate and redraws the button text.
	     */
	    private DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) {
	                mYear = year;
	                checkdate = false;
	                mMonth = monthOfYear;
	                mDay = dayOfMonth;
	                updateDisplay();
	            }
	        };

	    /**
	     * Writes the date as M-d-yyyy, the format verify parses. For example, mMonth 0 and mDay 5
	     * give "1-5-" followed by the year. A space is appended at the end.
	     */
	    private void updateDisplay() {
	        buttonDate.setText(
	            new StringBuilder()
	                    // Month is 0 based so add 1
	                    .append(mMonth + 1).append("-")
	                    .append(mDay).append("-")
	                    .append(mYear).append(" "));
            dateset = true;
	    }
	    
	    /**
	     * Checks the result code, not the request code. Whenever a child screen finishes with
	     * Main.enrollkitcode, the same code is returned to this screen's caller and this screen
	     * closes, so the whole enrollment stack unwinds.
	     */
	    @Override
		protected void onActivityResult( int requestCode, int resultCode, Intent data)
		{
		   	if (resultCode == Main.enrollkitcode) {
		   		
		   		Intent intent = new Intent();
        		setResult(Main.enrollkitcode,intent);
        		finish();
        		
        		Log.w("camebackfromcart", "true");
		   	}
		   		
		}
	    
	    /**
	     * The badge count is the sum of the cart quantities, plus one for a LOYC loyalty kit. For
	     * example, items with qty 2 and 3 plus a kit give 6. A total of 0 hides the badge.
	     */
	    protected void updatebadge() {
	    	   
	    	   JSONArray items = new JSONArray();
	    	   
	    	    int badgecount = 0;
	    	    
			    for(int i=0; i < Main.enrollobj.cart.size(); i++){
			      enrollItems item = Main.enrollobj.cart.get(i);
			      badgecount += item.qty;
			    }
			    
			   if(Main.enrollobj.EnrollmentType == Main.enrollobj.LOYC &&
					   Main.enrollobj.loyalkit != null && Main.enrollobj.loyalkit.length() > 0)
				   badgecount++;
	            
	            if (badgecount > 0) {
	            	badge.setText(""+badgecount);
	                badge.show();
	            } else {
	                badge.hide();
	            }
	            
	            
	        }
	    
	    /**
	     * Sends the full enrollment to enrollment/validate for server-side checking. It runs only
	     * after the user picks an address suggestion, and it uses the values already stored in
	     * Main.enrollobj, not the form fields.
	     */
	    private void EnrollVerify() {
	    	ShowView(R.id.progress);
	    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    	View view = this.getCurrentFocus();
		  	if (view != null) {  
		  		  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		  		  imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		  		}
		  	
		  	final RelativeLayout buttoncontinue = (RelativeLayout) findViewById(R.id.continue_button);
		  	JSONObject parmeters = new JSONObject();
		  	
		  	try {
		  		parmeters.put("SiteName", Main.enrollobj.username);
		  		if(Main.enrollobj.EnrollmentType != Main.enrollobj.RETC)
		  			parmeters.put("Password", Main.enrollobj.password);
		  		parmeters.put("FirstName", Main.enrollobj.fname);
		  		parmeters.put("LastName", Main.enrollobj.lname);
		  		parmeters.put("PhoneNumber", Main.enrollobj.phone);
		  		parmeters.put("Email", Main.enrollobj.email);
		  		parmeters.put("DOB", Main.enrollobj.dob);
		  		parmeters.put("Prefix", "");
		  		// An empty gender, meaning neither radio button was checked, is sent as "0".
		  		parmeters.put("Gender", Main.enrollobj.gender.length() > 0 ? Main.enrollobj.gender : "0");
		  		parmeters.put("EnrollmentType", Main.enrollobj.EnrollmentType);
		  		parmeters.put("TaxId", Main.enrollobj.ssn);
		  		parmeters.put("SSN", Main.enrollobj.ssn);
		  		parmeters.put("CompanyName", Main.enrollobj.company);
		  		parmeters.put("Country", Main.enrollobj.EnrollCountry);
		  		parmeters.put("Language", Main.enrollobj.EnrollLanguageType);
		  		
		  		//main address
		  		JSONArray addresses = new JSONArray();
		  		JSONObject address1 = new JSONObject();
		  		address1.put("FullStreetAddress", Main.enrollobj.m_address);
		  		address1.put("FullStreetAddress2", Main.enrollobj.m_address2);
		  		address1.put("AddressHash", Main.enrollobj.m_hash);
		  		address1.put("State", Main.enrollobj.m_stateValue);
		  		address1.put("ZipCode", Main.enrollobj.m_zipcode);
		  		address1.put("City", Main.enrollobj.m_city);
		  		address1.put("AddressType", 1);
		  		address1.put("CountryType", Main.enrollobj.EnrollCountry);
		  		addresses.put(address1);
		  		parmeters.put("Addresses", addresses);
		  		
		  		//cart items, with a second entry for the autoship quantity
		  		JSONArray products = new JSONArray();
		  		for(int i=0; i < Main.enrollobj.cart.size(); i++) {
		  			enrollItems item = Main.enrollobj.cart.get(i);
		  			// Website-bundle items are left out of the product list. Every other item gets
		  			// one regular entry, plus a second entry flagged as autoship when autoshipqty
		  			// is above zero. For example, qty 2 with autoshipqty 1 gives two entries for
		  			// the same code.
		  			if(!item.iswebsitebundle) {
		  				JSONObject prod = new JSONObject();
		  				prod.put("ItemCode", item.code);
		  				prod.put("Qty", item.qty);
		  				prod.put("IsAutoship", "false");
		  				products.put(prod);
		  				
		  				if(item.autoshipqty > 0) {
		  					JSONObject prod2 = new JSONObject();
		  					prod2.put("ItemCode", item.code);
		  					prod2.put("Qty", item.autoshipqty);
		  					prod2.put("IsAutoship", "true");
		  					products.put(prod2);
		  				}
		  			}
		  		}
		  		
		  		// For LOYC with a loyalty kit, a quantity-1 kit entry is appended once, after the
		  		// cart items.
		  		if(Main.enrollobj.EnrollmentType == Main.enrollobj.LOYC &&
		  				Main.enrollobj.loyalkit != null && Main.enrollobj.loyalkit.length() > 0) {
		  			JSONObject prodX = new JSONObject();
		  			prodX.put("ItemCode", Main.enrollobj.loyalkit.getString("ItemCode"));
		  			prodX.put("Qty", 1);
		  			prodX.put("IsAutoship", "false");
		  			products.put(prodX);
		  		}
		  		parmeters.put("EnrollmentProducts", products);
		  	} catch (JSONException e) {
		  		e.printStackTrace();
		  	}
		  	
		  	AsyncHttpClient client = new AsyncHttpClient();
		  	client.addHeader("session-id",Main.sessionID);
		  	client.addHeader("app-key", "YOUR_APP_KEY");
		  	client.addHeader("Country", Main.enrollobj.EnrollCountry);
		  	client.addHeader("Language", "" + Main.enrollobj.EnrollLanguageType);
		  	client.setTimeout(60000);
		  	
		  	String url = Main.GetApiPostUrl() + "enrollment/validate";
		  	
		  	VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(url, parmeters,
		  			new Response.Listener<JSONObject>() {
		  				@Override
		  				public void onResponse(JSONObject response) {
		  					// Any successful response, whatever its content, moves on: LOYC goes
		  					// to the card screen, and other types go to the terms popup.
		  					buttoncontinue.setEnabled(true);
		  					if(response != null)
		  						Log.w("rsp:", response.toString());
		  					
		  					if(Main.enrollobj.EnrollmentType == Main.enrollobj.LOYC) {
		  						Intent intentTop = new Intent(ActivEnrollForm.this, ActivEnrollCard.class);
		  						startActivityForResult(intentTop, Main.enrollkitcode);
		  					} else {
		  						showterms();
		  					}
		  				}
		  			}, new Response.ErrorListener() {
		  				@Override
		  				public void onErrorResponse(VolleyError error) {
		  					HideView(R.id.progress);
		  					buttoncontinue.setEnabled(true);
		  					FragVolley.handleVolleyError(error, ActivEnrollForm.this);
		  				}
		  			});
		  	
		  	// Sets a 60-second timeout and 0 retries, so a slow validation is never submitted
		  	// twice by Volley.
		  	volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
		  			0,
		  			DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		  	
		  	((OnVolleyInteractionListener) getApplication()).getVolleyQueue().add(volleyJsonObjectRequest);
	    }
	    
}
