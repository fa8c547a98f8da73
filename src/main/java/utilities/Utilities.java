/*
 * Static helpers for locale switching, toasts, bitmap scaling, tab selection, fade animations,
 * screen metrics, image loading, storage checks, logging and JSON parsing. Most of them take a
 * Context or read the app context from Global. The JSON helpers return null instead of throwing on
 * bad input. The response checks build on them, treating null, or a body with an ExceptionMessage
 * key, as failure.
 */
package utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.Valrenor.itworks.Global;
import com.Valrenor.itworks.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Locale;

import dalteza.JSONArray;
import dalteza.JSONObject;

public class Utilities
{
    public static void SwitchLocale(Context c, String CountryCode)
    {
        if (CountryCode == null || CountryCode.trim().length() == 0)
        {
            return;
        }
        // The new configuration carries only the locale and is applied to the resources of
        // Global's app context, so a code such as "fr" makes later resource lookups return French
        // strings where they exist.
        Configuration config = new Configuration();
        config.locale        = new Locale(CountryCode);
        Global.getAppContext().getResources().updateConfiguration(config, Global.getAppContext().getResources().getDisplayMetrics());
    }

    public static String GetLocaleName()
    {
        return Global.getAppContext().getResources().getConfiguration().locale.getDisplayName();
    }

    public static void toast(Context cont, String message)
    {
        Toast.makeText(cont, message, Toast.LENGTH_LONG).show();
    }

    public static String GetLocaleLangauge()
    {
        return Global.getAppContext().getResources().getConfiguration().locale.getDisplayLanguage();
    }

	public static Bitmap ScaleBitmap(Bitmap OriginalImage, int NewWidth, int NewHeight)
	{
		return Bitmap.createScaledBitmap(OriginalImage, NewWidth, NewHeight, true);
	}
	
	/**
	 * The host is looked up by ResID only when no host is passed, c is non-null and ResID is
	 * positive, and c must then be an Activity for the cast. If that lookup finds nothing, or
	 * those conditions fail, the passed host is read, so it must not be null in that case.
	 */
	public static int GetSelectedTabIndex(TabHost host, Context c, int ResID)
	{
		if ( c != null && ResID > 0 && host == null)
		{
			TabHost tabs = (TabHost)((Activity) c).findViewById(ResID);
			if (tabs != null)
			{
				return tabs.getCurrentTab();
			}
		}
		
		return host.getCurrentTab();
	}
	
	public static int GetSelectedTabIndex(TabHost host)
	{
		// A null context and -1 skip the lookup, so the given host is read directly.
		return GetSelectedTabIndex(host, null, -1);
	}
	
	public void SetTab(int index, TabHost host)
	{
		// Indexes at or past the tab count are ignored; negative indexes still reach
		// setCurrentTab.
		if (index < host.getTabWidget().getTabCount())
		{
			host.setCurrentTab(index);
		}
	}
	
	/**
	 * AlphaAnimation works on alpha from 0 to 1, so with int arguments only 0 (transparent) and 1
	 * (opaque) are useful values; the decelerate interpolator makes the fade start fast and slow
	 * toward ToAlpha.
	 */
	public static Animation GetFadeInAnimation(int FromAlpha, int ToAlpha, int Duration)
	{
		Animation fadeIn = new AlphaAnimation(FromAlpha, ToAlpha);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(Duration);
		return fadeIn;
	}
	
	public static Animation GetFadeOutAnimation(int AlphaFrom, int AlphaTo, int Duration)
	{
		Animation fadeOut = new AlphaAnimation(AlphaFrom, AlphaTo);
	    fadeOut.setInterpolator(new AccelerateInterpolator());
	    fadeOut.setDuration(Duration);
	    
	    return fadeOut;
	}
	
	public static int GetScreenDensity(Context con)
	{
		return con.getResources().getDisplayMetrics().densityDpi;
	}
	
	public static void LoadImage(Context con, ImageView imgView, String url)
	{
        if (imgView != null)
        {
            // Display options for the image: stub while loading, disc cache, sampled scaling
            DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showStubImage(R.drawable.loading)
            .cacheOnDisc()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();
            
            // The singleton loader is initialised with a one-thread pool on every call before
            // displaying. Loading is asynchronous and the stub drawable shows until the bitmap
            // arrives.
            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(con).threadPoolSize(1).build();
            imageLoader.init(config);
            imageLoader.displayImage(url, imgView, options);
        }
	}
	
	public static int GetApiLevel()
	{
        int sdk_version_int = android.os.Build.VERSION.SDK_INT;
        
        return sdk_version_int;
	}
	
	public static int GetScreenHeight(Context con)
	{
		int height = 0;
 
        // From Honeycomb MR2 (API 13) on, the height is read through DisplayMetrics; older levels
        // fall back to Display.getHeight. Both give pixels of the default display.
        if (GetApiLevel() >= Build.VERSION_CODES.HONEYCOMB_MR2) 
        {
            android.view.WindowManager wm = (android.view.WindowManager)con.getSystemService(Context.WINDOW_SERVICE);
            android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            
            height = metrics.heightPixels;
        }
        else
        {   
            android.view.Display display = (((android.view.WindowManager)con.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
            height = display.getHeight();
        }
        
        return height;
	}
	
	public static int GetScreenWidth(Context con)
	{
		 int width = 0;
	 
	        if (GetApiLevel() >= Build.VERSION_CODES.HONEYCOMB_MR2) 
	        {
	            android.view.WindowManager wm = (android.view.WindowManager)con.getSystemService(Context.WINDOW_SERVICE);
	            DisplayMetrics metrics = new DisplayMetrics();
	            wm.getDefaultDisplay().getMetrics(metrics);
	            
	            width = metrics.widthPixels;
	        }
	        else
	        {   
	            android.view.Display display = (((android.view.WindowManager)con.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
	            width = display.getWidth(); 
	        }
	        
	        return width;
	}
	
	public static boolean IsMediaAvailable()
	{
		boolean result = false;
		String state = Environment.getExternalStorageState();
		
		// Only a writable mount counts; a read-only mount, like any other state, yields false.
		if ( Environment.MEDIA_MOUNTED.equals(state))
		{
		    // We can read and write the media
		    result = true;
		} 
		else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) ) 
		{
		    // We can only read the media
		} 
		
		return result;
	}
	
	public static long GetMaxMemoryMB()
	{
		 // Bytes become whole mebibytes by integer division, e.g. 201326592 / 1048576 = 192.
		 return Runtime.getRuntime().maxMemory() / 1048576L;
	}
	
    public static void Log(String tag, String text)
    {
        Log.d(tag, text);
    }
    
    public static void Log(String text)
    {
    	Log("MYAPP", text);
    }

	public static JSONObject GetJson(String json)
	{
		JSONObject jsonObj = null;
		
        try
        {
        	// Any parse exception is logged and leaves null, so callers must check for null.
        	jsonObj = new JSONObject(json);
        }
        catch (Exception e)
        {
        	Log("Error: Data is not in json format");
        }
        
        return jsonObj;
	}
	
	public static JSONArray GetJsonArray(String json)
	{
		JSONArray jsonObj = null;
		
        try
        {
        	jsonObj = new JSONArray(json);
        }
        catch (Exception e)
        {
        	Log("Error: Data is not in json format");
        }
        
        return jsonObj;
	}
	
	public static boolean IsValidHttpResponse(JSONObject rsp)
	{
    	// Valid means parsed and free of an ExceptionMessage key, e.g. {"ExceptionMessage":"x"}
    	// fails while {} passes.
    	if (rsp != null && !rsp.has("ExceptionMessage"))
    	{
    		return true;
    	}
    	
    	return false;
	}
	
	public static boolean IsValidHttpResponse(String rsp)
	{
    	// A null or empty body, or one that is not a JSON object, is invalid before the key is
    	// checked.
    	if (rsp != null && rsp.length() > 0)
    	{
    		JSONObject rspObj = GetJson(rsp);
    		
    		if (rspObj != null)
    		{
    			if (!rspObj.has("ExceptionMessage"))
    			{
    				return true;
    			}
    		}
    	}
    	
    	return false;
	}
}
