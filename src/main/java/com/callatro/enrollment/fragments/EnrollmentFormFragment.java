/*
 * Collects an enrollee's personal, contact, tax and address details and keeps them in the shared
 * Enrollment singleton. On creation it can rebuild the singleton's product cart from a JSON
 * argument. Each time it starts, it shows or hides field groups from EnrollmentConfiguration,
 * refills the widgets from the singleton, and sends requests for states, tax classifications and
 * terms text; their callbacks fill the pickers. Continue copies the widgets back into the
 * singleton, checks required fields locally and posts the enrollment for server validation, then
 * shows a terms popup whose accept button opens checkout. The date of birth passes through static
 * year, month and day fields that are shared with the nested date picker dialog.
 */
package com.callatro.enrollment.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.enrollment.interfaces.IBackStack;
import com.callatro.enrollment.interfaces.ICart;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.enrollment.models.EnrollmentCartItem;
import com.callatro.enrollment.models.EnrollmentConfiguration;
import com.callatro.dalteza.Utilities;
import com.callatro.prospector.R;
import com.callatro.shopping.ActivShopCheckout;
import com.callatro.shopping.OnShoppingManagerInteractionListener;
import com.callatro.shopping.Product;
import com.callatro.shopping.ShoppingConfig;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonArrayRequest;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.google.gson.Gson;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.tracing.Trace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields and helpers used here but not declared here (mainView, mActivity, serviceListener,
 * validatingEnrollment, get, set, ShowView, HideView) are inherited from EnrollmentFragment.
 * Widget values and the singleton are kept in step in both directions: fillFields pushes singleton
 * to widgets, and getDataFromFields and hasMissingFields pull widgets to singleton.
 */
public class EnrollmentFormFragment extends EnrollmentFragment
{
    private Button mGenderPicker;
    /**
     * Log tag shared by the fragment and by the static nested date picker.
     */
    static String TAG = "EnrollmentFormFragment";
    CheckBox  checkboxShippingSameAsBilling;
    String mTermsUrl = "";
    /**
     * Starts true and changes only when the checkbox is clicked. hasMissingFields decides which
     * address to check from this flag, while getDataFromFields reads the checkbox itself.
     */
    boolean shippingSameAsBillingSelected = true;
    /**
     * Set to true just before the terms request is queued and reset in both the success and the
     * error callback.
     */
    boolean gettingTermsAndConditions = false;
    /**
     * Guards getStates. While a states request is pending, another onStart does not queue a second
     * one. The flag is cleared in both callbacks, so a failed request can be retried on the next
     * start.
     */
    boolean gettingStates = false;
    /**
     * Same in-flight guard as gettingStates, for the tax classification request.
     */
    boolean gettingTaxClassifications = false;
    /**
     * Set through initialize. setupEnrollmentUi does nothing while it is null, but
     * hasMissingFields reads its required flags directly, so it must be set before Continue is
     * pressed.
     */
    EnrollmentConfiguration config;
    Button billingStatePicker;
    Button shippingStatePicker;
    private Button mTimezonePicker;
    private Button mTaxIdPicker;
    /**
     * Declared as a TextView because only click handling and setEnabled are used on it. It is
     * disabled while validation is pending and re-enabled by every outcome.
     */
    TextView mContinueButton;
    /**
     * Bundle key for the cart JSON array string that newInstance(String) stores and onCreate
     * reads.
     */
    public static String INTENT_KEY_ENROLLMENT_CART_ITEMS = "enrollment_cart_items";
    EditText bZip;
    EditText sZip;
    /**
     * Static so that the static DatePickerFragment can write the picked date into it. It points at
     * the button of the form view created most recently.
     */
    static Button buttonDate;
    /**
     * States returned for the enrollment country. Each element is read for "StateName" and
     * "StateCode", and a picker item index is used as the index into this array.
     */
    JSONArray mStates;
    /**
     * Tax classifications from the server. Each element is read for "Description" for display and
     * "Id" for the stored tax id, again matched by index.
     */
    JSONArray mTaxClassifications;
    /**
     * Static date parts. The month is zero-based, as Calendar returns it. getCurrentDate,
     * DatePickerFragment and setTestData write them; updateDisplay reads them.
     */
    public static int mYear = 0;
    public static int mMonth = 0;
    public static int mDay = 0;
    private SwitchCompat mSwitchEmailOptin;
    private EditText editTextUserName = null;
    private LinearLayout mLayoutEnrollerId;
    private LinearLayout mLayoutSponsorId;
    private LinearLayout mLayoutSsn;
    private LinearLayout mLayoutGender;
    private LinearLayout mLayoutTax;
    private LinearLayout mLayoutTimezone;
    private LinearLayout mLayoutEmailOptin;
    private LinearLayout mLayoutUsername;
    private LinearLayout mLayoutDOB;
    private LinearLayout mLayoutDayPhone;
    private LinearLayout mLayoutEveningPhone;
    private LinearLayout mLayoutCellPhone;
    private LinearLayout mLayoutMainPhone;
    private LinearLayout mLayoutFax;
    private LinearLayout mLayoutMiddleName;


    /**
     * Attaches an empty but non-null Bundle. onCreate reaches its config initialization only when
     * arguments exist, so this still gets a configured fragment without a cart.
     */
    public static EnrollmentFormFragment newInstance()
    {
        Bundle args = new Bundle();
        EnrollmentFormFragment fragment = new EnrollmentFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the cart as a raw JSON array string. onCreate parses it into Product entries of the
     * singleton.
     */
    public static EnrollmentFormFragment newInstance(String cartJsonArray)
    {
        Bundle args = new Bundle();
        args.putString(INTENT_KEY_ENROLLMENT_CART_ITEMS, cartJsonArray);
        EnrollmentFormFragment fragment = new EnrollmentFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public EnrollmentFormFragment()
    {

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Log.d(TAG, "onAttach() called");
        try
        {
            // Both casts happen inside the try block, so a failed cast of either the context or
            // the Application is reported as the ClassCastException below.
            mActivity = (Activity) context;
            // The Volley listener comes from the Application object, not the Activity, so the
            // application class must implement OnVolleyInteractionListener.
            serviceListener = (OnVolleyInteractionListener) mActivity.getApplication();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() + " must implement serviceInteractionListener");
        }
        // The title is set again in onStart, because returning from a pushed fragment such as
        // checkout does not reattach this one.
        setTitle(getString(R.string.CLIENT_ENROLL_FORMVC_SCREEN_TITLE));
    }

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        Log.d(TAG, "onCreate()");

        Bundle args = getArguments();
        if( args != null )
        {
            // The cart is rebuilt only when the argument is present. A JSON string that cannot be
            // parsed leaves the cart as it is; the config initialization below still runs.
            if( args.containsKey(INTENT_KEY_ENROLLMENT_CART_ITEMS))
            {
                // Utilities.GetJsonArray may return null; a null result skips the rebuild and
                // leaves the existing products list in place.
                JSONArray cartItems = Utilities.GetJsonArray(args.getString(INTENT_KEY_ENROLLMENT_CART_ITEMS));
                if (cartItems != null)
                {
                    // The list is replaced before parsing starts. A failure partway keeps the
                    // items parsed so far: with three items and a bad second one, products ends up
                    // holding only the first.
                    Enrollment.getInstance().products = new ArrayList<Product>();
                    try
                    {
                        Gson gson = new Gson();
                        for (int i = 0; i < cartItems.length(); i++)
                        {
                            JSONObject cartItem = cartItems.getJSONObject(i);
                            // Each element is turned back into a string and deserialized by Gson
                            // into EnrollmentCartItem. Adding it to an ArrayList<Product> means
                            // EnrollmentCartItem is a Product.
                            EnrollmentCartItem cartProduct = gson.fromJson(JSONObjectInstrumentation.toString(cartItem), EnrollmentCartItem.class);
                            Enrollment.getInstance().products.add(cartProduct);
                        }
                    }
                    catch (Exception ex)
                    {
                        Log.d(TAG, "error onCreate getting enrollment cart: " + ex.getMessage());
                    }
                }
            }

            // Picks up the global configuration only the first time. A config supplied earlier
            // through initialize is kept.
            if( null == config )
            {
                initialize(EnrollmentConfiguration.getInstance());
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateView()");
        // Every lookup below searches mainView, so the common UI has to be built before them.
        getCommonEnrollmentUi(R.layout.fragment_enrollment_form, inflater, container);
        setBackButtonEnabled(true);
        setDefaultBackClick();
        bZip = (EditText) mainView.findViewById(R.id.billing_zip);
        sZip = (EditText) mainView.findViewById(R.id.shipping_zip);

        // Letter-capable zip codes get a text keyboard on both zip fields; otherwise both get a
        // numeric one.
        if (EnrollmentConfiguration.getInstance().allowLettersInZip)
        {
            bZip.setInputType(InputType.TYPE_CLASS_TEXT);
            sZip.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else
        {
            bZip.setInputType(InputType.TYPE_CLASS_NUMBER);
            sZip.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        checkboxShippingSameAsBilling = (CheckBox) mainView.findViewById(R.id.checkbox_shipping_sameas_billing);
        buttonDate = (Button) mainView.findViewById(R.id.dob);
        mContinueButton = (TextView) mainView.findViewById(R.id.btnContinue);
        billingStatePicker = (Button) mainView.findViewById(R.id.billing_state_picker);
        shippingStatePicker = (Button) mainView.findViewById(R.id.shipping_state_picker);
        mLayoutEnrollerId = (LinearLayout) mainView.findViewById(R.id.layout_enrollerid);
        mLayoutSponsorId = (LinearLayout) mainView.findViewById(R.id.layout_sponsorid);
        mLayoutSsn = (LinearLayout) mainView.findViewById(R.id.layout_ssn);
        mLayoutGender = (LinearLayout) mainView.findViewById(R.id.layout_gender);
        mGenderPicker = (Button) mainView.findViewById(R.id.gender);
        mLayoutTax = (LinearLayout) mainView.findViewById(R.id.layout_tax_id);
        mTaxIdPicker = (Button) mainView.findViewById(R.id.tax_id);
        mLayoutTimezone = (LinearLayout) mainView.findViewById(R.id.layout_timezone);
        mTimezonePicker = (Button) mainView.findViewById(R.id.timezone);
        mLayoutEmailOptin = (LinearLayout) mainView.findViewById(R.id.layout_email_optin);
        mLayoutUsername = (LinearLayout) mainView.findViewById(R.id.layout_username);
        mSwitchEmailOptin = (SwitchCompat) mainView.findViewById(R.id.switch_email_optin);
        mLayoutDOB = (LinearLayout) mainView.findViewById(R.id.layout_dob);
        mLayoutDayPhone = (LinearLayout) mainView.findViewById(R.id.layout_phone_day);
        mLayoutMainPhone = (LinearLayout) mainView.findViewById(R.id.layout_mainphone);
        mLayoutCellPhone = (LinearLayout) mainView.findViewById(R.id.layout_phone_cell);
        mLayoutEveningPhone = (LinearLayout) mainView.findViewById(R.id.layout_phone_evening);
        mLayoutFax = (LinearLayout) mainView.findViewById(R.id.layout_fax);
        mLayoutMiddleName = (LinearLayout) mainView.findViewById(R.id.layout_middlename);

        // Opens the date dialog through the activity's fragment manager. The chosen date comes
        // back through the static buttonDate and date fields, not through a callback into this
        // instance.
        buttonDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });

        mContinueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onContinueEnrollmentClick();
            }
        });

        // For es-MX the label switches and the RFC field replaces the SSN field. Both fields stay
        // in the layout, fillFields writes the same ssn value into both, and getDataFromFields
        // uses the same language test to decide which one to read.
        if (Enrollment.getInstance().userLanguageIso.equalsIgnoreCase("es-MX"))
        {
            TextView ssn_label = (TextView) mLayoutSsn.findViewById(R.id.ssn_label);
            ssn_label.setText(R.string.CLIENT_FORMS_FIELD_SSN_MX);
            mLayoutSsn.findViewById(R.id.ssn).setVisibility(View.GONE);
            mLayoutSsn.findViewById(R.id.rfc_mx).setVisibility(View.VISIBLE);
        }
        else
        {
            mLayoutSsn.findViewById(R.id.rfc_mx).setVisibility(View.GONE);
            mLayoutSsn.findViewById(R.id.ssn).setVisibility(View.VISIBLE);
        }

        return mainView;
    }

    /**
     * Uses the same es-MX test as onCreateView: a text keyboard for the RFC value, numeric input
     * otherwise.
     */
    private void chooseKeyboard()
    {
        EditText ssn = (EditText) mLayoutSsn.findViewById(R.id.ssn);
        if (Enrollment.getInstance().userLanguageIso.equalsIgnoreCase("es-MX"))
        {
            ssn.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else
        {
            ssn.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Changes only the window's soft input mode. onContinueEnrollmentClick also calls
     * InputMethodManager on the focused view to close a keyboard that is already open.
     */
    private void hideKeyboard()
    {
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Resets the shared static date to today each time onStart runs. The date dialog then
     * overrides the year with 1980 when it opens.
     */
    private void getCurrentDate()
    {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public EnrollmentFormFragment initialize(EnrollmentConfiguration config)
    {
        this.config = config;
        return  this;
    }

    /**
     * Each helper sets one field group from its config flag. On the first start
     * mTaxClassifications is still null, so the tax group stays hidden until the classification
     * callback calls setTaxClassificationsUi again.
     */
    private void setupEnrollmentUi()
    {
        if( null != config )
        {
            setEnrollerIdUi();
            setSponsorIdUi();
            setSsnUi();
            setUsernameUi();
            setShippingSameAsBillingCheckbox();
            setGenderUi();
            setTaxClassificationsUi();
            setTimezoneUi();
            setEmailOptinUi();
            setPhoneNumberUi();
            setBirthDateUi();
            setFaxNumberUi();
            setMiddleNameUi();
        }
    }

    /**
     * The username group is shown only when config.showUsername is set.
     */
    private void setUsernameUi()
    {
        if( config.showUsername )
        {
            mLayoutUsername.setVisibility(View.VISIBLE);
        }
        else
        {
            mLayoutUsername.setVisibility(View.GONE);
        }
    }

    private void setMiddleNameUi()
    {
        if( config.showMiddleName )
        {
            mLayoutMiddleName.setVisibility(View.VISIBLE);
        }
        else
        {
            mLayoutMiddleName.setVisibility(View.GONE);
        }
    }

    private void setEmailOptinUi()
    {
        if( config.showEmailOptIn )
        {
            mLayoutEmailOptin.setVisibility(View.VISIBLE);
        }
        else
        {
            mLayoutEmailOptin.setVisibility(View.GONE);
        }
    }

    /**
     * The enroller id group follows downlineEnrollmentEnabled, not a show flag of its own.
     */
    private void setEnrollerIdUi()
    {
        if( config.downlineEnrollmentEnabled )
        {
            mLayoutEnrollerId.setVisibility(View.VISIBLE);
        }
        else
        {
            mLayoutEnrollerId.setVisibility(View.GONE);
        }
    }

    /**
     * The sponsor id group follows sponsorEnrollmentEnabled.
     */
    private void setSponsorIdUi()
    {
        if( config.sponsorEnrollmentEnabled )
        {
            mLayoutSponsorId.setVisibility(View.VISIBLE);
        }
        else
        {
            mLayoutSponsorId.setVisibility(View.GONE);
        }
    }


    /**
     * Controls the whole SSN/RFC group. The choice between the two inputs inside it is made in
     * onCreateView.
     */
    private void setSsnUi()
    {
        if( config.showSsn )
        {
            mLayoutSsn.setVisibility(View.VISIBLE);
        }
        else
        {
            mLayoutSsn.setVisibility(View.GONE);
        }
    }

    /**
     * Only user clicks change the shipping section. Its starting visibility and the checkbox's
     * starting state come from the layout. The listener is attached again on each start, and the
     * new one replaces the old.
     */
    private void setShippingSameAsBillingCheckbox()
    {
        checkboxShippingSameAsBilling.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (((CheckBox) v).isChecked())
                {
                    // Checked hides the separate shipping inputs and records the choice.
                    // hasMissingFields then copies billing values into the shipping address
                    // instead of checking shipping fields.
                    HideView(R.id.layout_shipping_address, mainView);
                    shippingSameAsBillingSelected = true;
                }
                else
                {
                    ShowView(R.id.layout_shipping_address, mainView);
                    shippingSameAsBillingSelected = false;
                }
            }
        });
    }


    /**
     * Uses two parallel string arrays, where index i in the ids array belongs to index i in the
     * descriptions array. The picker shows descriptions and stores the matching id as an integer.
     */
    private void setTimezoneUi()
    {
        if (config.showTimezone)
        {
            final String[] timezoneValues = getResources().getStringArray(R.array.enrollment_timezones_ids);
            final String[] timezoneDescriptions = getResources().getStringArray(R.array.enrollment_timezones);

            mTimezonePicker.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setItems(timezoneDescriptions, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            try
                            {
                                // The button text and description are stored before parseInt. A
                                // non-numeric id therefore updates the description but leaves
                                // timezoneId unchanged, and the exception is only logged.
                                String timezoneId = timezoneValues[item];
                                String timezone = timezoneDescriptions[item];
                                mTimezonePicker.setText(timezone);
                                Enrollment.getInstance().timezoneDescription = timezone;
                                Enrollment.getInstance().timezoneId = Integer.parseInt(timezoneId);
                            }
                            catch (Exception ex)
                            {
                                Log.d(TAG, "Error on timezone picker click: " + ex.getMessage());
                            }
                        }

                    }).show();
                }
            });

            mLayoutTimezone.setVisibility(View.VISIBLE);
        }
        else
        {
            mLayoutTimezone.setVisibility(View.GONE);
        }
    }

    /**
     * Offers exactly the two gender prefix constants. The chosen text goes both to the button and
     * to the singleton, and getDataFromFields later reads the button text back.
     */
    private void setGenderUi()
    {
        if( config.showGender )
        {
            ArrayList<String> genderValues = new ArrayList<String>();
            genderValues.add(EnrollmentConfiguration.GENDER_MALE_PREFIX);
            genderValues.add(EnrollmentConfiguration.GENDER_FEMALE_PREFIX);
            // Final array so the anonymous listeners can index into it by the tapped item
            // position.
            final String[] gendersArray = genderValues.toArray(new String[genderValues.size()]);

            mGenderPicker.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setItems(gendersArray, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            try
                            {
                                String gender = gendersArray[item];
                                mGenderPicker.setText(gender);
                                Enrollment.getInstance().gender = gender;
                            }
                            catch (Exception ex)
                            {
                                Log.d(TAG, "Error on gender picker click: " + ex.getMessage());
                            }
                        }

                    }).show();
                }
            });

            mLayoutGender.setVisibility(View.VISIBLE);
        }
        else
        {
            mLayoutGender.setVisibility(View.GONE);
        }
    }

    /**
     * The tax group is shown only when classifications have loaded, the list is non-empty and
     * config.showTaxIds is set. Otherwise it stays hidden. Each call after the request succeeds
     * rebuilds the names and the click listener.
     */
    private void setTaxClassificationsUi()
    {
        if( null != mTaxClassifications && mTaxClassifications.length() > 0 )
        {
            if( config.showTaxIds )
            {
                ArrayList<String> listTaxNames = new ArrayList<String>();
                try
                {
                    // Names are collected in server order, so a dialog position matches the same
                    // position in mTaxClassifications.
                    for( int i = 0; i < mTaxClassifications.length(); i++)
                    {
                        listTaxNames.add(mTaxClassifications.getJSONObject(i).getString("Description"));
                    }
                }
                catch (JSONException jsonException)
                {
                    Log.d(TAG, "Error parsing tax classifications: " + jsonException.getMessage());
                }

                final String[] taxArray = listTaxNames.toArray(new String[listTaxNames.size()]);

                mTaxIdPicker.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setItems(taxArray, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int item)
                            {
                                try
                                {
                                    JSONObject taxJson = mTaxClassifications.getJSONObject(item);
                                    // The numeric "Id" is stored as a string; for example an Id of
                                    // 7 becomes "7". The button text is not updated here, but
                                    // getDataFromFields reads taxDescription back from the button
                                    // text.
                                    int taxId = (taxJson != null) ? taxJson.getInt("Id") : 0;
                                    String tax = taxArray[item];
                                    Enrollment.getInstance().taxId = "" + taxId;
                                    Enrollment.getInstance().taxDescription = tax;
                                }
                                catch (Exception ex)
                                {
                                    Log.d(TAG, "Error on tax picker click: " + ex.getMessage());
                                }
                            }

                        }).show();
                    }
                });

                // When the condition holds, the first classification is shown and stored. A user
                // who never opens the picker still sends a tax id and description.
                if( mTaxClassifications.length() > 0 && taxArray.length > 0 && Enrollment.getInstance().taxId == "" )
                {
                    mTaxIdPicker.setText(taxArray[0]);
                    try
                    {
                        JSONObject taxJson = mTaxClassifications.getJSONObject(0);
                        Enrollment.getInstance().taxId = taxJson.getString("Id");
                        Enrollment.getInstance().taxDescription = taxArray[0];
                    }
                    catch( JSONException ex)
                    {
                        Log.d(TAG, "error setting default tax classification: " + ex.getMessage());
                    }
                }

                mLayoutTax.setVisibility(View.VISIBLE);
            }
            else
            {
                mLayoutTax.setVisibility(View.GONE);
            }
        }
        else
        {
            mLayoutTax.setVisibility(View.GONE);
        }
    }

    /**
     * The fax group is independent of the phone groups and follows config.showFax alone.
     */
    private void setFaxNumberUi()
    {
        if( config.showFax )
        {
            mLayoutFax.setVisibility(View.VISIBLE);
        }
        else
        {
            mLayoutFax.setVisibility(View.GONE);
        }
    }


    /**
     * All four phone groups are hidden first and then each is shown by its own flag, so any mix of
     * main, day, cell and evening phone can appear.
     */
    private void setPhoneNumberUi()
    {
        mLayoutDayPhone.setVisibility(View.GONE);
        mLayoutMainPhone.setVisibility(View.GONE);
        mLayoutCellPhone.setVisibility(View.GONE);
        mLayoutEveningPhone.setVisibility(View.GONE);

        if( config.showMainPhone )
        {
            mLayoutMainPhone.setVisibility(View.VISIBLE);
        }

        if( config.showDayPhone )
        {
            mLayoutDayPhone.setVisibility(View.VISIBLE);
        }

        if( config.showCellPhone )
        {
            mLayoutCellPhone.setVisibility(View.VISIBLE);
        }

        if( config.showEveningPhone )
        {
            mLayoutEveningPhone.setVisibility(View.VISIBLE);
        }
    }


    private void setBirthDateUi()
    {
        if( config.showBirthDate )
        {
            mLayoutDOB.setVisibility(View.VISIBLE);
        }
        else
        {
            mLayoutDOB.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the widget values into the singleton before the fragment goes away. The next onStart
     * restores them through fillFields, so values typed earlier survive leaving the screen.
     */
    @Override
    public void onPause()
    {
        getDataFromFields();
        super.onPause();
    }

    /**
     * Runs on the first display and again on every return from another screen.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        Log.d(TAG, "onStart()");
        //  Send analytics screen view
        serviceListener.sendPageFromLibrary("Enrollment-Form");
        setTitle(getString(R.string.CLIENT_ENROLL_FORMVC_SCREEN_TITLE));
        // Visibility and listeners come first; then fillFields restores the values. The three
        // requests answer later and their callbacks overwrite the state and tax pickers.
        setupEnrollmentUi();
        fillFields();
        getStates();
        getTaxClassifications();
        // Prefetches the terms text without showing it, so after validation the popup can open
        // from the cached mTermsUrl without a second request.
        getTermsAndConditions(false);

        // Resets the static date parts to today on every start. The button text keeps its value,
        // because fillFields has already set it from dateOfBirth.
        getCurrentDate();
        hideKeyboard();

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Copies the singleton into the widgets. Both the enrolling-under and placement fields receive
     * enrollerCustomerKey.
     */
    public void fillFields()
    {
        Log.d(TAG, "current enrollerid: " + Enrollment.getInstance().enrollerCustomerKey);
        set(R.id.fname, Enrollment.getInstance().firstName, mainView);
        set(R.id.lname, Enrollment.getInstance().lastName, mainView);
        set(R.id.enrollingunder, Enrollment.getInstance().enrollerCustomerKey, mainView);
        set(R.id.placementid, Enrollment.getInstance().enrollerCustomerKey, mainView);
        set(R.id.company, Enrollment.getInstance().companyName, mainView);

        // When the stored gender matches the empty literal, the picker shows the male prefix. The
        // singleton is not changed here, but getDataFromFields later saves the button text as the
        // gender.
        if( Enrollment.getInstance().gender == "" )
        {
            mGenderPicker.setText(EnrollmentConfiguration.GENDER_MALE_PREFIX);
        }
        else
        {
            mGenderPicker.setText(Enrollment.getInstance().gender);
        }

        mTaxIdPicker.setText(Enrollment.getInstance().taxDescription);
        mTimezonePicker.setText(Enrollment.getInstance().timezoneDescription);

        // When no timezone description is stored, the first description becomes the default. Only
        // the description is stored in that branch, so timezoneId keeps whatever value it had.
        String[] timezoneValues = getResources().getStringArray(R.array.enrollment_timezones_ids);
        String[] timezoneDescriptions = getResources().getStringArray(R.array.enrollment_timezones);
        if( Enrollment.getInstance().timezoneDescription.length() > 0 )
        {
            mTimezonePicker.setText(Enrollment.getInstance().timezoneDescription);
        }
        else if( timezoneDescriptions.length > 0 )
        {
            Enrollment.getInstance().timezoneDescription = timezoneDescriptions[0];
            mTimezonePicker.setText(timezoneDescriptions[0]);
        }

        // The date button keeps its layout text unless a non-empty date of birth was stored.
        if( Enrollment.getInstance().dateOfBirth != null && Enrollment.getInstance().dateOfBirth.length() > 0 )
        {
            buttonDate.setText(Enrollment.getInstance().dateOfBirth);
        }

        // State buttons show the stored descriptions. setStates replaces empty choices once the
        // states list arrives.
        billingStatePicker.setText(Enrollment.getInstance().billingAddress.stateDescription);
        shippingStatePicker.setText(Enrollment.getInstance().shippingAddress.stateDescription);
        set(R.id.username, Enrollment.getInstance().username, mainView);
        set(R.id.password, Enrollment.getInstance().password, mainView);
        set(R.id.ssn, Enrollment.getInstance().ssn, mainView);
        set(R.id.rfc_mx, Enrollment.getInstance().ssn, mainView);
        set(R.id.password2, Enrollment.getInstance().password, mainView);
        set(R.id.phone, Enrollment.getInstance().phoneNumber, mainView);
        set(R.id.phone_evening, Enrollment.getInstance().eveningPhoneNumber, mainView);
        set(R.id.phone_cell, Enrollment.getInstance().cellPhoneNumber, mainView);
        set(R.id.phone_day, Enrollment.getInstance().dayPhoneNumber, mainView);
        set(R.id.fax, Enrollment.getInstance().faxNumber, mainView);
        set(R.id.email, Enrollment.getInstance().email, mainView);
        set(R.id.dob, Enrollment.getInstance().dateOfBirth, mainView);
        set(R.id.billing_address, Enrollment.getInstance().billingAddress.address1, mainView);
        set(R.id.billing_unit, Enrollment.getInstance().billingAddress.address2, mainView);
        // The zip fields are written through the cached EditText fields, which are the same views
        // whose input type was set in onCreateView.
        bZip.setText(Enrollment.getInstance().billingAddress.zip);
        set(R.id.billing_city, Enrollment.getInstance().billingAddress.city, mainView);
        set(R.id.shipping_address, Enrollment.getInstance().shippingAddress.address1, mainView);
        set(R.id.shipping_unit, Enrollment.getInstance().shippingAddress.address2, mainView);
        sZip.setText(Enrollment.getInstance().shippingAddress.zip);
        set(R.id.shipping_city, Enrollment.getInstance().shippingAddress.city, mainView);
    }

    /**
     * Adds up quantities, not line items: products with quantities 2 and 3 give a badge of "5".
     * The UI work is posted to the UI thread, so the method can be called from another thread. The
     * hosting activity must implement ICart.
     */
    protected void updatebadge()
    {
        int badgecount = 0;
        for (int i = 0; i < Enrollment.getInstance().products.size(); i++)
        {
            Product item = Enrollment.getInstance().products.get(i);
            badgecount += item.quantity;
        }
        final int count = badgecount;
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A zero total hides the badge instead of showing "0".
                if (count > 0)
                {
                    ((ICart) mActivity).showEnrollmentCartBadge();
                    ((ICart) mActivity).updateEnrollmentCartBadge("" + count);
                }
                else
                {
                    ((ICart) mActivity).hideEnrollmentCartBadge();
                }
            }
        });
    }

    /**
     * Runs after the states request succeeds. An empty or missing list returns at once, leaving
     * the pickers without a click listener.
     */
    public void setStates()
    {
        if (mStates == null || mStates.length() == 0)
        {
            return;
        }

        ArrayList<String> listStateNames = new ArrayList<String>();
        try
        {
            // The first state is the default for any address that has no stored state code.
            JSONObject state1 = mStates.getJSONObject(0);

            // A stored state code keeps its saved description. Otherwise the picker shows the
            // first state, whose code is taken until the user picks another.
            if( Enrollment.getInstance().billingAddress.state.length() > 0 )
            {
                billingStatePicker.setText(Enrollment.getInstance().billingAddress.stateDescription);
            }
            else
            {
                // The default code is stored but stateDescription is not. getDataFromFields later
                // saves the button text as the description.
                billingStatePicker.setText(state1.getString("StateName"));
                Enrollment.getInstance().billingAddress.state = state1.getString("StateCode");
            }

            if( Enrollment.getInstance().shippingAddress.state.length() > 0 )
            {
                shippingStatePicker.setText(Enrollment.getInstance().shippingAddress.stateDescription);
            }
            else
            {
                shippingStatePicker.setText(state1.getString("StateName"));
                Enrollment.getInstance().shippingAddress.state = state1.getString("StateCode");
            }

            for( int i = 0; i < mStates.length(); i++)
            {
                listStateNames.add(mStates.getJSONObject(i).getString("StateName"));
            }

            // Names are in the same order as mStates, so the tapped position selects the matching
            // JSON object for its code.
            final String[] statearray = listStateNames.toArray(new String[listStateNames.size()]);
            billingStatePicker.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Both pickers share one array of names but write different address objects.
                    // Each tap updates the button text, the description and the code together.
                    new AlertDialog.Builder(getActivity()).setTitle(null).setItems(statearray, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            try
                            {
                                JSONObject state = mStates.getJSONObject(item);
                                billingStatePicker.setText(state.getString("StateName"));
                                Enrollment.getInstance().billingAddress.stateDescription = state.getString("StateName");
                                Enrollment.getInstance().billingAddress.state = state.getString("StateCode");
                            }
                            catch (Exception ex)
                            {
                                Log.d(TAG, "Error on state picker click: " + ex.getMessage());
                            }
                        }

                    }).show();
                }
            });

            shippingStatePicker.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new AlertDialog.Builder(getActivity()).setTitle(null).setItems(statearray, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            try
                            {
                                JSONObject state = mStates.getJSONObject(item);
                                shippingStatePicker.setText(state.getString("StateName"));
                                Enrollment.getInstance().shippingAddress.stateDescription = state.getString("StateName");
                                Enrollment.getInstance().shippingAddress.state = state.getString("StateCode");
                            }
                            catch (Exception ex)
                            {
                                Log.d(TAG, "error on state pick 2 click: " + ex.getMessage());
                            }
                        }

                    }).show();
                }
            });

        }
        catch (Exception ex)
        {
            Log.d(TAG, "Error setting state click: " + ex.getMessage());
            // When setup fails, the stored billing and shipping descriptions are written back to
            // the buttons, but only if the main address has a non-empty state description.
            if( Enrollment.getInstance().mainAddress.stateDescription.length() > 0 )
            {
                billingStatePicker.setText(Enrollment.getInstance().billingAddress.stateDescription);
                shippingStatePicker.setText(Enrollment.getInstance().shippingAddress.stateDescription);
            }
        }
    }



    /**
     * Static, so the framework can rebuild the dialog without an outer instance. It therefore
     * talks to the form only through the outer class's static fields. It implements the tracing
     * agent's TraceFieldInterface and reports start and stop to ApplicationStateMonitor.
     */
    @SuppressLint("ValidFragment")
    @Instrumented
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener, TraceFieldInterface
    {
        /**
         * Holds the trace object handed in through _nr_setTrace.
         */
        public Trace _nr_trace;

        @Override
        public void _nr_setTrace(Trace trace)
        {
            _nr_trace = trace;
        }

        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Default to 1980 with the current month and day
            final Calendar c = Calendar.getInstance();
            // A date picked earlier is not reused when the dialog reopens. On 15 March, for
            // example, it opens at 15 March 1980 with month index 2.
            mYear = 1980;
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, mYear, mMonth,mDay);
        }

        /**
         * The month arrives zero-based from the dialog. It is stored as is, and updateDisplay adds
         * one when formatting.
         */
        public void onDateSet(DatePicker view, int year, int month, int day)
        {

            mYear = year;
            mMonth = month;
            mDay = day;

            // Writes into the static button, which belongs to the most recently created form view.
            updateDisplay(buttonDate);
        }

        @Override
        public void onStart()
        {
            super.onStart();
            // Reports the dialog's start to the tracing agent's application state monitor, and
            // onStop reports its stop.
            ApplicationStateMonitor.getInstance().activityStarted();
        }

        @Override
        public void onStop()
        {
            super.onStop();
            ApplicationStateMonitor.getInstance().activityStopped();
        }
    }

    /**
     * Joins the raw values with slashes and no month adjustment: (1990, 4, 7) gives "1990/4/7".
     * This differs from the month/day/year order that updateDisplay produces.
     */
    public void datePicked(int year, int month, int day)
    {
        buttonDate.setText(String.valueOf(year) +"/" + String.valueOf(month) +"/" + String.valueOf(day));
    }

    /**
     * Formats as month/day/year with a trailing space. With mMonth 1, mDay 1 and mYear 1989 the
     * text is "2/1/1989 ". getDataFromFields reads this button text as dateOfBirth.
     */
    public static void updateDisplay(Button b)
    {
        b.setText(new StringBuilder()
                // Month is 0 based so add 1
                .append(mMonth + 1).append("/")
                .append(mDay).append("/")
                .append(mYear).append(" "));
    }

    /**
     * Fills every form field with fixed sample values so the flow can be run quickly.
     */
    protected void setTestData()
    {
        Random rand = new Random();
        // nextInt(9889) returns 0 to 9888, so i ranges from 111 to 9999 and gives a varying suffix
        // for the username and the email.
        int i = rand.nextInt(9889) + 111;

        set(R.id.company, "Acme", mainView);
        set(R.id.enrollingunder, Enrollment.getInstance().enrollerCustomerKey, mainView);
        set(R.id.placementid, "", mainView);
        set(R.id.fname, "Test", mainView);
        set(R.id.middleName, "middle", mainView);
        set(R.id.lname, "Acme", mainView);
        set(R.id.phone, "5555550100", mainView);
        set(R.id.phone_day, "5555550100", mainView);
        set(R.id.phone_evening, "5555550100", mainView);
        set(R.id.phone_cell, "5555550100", mainView);
        set(R.id.username, "un-" + i, mainView);
        set(R.id.email, "tester" + i + "@acme.example", mainView);
        set(R.id.password, "testpassword", mainView);
        set(R.id.password2, "testpassword", mainView);
        set(R.id.fax, "1234567", mainView);
        set(R.id.ssn, "123456789", mainView);
        // Gender is set on both the singleton and the button, because getDataFromFields later
        // reads the button.
        Enrollment.getInstance().gender = EnrollmentConfiguration.GENDER_MALE_PREFIX;
        mGenderPicker.setText(EnrollmentConfiguration.GENDER_MALE_PREFIX);

        // The first tax classification is used only if the list has loaded.
        if( null != mTaxClassifications && mTaxClassifications.length() > 0 )
        {
            try
            {
                JSONObject testTax = mTaxClassifications.getJSONObject(0);
                mTaxIdPicker.setText(testTax.getString("Description"));
                Enrollment.getInstance().taxId = testTax.getString("Id");
                Enrollment.getInstance().taxDescription = testTax.getString("Description");
            }
            catch (Exception ex)
            {
                Log.d(TAG, "Error setting test data for tax classifications: " + ex.getMessage());
            }
        }

        String[] timezoneIds = getResources().getStringArray(R.array.enrollment_timezones_ids);
        String[] timezones = getResources().getStringArray(R.array.enrollment_timezones);
        // Uses the first timezone pair. Unlike the picker, a non-numeric first id here throws out
        // of the method.
        Enrollment.getInstance().timezoneId = Integer.parseInt(timezoneIds[0]);
        Enrollment.getInstance().timezoneDescription = timezones[0];
        mTimezonePicker.setText(timezones[0]);

        // Month index 1 is February, so the button shows "2/1/1989 ".
        mYear = 1989;
        mMonth = 1;
        mDay = 1;
        updateDisplay(buttonDate);

        set(R.id.username, "acme_test_" + i, mainView);

        set(R.id.billing_address, "100 MAIN ST", mainView);
        set(R.id.billing_unit, "", mainView);
        bZip.setText("12345");
        // Only the state codes are set. The picker text and stateDescription keep their earlier
        // values until getDataFromFields copies the button text.
        Enrollment.getInstance().billingAddress.state = "CA";
        set(R.id.billing_city, "Springfield", mainView);
        set(R.id.shipping_address, "100 MAIN ST", mainView);
        set(R.id.shipping_unit, "", mainView);
        sZip.setText("12345");
        Enrollment.getInstance().shippingAddress.state = "CA";
        set(R.id.shipping_city, "Springfield", mainView);
    }

    /**
     * Copies the widgets into the singleton; it runs on pause and on Continue. State codes and
     * taxId are not read here, because only the picker dialogs set them. This method saves the
     * visible descriptions.
     */
    protected void getDataFromFields()
    {
        Enrollment.getInstance().gender = mGenderPicker.getText().toString();
        Enrollment.getInstance().enrollerCustomerKey = get(R.id.enrollingunder, mainView);
        Enrollment.getInstance().sponsorCustomerKey = get(R.id.placementid, mainView);
        Enrollment.getInstance().companyName = get (R.id.company, mainView);
        Enrollment.getInstance().firstName = get (R.id.fname, mainView);
        Enrollment.getInstance().middleName = get (R.id.middleName, mainView);
        Enrollment.getInstance().lastName = get(R.id.lname, mainView);
        Enrollment.getInstance().username = get(R.id.username, mainView);
        Enrollment.getInstance().phoneNumber = get(R.id.phone, mainView);
        Enrollment.getInstance().faxNumber = get(R.id.fax, mainView);
        Enrollment.getInstance().eveningPhoneNumber = get(R.id.phone_evening, mainView);
        Enrollment.getInstance().dayPhoneNumber = get(R.id.phone_day, mainView);
        Enrollment.getInstance().cellPhoneNumber = get(R.id.phone_cell, mainView);
        Enrollment.getInstance().email = get(R.id.email, mainView);
        // The SSN field is read first and replaced by the RFC field for es-MX, matching which
        // input onCreateView showed.
        Enrollment.getInstance().ssn = get(R.id.ssn, mainView);

        if (Enrollment.getInstance().userLanguageIso.equalsIgnoreCase("es-MX"))
        {
            Enrollment.getInstance().ssn = get(R.id.rfc_mx, mainView);
        }

        Enrollment.getInstance().username = get(R.id.username, mainView);
        Enrollment.getInstance().password = get(R.id.password, mainView);
        // The date is taken from the button text, in the format updateDisplay or fillFields gave
        // it.
        Enrollment.getInstance().dateOfBirth = get(R.id.dob, mainView);
        Enrollment.getInstance().taxDescription = mTaxIdPicker.getText().toString();
        Enrollment.getInstance().isSubscribedToEmails = mSwitchEmailOptin.isChecked();

        Enrollment.getInstance().billingAddress.address1=get(R.id.billing_address, mainView);
        Enrollment.getInstance().billingAddress.address2=get(R.id.billing_unit, mainView);
        Enrollment.getInstance().billingAddress.city=get(R.id.billing_city, mainView);
        Enrollment.getInstance().billingAddress.stateDescription = billingStatePicker.getText().toString();
        Enrollment.getInstance().billingAddress.zip = bZip.getText().toString();

        // shipping same as billing: copy the billing info over
        if (checkboxShippingSameAsBilling.isChecked())
        {
            Enrollment.getInstance().shippingAddress.address1 = get(R.id.billing_address, mainView);
            Enrollment.getInstance().shippingAddress.address2 = get(R.id.billing_unit, mainView);
            Enrollment.getInstance().shippingAddress.city = get(R.id.billing_city, mainView);
            Enrollment.getInstance().shippingAddress.stateDescription = billingStatePicker.getText().toString();
            // Only this copy branch carries the billing state code over. The separate branch below
            // keeps the code chosen in the shipping picker.
            Enrollment.getInstance().shippingAddress.state = Enrollment.getInstance().billingAddress.state;
            Enrollment.getInstance().shippingAddress.zip = bZip.getText().toString();
        }
        else
        {
            // The shipping code is left as set by the shipping picker or by the setStates default.
            Enrollment.getInstance().shippingAddress.address1 = get(R.id.shipping_address, mainView);
            Enrollment.getInstance().shippingAddress.address2 = get(R.id.shipping_unit, mainView);
            Enrollment.getInstance().shippingAddress.city = get(R.id.shipping_city, mainView);
            Enrollment.getInstance().shippingAddress.stateDescription = shippingStatePicker.getText().toString();
            Enrollment.getInstance().shippingAddress.zip = sZip.getText().toString();
        }
    }

    /**
     * When the first name equals the test marker, the form is filled and nothing is submitted.
     * Otherwise the values are saved, the keyboard is closed, required fields are checked and, if
     * none are missing, the server is asked to validate.
     */
    protected void onContinueEnrollmentClick()
    {
        Log.d(TAG, "continue enrollment click");
        String s = get(R.id.fname, mainView);
        // "-dummy" as first name fills the form with test data
        if (s.equalsIgnoreCase(EnrollmentConfiguration.TEST_DATA_STRING))
        {
            setTestData();
            mContinueButton.setEnabled(true);
        }
        else
        {
            getDataFromFields();
            hideKeyboard();
            // No view may have focus, so the keyboard is closed only when a focused view exists to
            // give a window token.
            View view = this.getActivity().getCurrentFocus();
            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // hasMissingFields shows its own alert listing every missing item, so the local check
            // needs only to re-enable the button.
            if (hasMissingFields())
            {
                Log.d(TAG, "Enrollment form fields missing");
                mContinueButton.setEnabled(true);
            }
            else
            {
                validateEnrollment();
            }
        }
    }

    /**
     * Does nothing unless the fragment is visible, because the validation or terms callbacks may
     * arrive after the user has left the screen. The popup is an overlay inside this fragment's
     * view, not a separate dialog.
     */
    private void showTermsAndConditions()
    {
        if (isVisible())
        {
            hideBackButton();
            mainView.findViewById(R.id.popup).setVisibility(View.VISIBLE);
            serviceListener.sendPageFromLibrary("Enrollment-TermsAndConditions");
            Button okbutton = (Button) mainView.findViewById(R.id.okpopup);
            WebView contentpopup = (WebView) mainView.findViewById(R.id.contentpopup);
            contentpopup.getSettings().setDefaultTextEncodingName("utf-8");
            // The mTermsUrl value is loaded as HTML markup with a null base URL. It is not fetched
            // as an address.
            contentpopup.loadDataWithBaseURL(null, mTermsUrl, "text/html", "UTF-8", null);
            setTitle(getString(R.string.CLIENT_ENROLL_TERMS_CONDITIONS_SCREEN_TITLE));
            // Accepting records agreement in the singleton before the checkout fragment is built.
            // Checkout receives the same Enrollment instance along with a config that shows the
            // card form and marks enrollment shopping.
            okbutton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showBackButton();
                    Enrollment.getInstance().documentIdAgreedToTerms = true;
                    mainView.findViewById(R.id.popup).setVisibility(View.GONE);

                    ActivShopCheckout checkoutFragment = ActivShopCheckout.newInstance(new ActivShopCheckout.OnCheckoutInteractionListener()
                    {
                        @Override
                        public void onCheckoutSuccess(String orderId, String msg)
                        {
                            Log.d(TAG, "onCheckoutSuccess: " +orderId);
                            // Plain checkout success passes an empty distributor id, so the dialog
                            // hides that line.
                            loadSuccessfulEnrollmentDialog(getString(R.string.CLIENT_SHOPPING_CART_CHECKOUT_PURCHASE_SUCCESS),msg, orderId, "");
                        }

                        @Override
                        public void onEnrollmentCheckoutSuccess(String orderIds, String autoshipIds, String distributorId, String message)
                        {
                            Log.d(TAG, "on Enrollment checkout success: " + orderIds);
                            // clear the enrollment data and cache the cleared state
                            Enrollment.getInstance().clearData();
                            // The cleared state is cached straight after clearing, so a later
                            // restore does not bring back the enrollment that was just submitted.
                            cacheEnrollment(Enrollment.getInstance());
                            Log.d(TAG, "cleared enrollment data and cached");
                            loadSuccessfulEnrollmentDialog(getString(R.string.CLIENT_SHOPPING_CART_CHECKOUT_PURCHASE_SUCCESS), message, orderIds, distributorId );
                        }
                    }, Enrollment.getInstance(), new ShoppingConfig.Builder().setShouldShowCreditCardForm(true).setIsEnrollShopping(true).build());
                    ((IBackStack) mActivity).replaceFragmentAddBackstack(checkoutFragment);
                }
            });

            Button cancelbutton = (Button) mainView.findViewById(R.id.cancelpopup);
            // Declining records that the terms were not accepted, closes the overlay, restores the
            // back button and restores the form title.
            cancelbutton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showBackButton();
                    Enrollment.getInstance().documentIdAgreedToTerms = false;
                    mainView.findViewById(R.id.popup).setVisibility(View.GONE);
                    setTitle(getString(R.string.CLIENT_ENROLL_FORMVC_SCREEN_TITLE));
                }
            });
        }
    }

    /**
     * Shows the order id with its label and a colon, for example the label plus ":1001". The
     * distributor line appears only for a non-empty id. OK and cancel, including a back-press
     * dismissal, both call loadFragmentAfterShoppingSuccess on the host activity.
     */
    public void loadSuccessfulEnrollmentDialog(String headerText, String message, String orderId, String distributorId)
    {
        Log.d(TAG, "loadSuccessfulEnrollmentDialog()");
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_enrollment_success_dialog);
        Button okbutton = (Button) dialog.findViewById(R.id.btn_purchase_successful);

        TextView txtOrderId = (TextView) dialog.findViewById(R.id.txt_success_orderid);
        TextView txtThankYou = (TextView) dialog.findViewById(R.id.txt_success_thankyou);
        TextView txtDistributorId = (TextView) dialog.findViewById(R.id.txt_success_distributorid);
        TextView txtHeader = (TextView) dialog.findViewById(R.id.txt_success_header);

        txtHeader.setText(headerText);
        txtThankYou.setText(message);

        if( null != distributorId && distributorId.length() > 0 )
        {
            txtDistributorId.setText(getResources().getString(R.string.distributor_id) + ":" + distributorId);
        }
        else
        {
            txtDistributorId.setVisibility(View.GONE);
        }

        txtOrderId.setText(getResources().getString(R.string.CLIENT_ENROLL_ORDER_ID) + ":" + orderId);

        okbutton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                ((OnShoppingManagerInteractionListener) mActivity).loadFragmentAfterShoppingSuccess();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface dialog)
            {
                dialog.dismiss();
                ((OnShoppingManagerInteractionListener) mActivity).loadFragmentAfterShoppingSuccess();
            }
        });
        dialog.show();
    }

    /**
     * Uses matches(), so the whole input must fit the pattern: "\\d{5}" accepts "12345" but
     * rejects "12345a".
     */
    private boolean isValid(CharSequence s, Pattern sPattern)
    {
        return sPattern.matcher(s).matches();
    }

    /**
     * Builds one newline-separated message from every failed check, so the user sees all problems
     * at once. It also copies many values into the singleton as it goes. It returns true if any
     * check failed.
     */
    private boolean hasMissingFields()
    {
        boolean error = false;
        String errorm ="";

        if (config.firstNameRequired && get(R.id.fname, mainView).length() == 0)
        {
            errorm = errorm + getString(R.string.CLIENT_FORMS_FIELD_FIRSTNAMEMISSING) + '\n';
            error = true;
        }

        Enrollment.getInstance().firstName = get(R.id.fname, mainView);

        if (config.lastNameRequired && get(R.id.lname, mainView).length() == 0)
        {
            errorm = errorm + getString(R.string.CLIENT_FORMS_FIELD_LASTNAMEMISSING) + '\n';
            error = true;
        }

        Enrollment.getInstance().lastName = get(R.id.lname, mainView);

        // ssn
        if( config.ssnRequired && get(R.id.ssn, mainView).length() == 0 && get(R.id.rfc_mx, mainView).length() == 0 )
        {
            errorm = errorm + getString(R.string.CLIENT_FORMS_FIELD_SSNMISSING) + '\n';
            error = true;
        }

        Enrollment.getInstance().ssn = get(R.id.ssn, mainView);

        if (Enrollment.getInstance().userLanguageIso.equalsIgnoreCase("es-MX"))
        {
            Enrollment.getInstance().ssn = get(R.id.rfc_mx, mainView);
        }

        if( config.eveningPhoneRequired && get(R.id.phone_evening, mainView).length() == 0 )
        {
            errorm = errorm + getString(R.string.CLIENT_FORMS_FIELD_PHONEMISSING) + '\n';
            error = true;
        }

        Enrollment.getInstance().eveningPhoneNumber = get(R.id.phone_evening, mainView);

        // email
        if( config.emailRequired && get(R.id.email, mainView).length() == 0 )
        {
            errorm = errorm + getString(R.string.CLIENT_FORMS_FIELD_EMAILMISSING) + '\n';
            error = true;
        }

        Enrollment.getInstance().email = get(R.id.email, mainView);

        // gender
        if( config.genderRequired && Enrollment.getInstance().gender.length() == 0 )
        {
            Log.d(TAG, "Gender is missing from enrollment form");
            errorm = errorm + getString(R.string.ENROLL_FORMS_FIELD_GENDERMISSING) + '\n';
            error = true;
        }

        // timezone
        if( config.timezoneRequired && Enrollment.getInstance().timezoneId <= 0 )
        {
            Log.d(TAG, "timezone not set");
            errorm = errorm + getString(R.string.ENROLL_FORMS_FIELD_TIMEZONEMISSING) + '\n';
            error = true;
        }

        // password
        if( config.passwordRequired && get(R.id.password, mainView).length() == 0 )
        {
            errorm = errorm + getString(R.string.CLIENT_FORMS_FIELD_PASSWORDMISSING) + '\n';
            error = true;
        }

        // The retype check compares the two fields whether or not a password is required. Two
        // empty fields match and pass.
        if( config.retypePasswordRequired && !get(R.id.password, mainView).equals(get(R.id.password2, mainView)))
        {
            errorm = errorm + getString(R.string.CLIENT_FORMS_FIELD_PASSWORDNOTMATCHING) + '\n';
            error = true;
        }

        Enrollment.getInstance().password = get(R.id.password, mainView);

        // address
        if( get(R.id.billing_address, mainView).length() == 0)
        {
            errorm = errorm + getString(R.string.CLIENT_FORMS_FIELD_BA_ADDRESSMISSING) + '\n';
            error = true;
        }

        // shipping
        if( !shippingSameAsBillingSelected )
        {
            Log.d(TAG, "same as billing not checked");
            if( get(R.id.shipping_address, mainView).length() == 0)
            {
                errorm = errorm + getString(R.string.CLIENT_FORMS_FIELD_SA_ADDRESSMISSING) + '\n';
                error = true;
            }
            if( sZip.getText().toString().length() == 0 )
            {
                errorm = errorm + getString(R.string.CLIENT_FORMS_FIELD_SA_ZIPMISSING) + '\n';
                error = true;
            }
            if( get(R.id.shipping_city, mainView).length() == 0 )
            {
                errorm = errorm + getString(R.string.CLIENT_FORMS_FIELD_SA_CITYMISSING) + '\n';
                error = true;
            }
            Enrollment.getInstance().shippingAddress.address1 = get(R.id.shipping_address, mainView);
            Enrollment.getInstance().shippingAddress.address2 = get(R.id.shipping_unit, mainView);
            Enrollment.getInstance().shippingAddress.zip = sZip.getText().toString();
            Enrollment.getInstance().shippingAddress.city = get(R.id.shipping_city, mainView);
        }
        else
        {
            Enrollment.getInstance().shippingAddress.address1 = get(R.id.billing_address, mainView);
            Enrollment.getInstance().shippingAddress.address2 = get(R.id.billing_unit, mainView);
            Enrollment.getInstance().shippingAddress.city = get(R.id.billing_city, mainView);
            Enrollment.getInstance().shippingAddress.zip = bZip.getText().toString();
            Enrollment.getInstance().shippingAddress.stateDescription = Enrollment.getInstance().billingAddress.stateDescription;
            Enrollment.getInstance().shippingAddress.state = Enrollment.getInstance().billingAddress.state;
        }

        // Each failed check appends a message and sets error, so a non-empty message and a true
        // result always go together.
        if( errorm.length() > 0 )
        {
            Log.d(TAG, "error verifying: " + errorm);
            FragVolley.alertOk(errorm, mActivity.getString(R.string.ALERT_TITLE_INFO_TEXT), mActivity);
        }

        return error;
    }

    /**
     * Requests the terms for the current language and enrollment type. The URL is base + terms
     * path + languageIso + "/" + enrollmentType, and the country and language are also sent as
     * headers. Pass true to open the popup once the text arrives.
     */
    private void getTermsAndConditions(final boolean showTermsAfterDownload)
    {
        String termsUrl = serviceListener.getBaseUrl() + EnrollmentConfiguration.URL_ENROLLMENT_TERMS
                + Enrollment.getInstance().languageIso
                + "/" + Enrollment.getInstance().enrollmentType;
        VolleyJsonObjectRequest termsRequest = new VolleyJsonObjectRequest(termsUrl,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        gettingTermsAndConditions = false;
                        Log.d(TAG, "terms and conditions success: " + JSONObjectInstrumentation.toString(response));
                        try
                        {
                            // A response without "Terms" keeps the previously cached text, which
                            // may still be empty.
                            if (response.has("Terms"))
                            {
                                mTermsUrl = response.getString("Terms");
                            }
                            if( showTermsAfterDownload )
                            {
                                showTermsAndConditions();
                            }
                        }
                        catch( Exception ex )
                        {
                            Log.d(TAG, "error on terms request success : " + ex.getMessage());
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                gettingTermsAndConditions = false;
                Log.d(TAG, "Failure getting terms and conditions: " + error.getMessage());
                // A failed request shows the error message in an alert and leaves the cached terms
                // text as it was.
                FragVolley.alertOk(error.getMessage(), mActivity.getString(R.string.ALERT_TITLE_INFO_TEXT), mActivity);
            }
        });

        termsRequest.addHeaderItem("Country", Enrollment.getInstance().enrollCountry);
        termsRequest.addHeaderItem("Language", Enrollment.getInstance().languageIso);
        gettingTermsAndConditions = true;
        serviceListener.getVolleyQueue().add(termsRequest);
    }

    /**
     * Fetches the tax classifications once per pending request. The success callback stores the
     * array and rebuilds the tax picker.
     */
    private void getTaxClassifications()
    {
        if (!gettingTaxClassifications)
        {
            String url = serviceListener.getBaseUrl() + EnrollmentConfiguration.URL_ENROLLMENT_TAX_CLASSIFICATIONS;
            VolleyJsonArrayRequest taxRequest = new VolleyJsonArrayRequest(url,
                    new Response.Listener<JSONArray>()
                    {
                        @Override
                        public void onResponse(JSONArray classifications)
                        {
                            gettingTaxClassifications = false;
                            Log.d(TAG, "get classifications successful rsp: " + JSONArrayInstrumentation.toString(classifications));
                            mTaxClassifications = classifications;
                            setTaxClassificationsUi();
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    gettingTaxClassifications = false;
                    Log.d(TAG, "Failure getting classifications:" + error.getMessage());
                }
            });

            gettingTaxClassifications = true;
            serviceListener.getVolleyQueue().add(taxRequest);
        }
    }

    /**
     * The enrollment country code is appended directly to the states path. Success stores the
     * array and runs setStates; failure leaves the pickers as they are.
     */
    private void getStates()
    {
        if (!gettingStates)
        {
            String url = serviceListener.getBaseUrl() + EnrollmentConfiguration.URL_ENROLLMENT_STATES + Enrollment.getInstance().enrollCountry;
            VolleyJsonArrayRequest statesRequest = new VolleyJsonArrayRequest(url,
                    new Response.Listener<JSONArray>()
                    {
                        @Override
                        public void onResponse(JSONArray states)
                        {
                            gettingStates = false;
                            Log.d(TAG, "get states successful rsp: " + JSONArrayInstrumentation.toString(states));
                            mStates = states;
                            setStates();
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    gettingStates = false;
                    Log.d(TAG, "Failure getting states:" + error.getMessage());
                }
            });

            gettingStates = true;
            serviceListener.getVolleyQueue().add(statesRequest);
        }
    }

    /**
     * Posts the whole singleton, serialized by toJson and parsed back into a JSONObject, to the
     * validation endpoint. The inherited validatingEnrollment flag blocks a second request while
     * one is pending.
     */
    private void validateEnrollment()
    {
        if (!validatingEnrollment)
        {
            JSONObject enrollmentJsonBody =  Utilities.GetJson(Enrollment.getInstance().toJson());
            Log.d(TAG,"validating enrollment parameters");

            VolleyJsonObjectRequest validateEnrollmentRequest = new VolleyJsonObjectRequest(serviceListener.getBaseUrl() + EnrollmentConfiguration.URL_ENROLLMENT_VALIDATION,
                    enrollmentJsonBody,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            validatingEnrollment = false;
                            mContinueButton.setEnabled(true);
                            Log.d(TAG, "validate enrollment response success: " + JSONObjectInstrumentation.toString(response));
                            hideLoading();
                            // A response without "IsValid" only re-enables the button and hides
                            // loading, with no message to the user.
                            if (response.has("IsValid"))
                            {
                                try
                                {
                                    if (response.getBoolean("IsValid"))
                                    {
                                        // Terms already cached by the prefetch in onStart open at
                                        // once; otherwise they are fetched with the flag that
                                        // opens the popup on arrival.
                                        if (mTermsUrl.length() > 0)
                                        {
                                            showTermsAndConditions();
                                        }
                                        else
                                        {
                                            getTermsAndConditions(true);
                                        }

                                    }
                                    else
                                    {
                                        if (response.has("Messages"))
                                        {
                                            // The "Messages" value is shown as its string form; an
                                            // array is shown as JSON text.
                                            FragVolley.alertOk(response.get("Messages").toString(), mActivity.getString(R.string.ALERT_TITLE_INFO_TEXT), mActivity);
                                        }
                                    } // alert with message

                                }
                                catch (Exception ex)
                                {
                                    Log.d(TAG, "error getting validate enrollment error message: " + ex.getMessage());
                                }
                            }
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    validatingEnrollment = false;
                    hideLoading();
                    mContinueButton.setEnabled(true);
                    try
                    {
                        Log.d(TAG, "error: " + error.getMessage());
                        FragVolley.alertOk(error.getMessage(), mActivity.getString(R.string.ALERT_TITLE_INFO_TEXT), mActivity);
                    }
                    catch (Exception ex)
                    {
                        Log.d(TAG, "Error getting error response: " + ex.getMessage());
                    }
                }
            });

            // The flag is set, loading shown and the button disabled before queueing, so a quick
            // second tap cannot send a duplicate request. Every callback path reverses all three.
            validatingEnrollment = true;
            showLoading();
            mContinueButton.setEnabled(false);
            serviceListener.getVolleyQueue().add(validateEnrollmentRequest);
        }
    }

    private JSONObject getManualJsonRequest()
    {
        // Builds the enrollment request body field by field from the singleton. Several fields are
        // sent as fixed empty strings, and Extras is sent as its string form.
        JSONObject enrollmentParameters = new JSONObject();
        try
        {
            enrollmentParameters.put("EnrollmentType", Enrollment.getInstance().enrollmentType);
            enrollmentParameters.put("country", Enrollment.getInstance().enrollCountry);
            enrollmentParameters.put("Language", Enrollment.getInstance().languageIso);
            enrollmentParameters.put("LanguageIso", Enrollment.getInstance().languageIso);
            enrollmentParameters.put("SponsorCustomerKey", Enrollment.getInstance().sponsorCustomerKey);
            enrollmentParameters.put("EnrollerCustomerKey", Enrollment.getInstance().sponsorCustomerKey);

            enrollmentParameters.put("CompanyName", Enrollment.getInstance().companyName);
            enrollmentParameters.put("FirstName", Enrollment.getInstance().firstName);
            enrollmentParameters.put("LastName", Enrollment.getInstance().lastName);
            enrollmentParameters.put("Username", Enrollment.getInstance().username);
            enrollmentParameters.put("CompanyName", Enrollment.getInstance().companyName);
            enrollmentParameters.put("Email", Enrollment.getInstance().email);
            enrollmentParameters.put("Gender", Enrollment.getInstance().gender);
            enrollmentParameters.put("Password", Enrollment.getInstance().password);

            enrollmentParameters.put("PhoneNumber", Enrollment.getInstance().phoneNumber);
            enrollmentParameters.put("DayPhoneNumber", Enrollment.getInstance().dayPhoneNumber);
            enrollmentParameters.put("CellPhoneNumber", Enrollment.getInstance().cellPhoneNumber);
            enrollmentParameters.put("EveningPhoneNumber", Enrollment.getInstance().eveningPhoneNumber);
            enrollmentParameters.put("DateOfBirth", Enrollment.getInstance().dateOfBirth);
            enrollmentParameters.put("PaymentMethodId", "");
            enrollmentParameters.put("Ip", "");
            enrollmentParameters.put("AutoshipStopDate", "");
            enrollmentParameters.put("AutoshipStartDate", "");
            enrollmentParameters.put("DocumentIdAgreedToTerms", Enrollment.getInstance().documentIdAgreedToTerms);

            enrollmentParameters.put("PhotoUrl", "");
            enrollmentParameters.put("Prefix", "");
            enrollmentParameters.put("TaxId", Enrollment.getInstance().taxId );
            enrollmentParameters.put("SSN", Enrollment.getInstance().ssn);
            enrollmentParameters.put("IsSubscribedToEmails", Enrollment.getInstance().isSubscribedToEmails);

            // Sets the country on both addresses of the singleton itself, not only on the JSON
            // copy, so the change stays after this method returns.
            Enrollment.getInstance().billingAddress.country = Enrollment.getInstance().enrollCountry;
            Enrollment.getInstance().shippingAddress.country = Enrollment.getInstance().enrollCountry;
            JSONObject billingAddress = Enrollment.getInstance().billingAddress.toJson();
            JSONObject shippingAddress = Enrollment.getInstance().shippingAddress.toJson();
            enrollmentParameters.put("BillingAddress", billingAddress);
            enrollmentParameters.put("ShippingAddress", shippingAddress);
            enrollmentParameters.put("Products", Enrollment.getInstance().products);
            enrollmentParameters.put("EnrollmentPackages", Enrollment.getInstance().enrollmentPackages);
            enrollmentParameters.put("Extras", Enrollment.getInstance().extras.toString());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.d(TAG, "Error constructing saveEnrollment parameteres: " + ex.getMessage());
        }

        return enrollmentParameters;
    }
}
