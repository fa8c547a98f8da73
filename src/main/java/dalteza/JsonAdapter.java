/*
 * List adapter whose rows come from a JSON array of objects held in items rather than from
 * ArrayAdapter's own list. The constructor hands the superclass no data, so getCount and getItem
 * read items directly, and getView falls back to ArrayAdapter's default row building over those
 * overridden lookups. loadimage lets row code fetch pictures asynchronously through the shared
 * image loader set up here. RemoveItem swaps items for a copy that lacks one position.
 */
package dalteza;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.Valrenor.itworks.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

@Deprecated
public class JsonAdapter extends ArrayAdapter<JSONObject> {

	protected Context context;
	protected JSONArray items = null;
	
	
	DisplayImageOptions options;
	ImageLoader imageLoader;
	
	public JsonAdapter(Context context, int textViewResourceId, JSONArray items) {
		super(context, textViewResourceId);
		this.items = items;
		this.context = context;
		
		// Images are decoded as RGB_565, show the loading drawable until ready, are cached on
		// disc, and show nothing on failure or an empty URI.
		options = new DisplayImageOptions.Builder()
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .showStubImage(R.drawable.loading)
	        .cacheOnDisc()
	        .showImageOnFail(null)
	        .showImageForEmptyUri(null)
	        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	        .build();
		
		imageLoader = ImageLoader.getInstance();
        
        // A pool of one thread means queued image downloads run one after another.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context)
        .threadPoolSize(1)
        .build();

        imageLoader.init(config);
	}

	/**
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {	
		return items.length();
	}

	/**
	 * @see android.widget.ArrayAdapter#getItem(int)
	 */
	@Override
	public JSONObject getItem(int pos) {
		return items.getJSONObject(pos);
	}
	
	/**
	 *  Returns the item at the given position as a string
	 *  @param pos
	 *  @return the item as a string
	 * @throws JSONException 
	 * */
	public String getItemString(int pos) throws JSONException {
		return items.getString(pos);
	}

	public JSONArray getItems() {
		return items;
	}

	/**
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
		
	}
	
	public void loadimage(ImageView img, String url)
	{
		// A null loader, a null URL or an empty URL skips loading, leaving the view as it is.
		if(imageLoader != null && url != null && url.length() > 0) 
			imageLoader.displayImage(url, img, options);
	}
	
	public void RemoveItem(int position) {
		
		// Builds a new array that skips the index; with three entries and position 1, entries 0
		// and 2 remain, and an out-of-range position copies them all.
		JSONArray newItems = new JSONArray();
		
		for(int i = 0; i < items.length(); i++) {
			if(i == position) continue;
			
			JSONObject item = items.getJSONObject(i);
			newItems.put(item);
		}
		
		items = newItems;
		
	}
	
	
	
}
