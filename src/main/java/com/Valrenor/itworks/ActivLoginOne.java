/*
 * Runs a login screen with a background image slideshow, a login prompt that bounces into view,
 * and a JSON login request sent through a Volley queue. A background thread posts showNextImage to
 * the main thread every 3.5 seconds; onStart creates that thread and onStop interrupts it, so the
 * slideshow runs only between those calls. Usernames beginning with "!" switch Main.Mode between
 * server environments, or open a dialog for two custom URLs. A response whose Error is null stores
 * session, customer and language values in Main's static fields, saves them, starts Main and
 * finishes this activity.
 */
package com.Valrenor.itworks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.AppConfig;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivLoginOne extends ActivFrag {
	private static final String TAG = "ActivLoginOne";
	/**
	 * Whether the login prompt is shown; the get-started click acts only while it is false, and
	 * the close icon toggles it back.
	 */
	public boolean loginvisible = false;
	boolean alternateImageViews = false;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it by AnimationThread run
	 * where views may be touched.
	 */
	private Handler mHandler;
	private AnimationThread mAnimationThread;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activ_login_one);

		ImageView gallery1 = (ImageView) findViewById(R.id.gallery);
		TextView textViewVersion = (TextView) findViewById(R.id.textViewVersion);
		textViewVersion.setText("v1.1.6");
		
		mHandler = new Handler();

		LinearLayout buttonlogin = (LinearLayout) findViewById(R.id.getstarted);
		buttonlogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!loginvisible) {
					// animateview reads the field, not its argument, so the flag must still be
					// false here to take the show branch; it is flipped only after the call.
					animateview(loginvisible);
					loginvisible = !loginvisible;
					// Sends a "Login" screen view hit through the tracker held by the Global
					// application object.
					Tracker t = ((Global) ActivLoginOne.this.getApplication())
							.getTracker();
					
					t.setScreenName("Login");	 
					
					t.send(new HitBuilders.ScreenViewBuilder().build()); 
					final EditText textView = (EditText) findViewById(R.id.usernametxt);
					
					textView.setFocusableInTouchMode(true);
					textView.setFocusable(true);
						final InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard is hidden first, then focus moves to the username field and
						// the keyboard is asked to show for it.
						imm.hideSoftInputFromWindow(textView.getWindowToken(),0);
						textView.requestFocus();
						imm.showSoftInput(textView,0);					
				}

			}
		});

		ImageView imageview1x = (ImageView) findViewById(R.id.imageview1x);
		imageview1x.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Closing forces the keyboard hidden, clears focus from both fields and hides the
				// prompt at once, without the bounce-out animation used in animateview.
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				//Here I am clearing the focus from EditText
				final EditText textView = (EditText) findViewById(R.id.usernametxt);
				final EditText password = (EditText) findViewById(R.id.passwordtxt);
					final InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(textView.getWindowToken(),0);
					textView.clearFocus();
					password.clearFocus();

				    findViewById(R.id.loginprompt).setVisibility(View.GONE);
					// Toggled rather than set to false, so it returns to false only if it was
					// true.
					loginvisible = !loginvisible;

			}
		});

		RelativeLayout buttonloginpopup = (RelativeLayout) findViewById(R.id.buttonloginpopup);
		buttonloginpopup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
			});
		
	}

	/**
	 * Start thread that will handle the animations.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	 
	    // Interrupting an earlier thread before starting a new one keeps a restart from leaving
	    // two threads posting images.
	    if (mAnimationThread != null) {
	        mAnimationThread.interrupt();
	        mAnimationThread = null;
	    }
	 
	    mAnimationThread = new AnimationThread();
	    mAnimationThread.start();
	};
	 
	/**
	 * Stop thread that handles animation.
	 */
	@Override
	public void onStop() {
	    super.onStop();
	 
	    if (mAnimationThread != null) {
	        mAnimationThread.interrupt();
	        mAnimationThread = null;
	    }
	};
	 
	/**
	 * Manage the animation. 
	 */
	private class AnimationThread extends Thread {
	    @Override
	    public void run() {
	        // interrupted() clears the flag when read, and an interrupt during sleep raises
	        // InterruptedException; either way the loop ends.
	        while (!interrupted()) {
	            try {
	                mHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                    	
	                       showNextImage();
	                    	
	                    }
	                });
	                // The 3500 ms pause equals the fade-in length set in showNextImage, so each
	                // new image starts as the previous fade-in finishes.
	                Thread.sleep(3500);
	            } catch (InterruptedException e) {
	                break;
	            }
	        }
	    }
	}
	

	
	/**
	 * Reads the username first; the custom-URL branch returns before the password is read or any
	 * request is built.
	 */
	protected void login() {
		String username = Get(R.id.usernametxt);
		// equalsIgnoreCase means "!FragDev" also matches; each mode branch shows an alert, sets
		// Main.Mode and empties both fields.
		if (username.equalsIgnoreCase("!fragdev")){
			Main.alertOk("Dev mode", null, this);
			Main.Mode = AppConfig.DEV;
			Set(R.id.usernametxt, "");
			Set(R.id.passwordtxt, "");
		}
		
		else if (username.equalsIgnoreCase("!fragprod")){
			Main.alertOk("Prod mode", null, this);
			Main.Mode = AppConfig.PROD;
			Set(R.id.usernametxt, "");
			Set(R.id.passwordtxt, "");
		}
		else if (username.equalsIgnoreCase("!fragstage")){
			Main.alertOk("Staging mode", null, this);
			Main.Mode = AppConfig.STAGING;
			Set(R.id.usernametxt, "");
			Set(R.id.passwordtxt, "");
		}
		else if (username.equalsIgnoreCase("!fragcustom")|| username.equalsIgnoreCase("!fc")){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText input = new EditText(this);
			final EditText input2 = new EditText(this);

// Converts 16 dp to pixels; at density 2.0 each padding is (int)(16 * 2.0) = 32 px.
float SCALING_FACTOR = getResources().getDisplayMetrics().density;
final int LEFT_PADDING = (int) (16 * SCALING_FACTOR);
final int TOP_PADDING = (int) (16 * SCALING_FACTOR);
final int RIGHT_PADDING = (int) (16 * SCALING_FACTOR);
final int BOTTOM_PADDING = (int) (16 * SCALING_FACTOR);  

			input.setPadding(LEFT_PADDING, TOP_PADDING, RIGHT_PADDING, BOTTOM_PADDING);
			input2.setPadding(LEFT_PADDING, TOP_PADDING, RIGHT_PADDING, BOTTOM_PADDING);
			input.setText("http://");
			input2.setText("http://");
			layout.addView(input);
			layout.addView(input2);
			// Set an EditText view to get user input
			alert.setView(layout);
			alert.setTitle("Enter Custom URL");

			alert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Mode and both URLs change only on Ok; Cancel leaves the previous
							// mode in place. The trimmed texts are stored as they are.
							Main.Mode = AppConfig.Custom;
							String src1 = input.getText().toString().trim();
							String src2 = input2.getText().toString().trim();
							
							Main.CustomUrl = src1;
							Main.CustomUrl2 = src2;
							Main.alertOk("Connected To "+src1+" and "+src2, null, ActivLoginOne.this);
							
						}
					});
			

			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						// Canceled.
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();

						}
					});
			alert.show();

			
			return;
		}

		String password = Get(R.id.passwordtxt);
		// The body carries a fixed companyid of "12" with the typed login and password; the
		// progress view is shown only after all three puts succeed.
		JSONObject parmeters = new JSONObject();

		try {
			parmeters.put("companyid", "12");
			parmeters.put("login", username);
			parmeters.put("password", password);
			ShowView(R.id.progress);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The endpoint is the base post URL from Main with "account" appended.
		String PostUrl = (Main.GetApiPostUrl() + "account");

		Log.d(TAG, "endpoint = " + PostUrl);

		// Only the username is logged, not the password.
		Log.d(TAG, "sent json login = " + username);

		VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(
				PostUrl, parmeters, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						// Each listener hides the progress view first, so it disappears whatever
						// the outcome.
						HideView(R.id.progress);
						Log.d(TAG, "Json received, error = " + response.optString("Error"));

						try {

							// Get the Json response
							JSONObject jo = response;

							// getString throws if "Error" is missing, which lands in the catch
							// below and leaves the user on this screen; a JSON null comes back as
							// the text "null", which marks success.
							String error = jo.getString("Error");

							if (error.equals("null")) {
								
								Main.sessionID = jo.getString("SessionId");
								Main.Name = jo.getString("Name");
								Main.CustomerKey = jo.getString("CustomerKey");
								Main.CustomerId = jo.getString("CustomerId");
								
								// Maps the numeric language code to a locale tag, for example 13
								// gives "nl"; any code not listed, such as 3, falls back to "en".
								int langCode = jo.getInt("LanguageType");

								switch (langCode) {

								case 0:
									Main.Lang = "en";
									break;
								case 1:
									Main.Lang = "es";
									break;
								case 2:
									Main.Lang = "de";
									break;
								case 6:
									Main.Lang = "fr";
									break;
								case 11:
									Main.Lang = "fi";
									break;
								case 12:
									Main.Lang = "nn";
									break;
								case 13:
									Main.Lang = "nl";
									break;
								case 14:
									Main.Lang = "sv";
									break;
								case 15:
									Main.Lang = "da";
									break;

								default:
									Main.Lang = "en";
									break;
								}
								
								// Login data is saved before Main starts, and finish() takes this
								// screen off the back stack.
								Main.savelogininfo(ActivLoginOne.this);
								// load next activity
								Intent intent = new Intent(ActivLoginOne.this,
										Main.class);
								startActivity(intent);
								finish();
							} else {

								// Any non-null Error passes the whole response text to error().
								error(response.toString());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						HideView(R.id.progress);
						// Network and HTTP failures are handled by FragVolley.handleVolleyError.
						FragVolley.handleVolleyError(error, ActivLoginOne.this);
					}
				});

		// A 60 second timeout with zero retries, so the login POST is sent once.
		volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Sends request to the queue
		((OnVolleyInteractionListener) getApplication()).getVolleyQueue()
				.add(volleyJsonObjectRequest);

	}

	/**
	 * The branch depends on the loginvisible field; hiding plays bounce_out and sets the prompt
	 * GONE 400 ms later so the animation can finish on a visible view.
	 */
	protected void animateview(boolean loginvisible2) {
		Animation animBounce = AnimationUtils.loadAnimation(this,
				R.anim.bounce_in);
		Animation animBounceOut = AnimationUtils.loadAnimation(this,
				R.anim.bounce_out);

		if (loginvisible) {
			findViewById(R.id.loginprompt).startAnimation(animBounceOut);
			final View view = findViewById(R.id.loginprompt);
			view.postDelayed(new Runnable() {
			    @Override
			    public void run() {
			    view.setVisibility(View.GONE);
			    }
			}, 400);
		} else {
			// The prompt is made visible before bounce_in starts, so the animation plays on a
			// shown view.
			findViewById(R.id.loginprompt).setVisibility(View.VISIBLE);
			findViewById(R.id.loginprompt).startAnimation(animBounce);
			EditText textView = (EditText) findViewById(R.id.usernametxt);
			textView.requestFocus();
		}

	}

	/**
	 * Grows a view from height 0 to its measured height; at interpolatedTime 1 the height becomes
	 * WRAP_CONTENT so later content changes can resize it.
	 */
	public static void expand(final View v) {
		v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		final int FinalHigh = v.getMeasuredHeight();
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);

		Animation a = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT
						: (int) (FinalHigh * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// 1dp/ms
		a.setDuration((int) (FinalHigh / v.getContext().getResources()
				.getDisplayMetrics().density));
		v.startAnimation(a);
	}

	/**
	 * Shrinks the view linearly from its current measured height, e.g. 200 px is 100 px halfway,
	 * and sets it GONE at the end instead of leaving height 0.
	 */
	public static void collapse(final View v) {
		final int initialHigh = v.getMeasuredHeight();
		Animation a = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHigh
							- (int) (initialHigh * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		// Same timing rule as expand: one millisecond per dp of starting height.
		a.setDuration((int) (initialHigh / v.getContext().getResources()
				.getDisplayMetrics().density));
		v.startAnimation(a);

	}

	/**
	 * Static, so the slideshow position is shared by every instance and kept when the activity is
	 * recreated.
	 */
	static int index = 0;
	Animation fadeIn;
	Animation fadeOut;
	ImageView im;
	private AnimationSet animation;
	int[] images = { R.drawable.img_one, R.drawable.img_two,
			R.drawable.img_three,R.drawable.img_four };

	/**
	 * Called on the main thread through mHandler; index wraps to 0 once past 2, so calls show
	 * images 0, 1, 2, 0 in turn.
	 */
	public void showNextImage() {
		
		if (index > 2) {
			index = 0;
		}

		if (index <= 2) {

			// switch between the two gallery views on each call
			alternateImageViews = !alternateImageViews;
			if (alternateImageViews) {
				im= (ImageView) findViewById(R.id.gallery);	

			} 
			else {	
				im= (ImageView) findViewById(R.id.gallery2);
			}

			// first fade in, then fade out
			im.setImageResource(images[index]);
			fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setInterpolator(new LinearInterpolator());
			fadeIn.setDuration(3500);

			// then speed out
			fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setInterpolator(new AccelerateInterpolator());
			// The fade-out begins when the 3500 ms fade-in ends and lasts 2000 ms; both run in one
			// set that is not sharing an interpolator.
			fadeOut.setStartOffset(3500);
			fadeOut.setDuration(2000);

			animation = new AnimationSet(false);
			animation.addAnimation(fadeIn);
			animation.addAnimation(fadeOut);
			animation.setRepeatCount(1);
			// fillAfter keeps the final alpha of 0 once the set ends, so the view stays
			// transparent until its next image is set.
			animation.setFillAfter(true);

			im.setAnimation(animation);
			
			// Advanced after use so the next call shows the following image.
			index++;

		}

	}

	/**
	 * Inflates the activ_login_one menu and returns true so it is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activ_login_one, menu);
		return true;
	}

	/**
	 * Animate the imageview with specified images.
	 * 
	 * @param imageView
	 *            view to animate.
	 * @param images
	 *            array containing the resources to animate.
	 * @param imageIndex
	 *            index of the array to animate.
	 * @param forever
	 *            true means that the animation should loop forever.
	 */

	private void animate(final ImageView imageView, final int images[],
			final int imageIndex, final boolean forever) {

		// imageView <-- The View which displays the images
		// images[] <-- Holds R references to the images to display
		// imageIndex <-- index of the first image to show in images[]
		// forever <-- If equals true then after the last image it starts all
		// over again with the first image resulting in an infinite loop.

		int fadeInDuration = 500; // Configure time values here
		// Fade-in takes 500 ms; fade-out starts at 3500 ms and lasts this long.
		int fadeOutDuration = 1000;

		// Applies once the animation ends, since the visible fade comes only from the animation.
		imageView.setVisibility(View.INVISIBLE); // Visible or invisible by
													// default - this will apply
													// when the
													// animation ends
		imageView.setImageResource(images[imageIndex]);

		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(fadeInDuration);

		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(3500);
		fadeOut.setDuration(fadeOutDuration);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);
		imageView.setAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Each finished animation starts the next index; with four images, index 3 fails 4
				// - 1 > 3, so the chain restarts at 0 only when forever is true and otherwise
				// stops.
				if (images.length - 1 > imageIndex) {
					// Calls itself until it gets to the end of the array
					animate(imageView, images, imageIndex + 1, forever);
				} else {
					if (forever == true) {
						// Calls itself to start the animation all over
						// again in a loop if forever = true
						animate(imageView, images, 0, forever);
					}
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

}
