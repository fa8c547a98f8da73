/*
 * Shows social media posts from a JSON array as cells with an image and a caption of up to ten
 * lines. getView inflates the layout when needed, caches its views in a ViewHolder tag, sets the
 * caption and loads the imageurl through the shared Universal Image Loader. A touch listener on
 * the image switches that cell's caption between visible and gone. A loading placeholder is used
 * only when showthumb was passed as true.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.Valrenor.itworks.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dalteza.JSONArray;
import dalteza.JSONObject;
import dalteza.JsonAdapter;

public class socialMediaAdapter extends JsonAdapter {

	private LayoutInflater inflater;
	private int ResourceID = -1;
	public static final String KeyThumbnailUrl = "imageurl";
	private int imagesize = 150;
	public boolean _showthumb = false;
	public boolean showfullcaption = true;
	
	public Context _context;
	
	public socialMediaAdapter(Context context, int resource, JSONArray ja, int Count, int ImgSize, boolean showthumb) {
		super(context, resource, ja);
		inflater = LayoutInflater.from(context);
		_context = context;
		_showthumb = showthumb;
		if (resource > 0) {
			ResourceID = resource;
		}
		// A zero or negative size keeps the default of 150.
		if (ImgSize > 0) {
			imagesize = ImgSize;
		}
		
		if (Count > 0) {
			
		} else {
			Count = items.length();
		}
	}
	
	@Override
	public int getCount() {
		return items.length();
	}
	
	/**
	 * Holds the caption view of the most recently inflated cell and is replaced on each new
	 * inflation.
	 */
	TextView captionx;
	
	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null) {
			// The layout is inflated only when the constructor received a positive resource id.
			if (ResourceID > 0) {
				v = inflater.inflate(ResourceID, null);
			}
			holder = new ViewHolder();
			holder.iViewUser1 = (ImageView) v.findViewById(R.id.img);
			holder.caption = (TextView) v.findViewById(R.id.caption);
			holder.title = (TextView)v.findViewById(R.id.title);				
			
			holder.caption.setMaxLines(10);
			
			captionx = (TextView) v.findViewById(R.id.caption);
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
		
		showfullcaption = false;
		
		JSONObject item = getItem(pos);

		if (item != null) {	

			// thumb stays empty unless the object has an imageurl value.
			String thumb = "";
			if (item.getString("imageurl") != null) {
				thumb = item.getString("imageurl");
			}
			holder.caption.setText(item.getString("caption"));

			

			// Both option sets decode as RGB_565, cache in memory and on disc and downscale by an
			// integer factor; only this one has the loading stub.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showStubImage(R.drawable.loading)
		    .cacheOnDisc()
		    .cacheInMemory()
		    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		    .build();
			
			if (!_showthumb) {
				options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
			    .cacheOnDisc()
			    .cacheInMemory()
			    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			    .build();
			}
			
			// The final copy lets the listener reach this cell's caption; inside onTouch, v is the
			// touched image, not the cell. The listener is set again on every call and replaces
			// the one bound for the row's previous item.
			final View vv = v;
			
			// touching the image toggles the caption
			holder.iViewUser1.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					TextView xcaption = (TextView) vv.findViewById(R.id.caption);
					
					if (xcaption.getVisibility() == View.VISIBLE) {
						xcaption.setVisibility(View.GONE);
					} else {
						xcaption.setVisibility(View.VISIBLE);
					}

					// Returning false leaves the event unconsumed, so other handlers on the image
					// still receive it.
					return false;
				}});

			
			// The shared loader is configured with a one-thread pool, using the base adapter's
			// context, before each display.
			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).threadPoolSize(1).build();
			imageLoader.init(config);
			
			imageLoader.displayImage(thumb, holder.iViewUser1,options);
			
		}
		
		return v;
	}
	
	private static class ViewHolder {
		ImageView iViewUser1;
		TextView title;
		TextView caption;
		Gallery gall;
	}
	
	
}
