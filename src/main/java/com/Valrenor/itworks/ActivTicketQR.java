/*
 * Shows an event the user already holds tickets for, from the JSON "data" extra: an auto-advancing
 * image gallery that works as on the details screen, and a swipeable gallery of the user's tickets
 * from "AllMyTickets", drawn by qradapter. A row of dots, one per ticket, marks the selected
 * ticket, and the selection listener keeps ticketindex in step with it. The share button opens a
 * dialog for a customer id. shareticket then posts that id and the Id of the ticket at ticketindex
 * as JSON to the API's customerticket/share endpoint. On success it returns to ActivEvents.
 */
package com.Valrenor.itworks;

import adapters.qradapter;
import adapters.ticketsadaptergallery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import dalteza.JSONArray;
import dalteza.JSONObject;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

import utilities.Utilities;

public class ActivTicketQR extends ActivFrag {

	JSONObject data;
	/**
	 * tickets comes from "AllMyTickets": one dot and one ticket-gallery page per entry.
	 */
	JSONArray images,tickets;
	private Handler mHandler;
	private LinearLayout mDotsLayout;
	private boolean RequestingMedia = false;
	private ProgressDialog DialogLoadMedia = null;
	public int selecteditem =0;
	private LayoutInflater inflater = null;
	private int mDotsCount;
	/**
	 * Static, so it is shared by every instance of this screen, and each onCreate replaces it with
	 * a new array sized to the current tickets.
	 */
	static TextView[] mDotsText;
	
	private boolean IsFeaturedAnimating = false;
	
	public int gallerysize = 0;
	/**
	 * Index into tickets of the ticket a share request sends; the selection listener updates it.
	 */
	int ticketindex=0;
	private int mInterval = 5 * 1000; // 5 seconds
	
/**
 * Same auto-advance loop as the details screen: one step, then reschedule after mInterval, until
 * onDestroy removes it.
 */
Runnable mStatusChecker = new Runnable() {
    @Override 
    public void run() {
    	updateImage();
    	mHandler.postDelayed(mStatusChecker, mInterval);
   }
};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_qr);
		
		inflater = LayoutInflater.from(this);
		mHandler = new Handler();
		
		data = Utilities.GetJson(getIntent().getStringExtra("data"));
		Log.w("data", data.toString());
		Set(R.id.title, data.getString("Name"));
		Set(R.id.address, data.getString("Address"));
		Set(R.id.venue,data.getString("Venue"));
		Set(R.id.description,data.getString("Description"));
		Set(R.id.time, data.getJSONObject("StartDate").getString("Formatted"));
		
		images = data.getJSONArray("ImageUrls");
		tickets = data.getJSONArray("AllMyTickets");
		
		
		mDotsLayout = (LinearLayout) findViewById(R.id.image_count);
        // Clears any dots already in the layout, so the row holds exactly one dot per ticket.
        if (mDotsLayout.getChildCount() > 0)
            mDotsLayout.removeAllViews();
        
		mDotsCount = tickets.length();
		mDotsText = new TextView[mDotsCount];
		// Builds one bold "." per ticket, all grey to start.
		for (int i = 0; i < mDotsCount; i++) {

			mDotsText[i] = new TextView(this);
			mDotsText[i].setText(".");
			mDotsText[i].setTextSize(45);
			mDotsText[i].setTypeface(null, Typeface.BOLD);
			mDotsText[i].setTextColor(Color.GRAY);
			mDotsLayout.addView(mDotsText[i]);
		}
		for (int i = 0; i < mDotsCount; i++) {
			mDotsText[i].setTextColor(Color.GRAY);
		}
		// Lights the first dot to match the ticket gallery's starting position; this needs at
		// least one ticket, because with an empty array mDotsText[0] is out of range.
		mDotsText[0].setTextColor(Color.LTGRAY);

		SetupFeaturedMediaList();
		updatetotal();

			
	}//oncreate
	
	
	/**
	 * Has an empty body here, so the call at the end of onCreate has no effect.
	 */
	public void updatetotal()
	{
	}

	public void onResume()
	{
		
		super.onResume();
	}
	
	public void onStart() {
		super.onStart();
		// Google Analytics
		EasyTracker.getInstance().activityStart(this);
		
		Tracker tracker = EasyTracker.getTracker();
		tracker.setCustomDimension(2, Main.CustomerId);
		tracker.sendView();
	}
	
	public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the image cycle, which would otherwise keep posting itself after the screen is gone.
		mHandler.removeCallbacks(mStatusChecker);
	}
	
	private void StartTimer()
	{
		
		
	}
	
	void startRepeatingTask() {
	    mStatusChecker.run();
	}
	/**
	 * Same stepping as on the details screen: a simulated right key press, or back to 0 after the
	 * last image.
	 */
	protected void updateImage() {
		
		Gallery items = (Gallery) findViewById(R.id.gallery1x);
		int index = items.getSelectedItemPosition();
		if(index == gallerysize-1)
		{
			items.setSelection(0);
		}
		else
		{
		items.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN,0));
		}
	}
	
	
	
	
	
	
	
	
	private void SetupFeaturedMediaList() {
		// GET THE SCREEN HEIGHT AND WIDTH
		Utilities.GetScreenWidth(this);
		int thirdHeight = Utilities.GetScreenHeight(this) / 3;
		
		Gallery items = (Gallery) findViewById(R.id.gallery1x); 
		// Each touch postpones the next automatic step by a full mInterval; returning false keeps
		// normal scrolling.
		items.setOnTouchListener(new View.OnTouchListener() { 
			@Override 
			public boolean onTouch(View arg0, MotionEvent arg1) { 
				mHandler.removeCallbacks(mStatusChecker);
			    mHandler.postDelayed(mStatusChecker, mInterval);
				return false; 
			} 
		});
		
		items.setAdapter(new ticketsadaptergallery(this, R.layout.gallery_tickets, images, images.length(), 150,false));
		gallerysize = images.length();
		if(gallerysize>1)
			startRepeatingTask();
		items.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long ID) {

			}
		});
		
		
		
		
		Gallery ticketgallery = (Gallery) findViewById(R.id.gallery1);
		// Consumes no touch, so swiping between tickets works as usual.
		ticketgallery.setOnTouchListener(new View.OnTouchListener() { 
			@Override 
			public boolean onTouch(View arg0, MotionEvent arg1) { 
			
				return false;// true = disable scrolling 
			} 
		});
		ticketgallery.setAdapter(new qradapter(this, R.layout.gallery_ticketsqr, tickets, tickets.length(), 150,false));
		// Greys every dot, then lights the one at pos; selecting the second of three tickets
		// lights the middle dot. ticketindex follows, so a share sends the ticket on screen.
		ticketgallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				Log.v("Changed----->",""+pos);
				for (int i = 0; i < mDotsCount; i++) {
					mDotsText[i].setTextColor(Color.GRAY);
				}
				mDotsText[pos].setTextColor(Color.LTGRAY);
				ticketindex=pos;
			}

			// With nothing selected, falls back to the first ticket and the first dot.
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				for (int i = 0; i < mDotsCount; i++) {
					mDotsText[i].setTextColor(Color.GRAY);
				}
				ticketindex=0;
				mDotsText[0].setTextColor(Color.LTGRAY);
			}
		});
		
		
	
		// The dialog is built anew on each tap; cancel only dismisses it, and share dismisses it
		// before checking the entered id.
		Button sharebutton = (Button) findViewById(R.id.sharebutton);
		sharebutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				final Dialog dialog = new Dialog(ActivTicketQR.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.custom_dialog_alert);
				final TextView text = (TextView) dialog.findViewById(R.id.customerid);
				Button sharebtn = (Button) dialog.findViewById(R.id.sharebtn);
				Button cancelbtn = (Button) dialog.findViewById(R.id.cancelbtn);
				
				cancelbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				sharebtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					
						dialog.dismiss();
						// An empty id never reaches the server: the user gets an alert and has to
						// open the dialog again.
						if(text.getText().length() ==0)
						{
							Main.alertOk(
									"You must enter a customer Id in order to continue",
									null, ActivTicketQR.this);
						}
						else
						{
							shareticket(text.getText());
						}
					}
				});
				
				
				
				dialog.show();
				
				
			}
		});
	}
	
	
	
	
	private TextView GetContentHeader(String Title) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		TextView tvSectionHeader = new TextView(this);
		tvSectionHeader.setLayoutParams(params);
		tvSectionHeader.setPadding(10, 10, 10, 10);
		tvSectionHeader.setTextSize((float) 20);
		tvSectionHeader.setBackgroundColor(getResources().getColor(R.color.greyE));
		tvSectionHeader.setTextColor(getResources().getColor(R.color.darkestgray));
		tvSectionHeader.setText(Title);
		return tvSectionHeader;
	}//GetContentHeader
	
	
	/**
	 * Sends a body holding CustomerKey, the typed id, and CustomerTicketId, the "Id" of
	 * tickets[ticketindex]; the progress view is shown first and hidden in both callbacks.
	 */
	private void shareticket(
			CharSequence customerid) {
	
		String customerticketid;
		ShowView(R.id.progress);
		 JSONObject parameters = new JSONObject();
		 
		customerticketid= tickets.getJSONObject(ticketindex).getString("Id");
		 
		parameters.put("CustomerKey", customerid);
		parameters.put("CustomerTicketId", customerticketid);
		
			
			Log.d("Save Parameters:", parameters.toString());	
			StringEntity se = null;
					// StringEntity serializes the body with its default charset; the content type
					// is set on the entity and passed to post as well.
					try {
						se = new StringEntity(parameters.toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
							
					se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
					
					ShowView(R.id.progress);
					AsyncHttpClient client = new AsyncHttpClient();
					// Every request carries the session id held in Main together with a fixed
					// app-key and Language header.
					client.addHeader("session-id", Main.sessionID);
					client.addHeader("app-key", "YOUR_APP_KEY");
					client.addHeader("Language", "1");
					// The endpoint is Main.GetApiPostUrl() followed by "customerticket/share";
					// AsyncHttpClient returns at once and reports through the handler below.
					client.post(this,Main.GetApiPostUrl()+ "customerticket/share",se,"application/json",
							new AsyncHttpResponseHandler() {
							 
							    @Override
							    public void onSuccess(String rsp) {
							        Log.w("rsp:", rsp); 
							        HideView(R.id.progress);
							    	// Goes back to ActivEvents with frompurchase set;
							    	// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an
							    	// ActivEvents already in the task, so this screen leaves the
							    	// back stack.
							    	Intent intentTop = new Intent(ActivTicketQR.this, ActivEvents.class);
							    	intentTop.putExtra("frompurchase", true);
									intentTop.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intentTop);
									
							    	}
								@Override
									public void onFailure(Throwable throwable, String rsp){
										// Hides the progress view first so it does not stay up,
										// then hands the response body and throwable to error.
										HideView(R.id.progress);
										 error(rsp,throwable);
									}
							   
							  
							});
		
	}
	
	
	
	
	
	
	
	
	
	
	/**
	 * Quantity cells as on the details screen: ten fixed positions labelled 1 to 10, with
	 * selecteditem on the darker grey.
	 */
	public class GalleryImageAdapter extends BaseAdapter {
		
		private Context mContext;
		
		
		public GalleryImageAdapter(Context c) 
        {
            mContext = c;
        }

        public int getCount() 
        {
        	return 10;
        }

        public Object getItem(int position) 
        {
            return position;
        }

        public long getItemId(int position) 
        {
            return position;
        }

        public View getView(final int index, View convertView, ViewGroup viewGroup) 
        {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_qty, null);

            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.txtcount);
            
            RelativeLayout back = (RelativeLayout) view.findViewById(R.id.back);
            
			// Position plus one, so the first cell reads "1".
			holder.title.setText(""+(index+1));
				
	        view.setTag(holder);
	        Gallery items = (Gallery) findViewById(R.id.gallery1);
		    
	        
	        if(selecteditem==index)
			back.setBackgroundColor(0xff808080 );
			else
			back.setBackgroundColor(0xffAAAAAA );

	        return view;
        }

        private class ViewHolder {
            TextView title; 
        }
        
	}
}
