/*
 * Shows a numbered set of QR code images taken from a JSON array. Each cell's text is its
 * one-based position, and its image is loaded from the object's QrCode url through the shared
 * Universal Image Loader. A loading placeholder shows only when showthumb was passed as true.
 * Child views are looked up once per inflated cell and kept in a ViewHolder tag for recycled
 * cells.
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

public class qradapter extends JsonAdapter {

	private LayoutInflater inflater;
	private int ResourceID = -1;
	public static final String KeyThumbnailUrl = "imageurl";
	private int imagesize = 150;
	public boolean _showthumb = false;
	public Context _context;
	
	public qradapter(Context context, int resource, JSONArray ja, int Count, int ImgSize, boolean showthumb) {
		super(context, resource, ja);
		inflater = LayoutInflater.from(context);
		_context = context;
		_showthumb = showthumb;
		if (resource > 0) {
			ResourceID = resource;
		}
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
			if (ResourceID > 0) {
				v = inflater.inflate(ResourceID, null);

			}
			holder = new ViewHolder();
			holder.iViewUser1 = (ImageView) v.findViewById(R.id.img);
			// The title slot holds the qty_txt view, which receives the position number below.
			holder.title = (TextView)v.findViewById(R.id.qty_txt);				

			
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
		
		JSONObject item = getItem(pos);

		
		// The QrCode value is passed to displayImage as the image url.
		String thumb = item.getString("QrCode");
		// Labels count from 1: position 0 shows "1" and position 4 shows "5".
		String poss = "" + (pos+1);
		holder.title.setText(poss);

		
		
		// Both option sets decode as RGB_565, cache in memory and on disc and downscale by an
		// integer sample factor; only this first set shows the loading drawable.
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
		
		// The shared loader is reconfigured with a one-thread pool on each call, using the base
		// adapter's context, before the image is requested.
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
