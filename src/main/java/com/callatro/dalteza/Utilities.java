/*
 * Static helpers for an Android UI layer: reading and setting the current tab, building fade
 * animations, querying screen size, density and API level, checking external storage, and parsing
 * or filtering JSON. No state is shared between calls apart from the log tag, so the methods can
 * be used in any order. The JSON helpers turn parse failures into a null result plus a log entry.
 * The two response checks build on GetJson and treat a missing object or an "ExceptionMessage" key
 * as a failed reply.
 */
package com.callatro.dalteza;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TabHost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities 
{
	private static final String TAG = "Utilities";
	
	// Tabs Utilities
	
	public static int GetSelectedTabIndex(TabHost tabs,Context c,int TabHostResId)
	{
	  // When no TabHost is passed but a Context and a positive view id are, the TabHost is looked
	  // up in the Activity layout and its current tab returned; otherwise the passed TabHost is
	  // read. The Context must be an Activity for the cast to succeed.
	  if(c!=null && TabHostResId > 0 && tabs==null)
	  {
		   TabHost found = (TabHost)((Activity)c).findViewById(TabHostResId);
		   if(found!=null)
		   return found.getCurrentTab();
	  }

	  return tabs.getCurrentTab();
	}
	public static int GetSelectedTabIndex(TabHost tabs)
	{
		// Passes a null Context and id -1, so the lookup branch is skipped and the given TabHost
		// is read directly.
		return GetSelectedTabIndex(tabs, null,-1);
	}

	/**
	 * Instance method, unlike the rest of the class, so a caller needs a Utilities object. With 3
	 * tabs, index 2 selects the last tab and index 3 leaves the current tab unchanged.
	 */
	public void SetTab(int Index,TabHost tabHost)
	{
		int TabCount = tabHost.getTabWidget().getTabCount();
		
		// Index must name one of the tabs.
		if(Index < TabCount )
		  {
			tabHost.setCurrentTab(Index);
		  }	
	}

	/**
	 * The int alphas are used as AlphaAnimation levels, where 0 is transparent and 1 opaque, e.g.
	 * (0, 1, 300) fades in over 300 ms. The decelerate interpolator makes the change fast at first
	 * and slow at the end.
	 */
	public static Animation GetFadeInAnimation( int FromAlpha, int ToAlpha, int Duration_ms)
	{
		AlphaAnimation Fadein = new AlphaAnimation(FromAlpha,  ToAlpha);
        Fadein.setInterpolator(new DecelerateInterpolator());
        Fadein.setDuration(Duration_ms);        
	    return  Fadein;
	}
	
	public static Animation GetFadeOutAnimation( int AlphaFrom, int AlphaTo, int DurationMs)
	{
		// Accelerate interpolator, so the fade starts slowly and speeds up toward the end, the
		// reverse of GetFadeInAnimation.
		AlphaAnimation FadeOut = new AlphaAnimation(AlphaFrom,AlphaTo);
		FadeOut.setInterpolator(new AccelerateInterpolator());
		FadeOut.setDuration( DurationMs );
		return FadeOut;
	}

	// ANDROID  SCREEN UTILITIES
	
	public static int GetScreenDensity(Context con)
	{
		  DisplayMetrics s = con.getResources().getDisplayMetrics();
		  // densityDpi is in dots per inch, e.g. 160 on a medium-density screen.
		  return  s.densityDpi;
	}

	
	// PASS INT IMAGE VIEW ID AND DRAWABLE.. WILL SET THE IAMGEVIEW THAT WITH THE PASSED DRAWABLE
	// INT ID RELATED TO THE ACTIVITY LAYOUT PASSED BY CONTEXT
	public static void setImage(Context con, int imgsource, int img){
		
		ImageView iv = (ImageView)((Activity) con).findViewById(imgsource);
		// An id absent from the current layout yields null, and then the image is left untouched.
		if(iv != null){
			Resources res = con.getResources();
			iv.setImageDrawable(res.getDrawable(img));			
		}
	}

	public static void LoadImage(Context con, ImageView imgView,String imgUrl)
	{
		if(imgView!=null)
		{
			if(imgUrl==null)
				con.getResources();
			else if(imgUrl.equalsIgnoreCase("null"))
				con.getResources();
			else if(imgUrl.length()==0)
				con.getResources();
		}		
	}
	public static void LoadImageNoPlaceholder(Context con, ImageView imgView,String imgUrl)
	{
	}
	
	// APILEVEL 10 = GINGRBREAD
	// 11 HONEYCOMB		
	public static int GetApiLevel()
	{	 
	  return Build.VERSION.SDK_INT;
	}
	
	@SuppressWarnings("deprecation")
	public static int GetScreenHeight(Context con)
	{
	  int height = 480;
	  	
	  // From API 13 (HONEYCOMB_MR2) up the height comes from the default display's DisplayMetrics;
	  // below that the deprecated Display.getHeight is used. Both branches assign, so the 480
	  // starting value is always replaced.
	  if(GetApiLevel() >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
		  WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		  DisplayMetrics metrics = new DisplayMetrics();
		  wm.getDefaultDisplay().getMetrics(metrics);
		  height = metrics.heightPixels;
		}
		else
		{
  		  Display display = ((WindowManager) con.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		  height = display.getHeight();  // deprecated
		}
		return height;
	}

	@SuppressWarnings("deprecation")
	public static int GetScreenWidth(Context con)
	{
	  int width = 320;
	  	
	  // Same API 13 split as GetScreenHeight; both branches overwrite the 320 starting value.
	  if(GetApiLevel() >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
		  WindowManager wm = (WindowManager) con.getSystemService( Context.WINDOW_SERVICE);
		  DisplayMetrics metrics = new DisplayMetrics();
		  wm.getDefaultDisplay().getMetrics(metrics);		  
		  width = metrics.widthPixels;
		}
		else
		{
  		  Display display = ((WindowManager) con.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		  width = display.getWidth();  // deprecated
		}
		return width;
	}

	// STORAGE UTILITIES 
	public static boolean IsMediaAvailable()
	{
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		// Only MEDIA_MOUNTED makes both flags true; a read-only mount sets just the available
		// flag, so it returns false like every other state.
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			mExternalStorageAvailable = mExternalStorageWriteable = true;			
		} 
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			mExternalStorageAvailable = true;
	        mExternalStorageWriteable = false;	        
		} 
	    else
	    {	// NO MEDIA
	    }
		return ( mExternalStorageWriteable && mExternalStorageAvailable );
	}
	public static long GetMaxMemoryMB()	
	{
		// Integer division truncates, e.g. a 268,435,456-byte limit gives 256 MB.
		return	 Runtime.getRuntime().maxMemory()/(1024*1024);
	}
	public static JSONObject GetJson(String JsonString)
	{
		JSONObject obj = null;
		try{			
			// Any exception thrown while parsing is caught and logged, so callers get null and
			// must check for it.
			obj = new JSONObject(JsonString);
		} 
		catch (Exception ex){
				Log.e(TAG,"Error: Data is not in json format");
				ex.printStackTrace();
			}					
	  return obj;
	}	
	public static JSONArray GetJsonArray(String JsonArrayString)
	{
		JSONArray arr = null;
		try{			
			// Same contract as GetJson but for arrays: null on any parse failure.
			arr = new JSONArray(JsonArrayString);
		} 
		catch (Exception ex){
				Log.e(TAG,"Error: Data is not in json format");
				ex.printStackTrace();
			}				
	  return arr;
	}
	
	public static JSONArray RemoveItemFromJSONArray(JSONArray list,int indexToRemove)
	{
		JSONArray OutArray = null;
		
		// Copies every element except the one at indexToRemove into a new array and does not alter
		// the input. An index out of range removes nothing, e.g. index 5 on a 3-item list returns
		// all 3. Null or empty input gives an empty array, so the result is never null.
		if(list!=null && list.length() > 0)
		{
			JSONObject item = null;
			int ArrayItemCount =  list.length();
			OutArray = new JSONArray();
			
				
			for(int index=0;index < ArrayItemCount;index++)
			{
				try {
					item = list.getJSONObject(index);
				} catch (JSONException e1) {
					item = null;
					e1.printStackTrace();
				}
				
				if(index!=indexToRemove)
				{
					OutArray.put(item);
				}					
			}
			
		}
		else
		{
			OutArray = new JSONArray();
		}
		return OutArray;
	}
	
	// Compares Json object in the array of key with the given value and removes the item from array and returns the new jsonArray
	public static JSONArray RemoveItemFromJSONArrayByKeyValue(JSONArray list,String Key,String ValueToMatch)
	{
		JSONArray OutArray = null;
		
		// Scans the whole array, so every matching object is dropped, not just the first; null or
		// empty input gives an empty array.
		if(list!=null && list.length() > 0 )
		{
			JSONObject item = null;
			int ArrayItemCount =  list.length();
			OutArray = new JSONArray();
			
			for(int index=0;index < ArrayItemCount;index++)
			{
				try {
					item = list.getJSONObject(index);
				} catch (JSONException e1) {
					item = null;
					e1.printStackTrace();
				}
				try {
					// Comparison lowercases both sides, so with Key "Id" and value "ab", objects
					// holding "AB" and "ab" are both skipped. Objects without the key fall through
					// to put and are kept.
					if(item!=null && item.has(Key) && item.getString(Key).toLowerCase().equals(ValueToMatch.toLowerCase()))
					{
						continue;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				OutArray.put(item);
			}
			
		}
		else
		{
			OutArray = new JSONArray();
		}
		return OutArray;
	}
	
	public static boolean IsValidHttpResponse(JSONObject rsp)
	{
		// Null or carrying "ExceptionMessage" means failure; any other object, even an empty one,
		// counts as valid.
		boolean isValid = true;
		
		if(rsp==null || rsp.has("ExceptionMessage"))
		{
			isValid = false;
		}		
		
		return isValid;	
	}
	public static boolean IsValidHttpResponse(String RspString)
	{
		// Starts from invalid, unlike the object overload: a null or empty string, or one GetJson
		// cannot parse, returns false.
		boolean isValid = false;
		if(RspString!=null && RspString.length() > 0)
		{
			JSONObject rspObj = GetJson(RspString);
			
			if(rspObj!=null && !rspObj.has("ExceptionMessage"))
			{
				isValid = true;
			}		
		}
		return isValid;	
	}
}
