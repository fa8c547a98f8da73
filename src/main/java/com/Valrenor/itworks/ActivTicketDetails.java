/*
 * Shows one event from the JSON string in the "data" extra, lets the user pick a ticket quantity
 * from 1 to 10 and opens ActivTicketTotals with that choice. selecteditem is the shared state:
 * both quantity-gallery listeners write it, updatetotal copies it to shownitem and redraws the
 * labels, cancel restores it, and the buy button forwards it. A second gallery of event images
 * advances itself every mInterval milliseconds through mHandler when there is more than one image,
 * and each touch pushes the next step back by a full interval.
 */
package com.Valrenor.itworks;

import adapters.ticketsadaptergallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import java.util.Locale;

import dalteza.JSONArray;
import dalteza.JSONObject;

import utilities.Utilities;

public class ActivTicketDetails extends ActivFrag {
	
	/**
	 * Filled from "ImageUrls" in onCreate before SetupFeaturedMediaList runs, because that method
	 * builds the image adapter and gallerysize from it.
	 */
	JSONArray images;
	JSONObject data;
	private Handler mHandler;
	
	private boolean RequestingMedia = false;
	private ProgressDialog DialogLoadMedia = null;
	/**
	 * Zero-based position in the quantity gallery, so the quantity is selecteditem + 1; position 0
	 * means one ticket.
	 */
	public int selecteditem =0;
	/** The quantity the labels show; cancel puts selecteditem back to it. */
	private int shownitem = 0;
	private LayoutInflater inflater = null;

	private boolean IsFeaturedAnimating = false;
	
	/**
	 * Image count, used by updateImage to spot the last position and wrap back to 0.
	 */
	public int gallerysize = 0;
	private int mInterval = 5 * 1000; // 5 seconds
	
/**
 * Advances the image gallery once, then reschedules itself, so the images cycle every mInterval
 * milliseconds. It runs until its callbacks are removed from mHandler, in onDestroy.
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
		setContentView(R.layout.activ_ticket_details);
		
		inflater = LayoutInflater.from(this);
		mHandler = new Handler();
		
		// All text on this screen comes from this one object, which is later re-serialized with
		// toString and handed to the totals screen.
		data = Utilities.GetJson(getIntent().getStringExtra("data"));
		
		Set(R.id.title, data.getString("Name"));
		Set(R.id.address, data.getString("Address"));
		Set(R.id.venue,data.getString("Venue"));
		Set(R.id.description,data.getString("Description"));
		Set(R.id.time, data.getJSONObject("StartDate").getString("Formatted"));

		// Tapping the quantity label opens the chooser; cancel and purchase below both close it
		// again.
		TextView qty = (TextView) findViewById(R.id.qtylabel);
		qty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShowView(R.id.qtylayout);
			}
		});//setOnClickListener
		
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Drops a quantity scrolled to in the chooser, so the next screen gets the one shown.
				selecteditem = shownitem;
				((Gallery) findViewById(R.id.gallery1)).setSelection(shownitem);
				HideView(R.id.qtylayout);
			}
		});
		
		
		// Confirms the quantity scrolled to: updatetotal adopts selecteditem for the price, the
		// label and shownitem.
		Button purchase = (Button) findViewById(R.id.purchase);
		purchase.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				updatetotal();
				HideView(R.id.qtylayout);
			}
		});
		
		
		// Passes the event JSON as text and selecteditem as a zero-based index, so the totals
		// screen must add one to get the quantity.
		Button purchasebutton = (Button) findViewById(R.id.purchasebutton);
		purchasebutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent theintent = new Intent(ActivTicketDetails.this, ActivTicketTotals.class);
				theintent.putExtra("data", data.toString());
				theintent.putExtra("selecteditem", selecteditem);
				startActivity(theintent);
			}
		});
		
		
		
		
		
		
		
		
		
		
		
		Gallery gallery = (Gallery) findViewById(R.id.gallery1);
		gallery.setSpacing(1);
		// Final, so the gallery listeners below can call notifyDataSetChanged on it.
		final GalleryImageAdapter gaadapter = new GalleryImageAdapter(this);
		gallery.setAdapter(gaadapter);

		// A tap moves selecteditem and redraws the cells so the highlight follows, but the price
		// and label wait for purchase, which calls updatetotal.
		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selecteditem =position;
				gaadapter.notifyDataSetChanged();
			}
		});
		// Scrolling to a cell also selects it, with the same effect as a tap.
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				Log.v("Changed----->",""+pos);
				selecteditem = pos;
				gaadapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		// Starts on quantity 1, which matches the initial selecteditem of 0.
		gallery.setSelection(0);
		
		
		images = data.getJSONArray("ImageUrls");

		SetupFeaturedMediaList();
		// The first call fills the price and the quantity label and leaves shownitem at 0.
		updatetotal();

			
	}//oncreate
	
	
	/**
	 * Price shown is the first ticket type's Price times the quantity. For example, a Price of 25
	 * with selecteditem 2 gives a quantity of 3 and "$75.00". With no tickets, the price label is
	 * cleared but the quantity label still updates. The labels then show selecteditem, which
	 * shownitem keeps.
	 */
	public void updatetotal()
	{
		shownitem = selecteditem;
		if(data.getJSONArray("Tickets").length()>0)
		{
		double total = Double.parseDouble(data.getJSONArray("Tickets").getJSONObject(0).getString("Price")) * (selecteditem+1);
		// Shown with its cents.
		Set(R.id.price, String.format(Locale.US, "$%.2f", total));
		}
		else
		{
			Set(R.id.price, "");	
		}
		String text = "<font color=#bfd83e>QTY: </font> <font color=#ffffff>"+(selecteditem+1)+"</font><font color=#bfd83e> X</font>";

		TextView pricetxt = (TextView) findViewById(R.id.qtylabel);
		pricetxt.setText(Html.fromHtml(text));
	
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
		// Dimension 2 carries the customer id for this screen view; the session id, a credential, is
		// not sent.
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
	
	/**
	 * Runs the first step at once on the calling thread; from then on mStatusChecker posts itself.
	 */
	void startRepeatingTask() {
	    mStatusChecker.run();
	}
	/**
	 * Moves the image gallery one step by feeding it a right D-pad key press, and jumps to 0 on
	 * the last image; with 3 images the positions run 0, 1, 2, 0.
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
		// Each touch drops the pending step and posts a fresh one, so the cycle waits a full
		// interval after the user handles the gallery; returning false lets the gallery still
		// scroll.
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
		// With zero or one image the cycle is never started, so there is nothing to step through.
		if(gallerysize>1)
			startRepeatingTask();
		items.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long ID) {

			}
		});
	}
	
	
	
	
	/**
	 * Builds a full-width header TextView with 10-pixel padding, size-20 text and the greyE and
	 * darkestgray colours.
	 */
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
	 * Quantity cells: every position gets a newly inflated view, with convertView unused, darker
	 * grey for selecteditem and lighter grey for the rest.
	 */
	public class GalleryImageAdapter extends BaseAdapter {
		
		private Context mContext;
		
		
		public GalleryImageAdapter(Context c) 
        {
            mContext = c;
        }

        public int getCount() 
        {
        	// Fixed at ten cells whatever the data holds, so the quantity ranges from 1 to 10.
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
            
			// Cells show their position plus one, so position 0 reads "1".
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
