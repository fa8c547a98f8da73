/*
 * Lists countries from a JSON array in which each row holds a Country object whose Name and
 * ImageUrlSmall fill a label and an image. The constructor configures the Universal Image Loader
 * singleton. getView hands each image URL to the loader, which fills the row's ImageView.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Valrenor.itworks.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dalteza.JSONArray;
import dalteza.JSONException;
import dalteza.JSONObject;
import dalteza.JsonAdapter;

public class countryAdapter extends JsonAdapter {

	private LayoutInflater inflater = null;
	private int ResourceID = -1, imagesize = 150;
	public static final String KeyThumbnailUrl = "imageurl";

	DisplayImageOptions options;
	ImageLoaderConfiguration config;
	ImageLoader imageLoader;

	public countryAdapter(Context context, int Resourse, JSONArray aItems) {
		super(context, Resourse, aItems);
		this.inflater = LayoutInflater.from(context);
		if (Resourse > 0)
			this.ResourceID = Resourse;

		// Images decode as RGB_565, are cached on disc, and are scaled by an integer sample size.
		// They show the loading drawable while pending and on failure.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.loading)
				.cacheOnDisc()
				.showImageOnFail(R.drawable.loading)
				.showImageForEmptyUri(null)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		imageLoader = ImageLoader.getInstance();
		// The loader runs a single download thread, so images are fetched one at a time. init is
		// called on the library's singleton each time an adapter is built.
		config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(1)
				.build();
		imageLoader.init(config);
	}

	@Override
	public int getCount() {
		return this.items.length();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject row = getItem(position);
		try {
			JSONObject country = new JSONObject(row.getString("payload"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ViewHolder holder;
		// A row is inflated from list_country_item only when no view is recycled; otherwise the
		// holder stored in the tag is reused.
		if (convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_country_item, null);

			//img
			holder.img = (ImageView) convertView.findViewById(R.id.img_country);
			//title/country name
			holder.name = (TextView) convertView.findViewById(R.id.name_country);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject json = items.getJSONObject(position);
		JSONObject countryobj = json.getJSONObject("Country");

		holder.name.setText(countryobj.getString("Name"));
		//imageloader
		imageLoader.displayImage(countryobj.getString("ImageUrlSmall"), holder.img, options);

		return convertView;
	}

	private static class ViewHolder {
		ImageView img;
		TextView name;
	}
}
