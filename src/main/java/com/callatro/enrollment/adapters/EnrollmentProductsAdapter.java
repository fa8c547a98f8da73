/*
 * Binds a JSON array of products to list rows built from a caller-chosen layout, filling image,
 * name, description, retail price and autoship price from the matching keys. Rows are recycled
 * through a tag that holds their views, and each field is set only when the object has its key.
 */
package com.callatro.enrollment.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.dalteza.JsonAdapter;
import com.callatro.prospector.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnrollmentProductsAdapter extends JsonAdapter {

	private static final String TAG = "EnrollProdsAdapter";
	private LayoutInflater inflater = null;
    /**
     * Only positive resource ids replace this -1 default; getView inflates whatever it holds.
     */
    private int ResourceID = -1;

    public static final String KeyThumbnailUrl = "imageurl";

	public EnrollmentProductsAdapter(Context context, int resid, JSONArray items) {
		super(context, resid, items);
		inflater = LayoutInflater.from(context);
        
		if (resid > 0) {
			ResourceID = resid;
		}
	}
	
	@Override
	public int getCount() {
		// One row per JSON array element, indexed by position.
		return items.length();
	}

	@Override
	public View getView(final int pos, View convertView, final ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(ResourceID, null);

			holder.ImgThumb = (SimpleDraweeView)convertView.findViewById(R.id.imgSponsor);
			holder.Desc = (TextView)convertView.findViewById(R.id.desc);
			holder.Title = (TextView)convertView.findViewById(R.id.title); 
            holder.Price = (TextView)convertView.findViewById(R.id.TxtPriceRetail);
            holder.AutoshipPrice = (TextView)convertView.findViewById(R.id.TxtPriceMonthly);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		try {
			JSONObject jobj = items.getJSONObject(pos);
			
			if (jobj != null) {
				
				// url, with duplicate slashes after the scheme collapsed
				if (jobj.has("ImageUrl")) {
					String IMGURL = jobj.getString("ImageUrl");
                    String newurl = IMGURL.substring(0, 8) + IMGURL.substring(8).replace("//", "/");
                    holder.ImgThumb.setImageURI( Uri.parse(newurl) );
				}

				// desc 
				if (jobj.has("Text")) {
					holder.Desc.setText(jobj.getString("Text"));							
				}
				
				// title or name 
				if (jobj.has("Name")) {
					holder.Title.setText(jobj.getString("Name"));
				} 
				
				// price retail
				if (jobj.has("PriceFormatted")) {
					// findViewById returns null when the layout lacks the id, so the retail price
					// view is checked before use.
					if (holder.Price != null)
						holder.Price.setText(jobj.getString("PriceFormatted"));
				}
				
				// price monthly (auto ship)
				if (jobj.has("AutoshipPriceFormatted")) {
					holder.AutoshipPrice.setText(jobj.getString("AutoshipPriceFormatted"));
				}

			}
		} catch (Exception ex) {
			// Any failure stops binding the rest of this row's fields; the row is still returned
			// with the fields already set.
			Log.d(TAG, "Error get view: " + ex.getMessage());
		}
		
		return convertView;
	}
	
    private static class ViewHolder
    {
        TextView Title, Desc, Price, AutoshipPrice;
        SimpleDraweeView ImgThumb; 
    }
}
