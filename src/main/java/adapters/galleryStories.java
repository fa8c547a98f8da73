/*
 * Binds story objects from a JSON array to gallery cells that each show a headline, a subject and
 * an image. getView inflates the cell layout when no recycled view is given and keeps its child
 * views in a ViewHolder tag. It then fills the two texts and hands the thumbnail url to the shared
 * Universal Image Loader instance. The showthumb flag passed to the constructor decides whether a
 * loading drawable shows while the image arrives.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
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

public class galleryStories extends JsonAdapter {

	private LayoutInflater inflater;
	private int ResourceID = -1;
	public static final String KeyThumbnailUrl = "imageurl";
	private int imagesize = 150;
	/**
	 * When true, the display options carry the loading drawable as a stub image; when false, they
	 * are built without one.
	 */
	public boolean _showthumb = false;
	
	public galleryStories(Context context, int resource, JSONArray ja, int Count, int ImgSize, boolean showthumb) {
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

	public Context _context;
	
	@Override
	public int getCount() {
		return items.length();
	}
	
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

			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
		
		JSONObject item = getItem(pos);

		if (item != null) {	

			// thumb stays empty unless the object has a thumburl value, so displayImage is never
			// handed a null url from here.
			String thumb = "";
			if (item.getString("thumburl") != null) {
				thumb = item.getString("thumburl");
			}
			holder.title.setText(item.getString("headline"));
			holder.caption.setText(item.getString("subject"));

			
			// Both option sets decode bitmaps as RGB_565, cache them in memory and on disc, and
			// scale them down by an integer sample factor.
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
			
			// The loader is a single shared instance; it is configured here with a one-thread pool
			// before each display, using the context held by the base adapter.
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
