/*
 * Shows a gallery of images whose urls are the plain string entries of a JSON array. getView
 * inflates the cell layout when no recycled view is given and keeps its views in a ViewHolder tag.
 * It then reads the string at the position through getItemString and hands it as the url to the
 * shared Universal Image Loader. A loading placeholder is used only when showthumb was passed as
 * true.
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
import dalteza.JSONException;
import dalteza.JsonAdapter;

public class ticketsadaptergallery extends JsonAdapter {

	private LayoutInflater inflater;
	private int ResourceID = -1;
	public static final String KeyThumbnailUrl = "imageurl";
	private int imagesize = 150;
	public boolean _showthumb = false;
	public Context _context;
	
	public ticketsadaptergallery(Context context, int resource, JSONArray ja, int Count, int ImgSize, boolean showthumb) {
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
		
		// If getItemString throws a JSONException, the trace is printed and item stays empty, so
		// the loader is still called, with an empty url.
		String item = "";
		try {
			item = getItemString(pos);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		String thumb = item;

		
		
		// Both option sets decode as RGB_565, cache in memory and on disc and downscale by an
		// integer sample factor; this first set adds the loading stub.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showStubImage(R.drawable.loading)
	    .cacheOnDisc()
	    .cacheInMemory()
	    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    .build();
		
		// Without showthumb the options are rebuilt without a stub image.
		if (!_showthumb) {
			options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
		    .cacheOnDisc()
		    .cacheInMemory()
		    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		    .build();
		}
		
		// The shared loader is configured with a one-thread pool, using the base adapter's
		// context, before each image request.
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(1).build();
		imageLoader.init(config);
		
		imageLoader.displayImage(thumb, holder.iViewUser1,options);
		

		return v;
	}
	
	private static class ViewHolder {
		ImageView iViewUser1;
		TextView title;
		TextView caption;
		Gallery gall;
	}
}
