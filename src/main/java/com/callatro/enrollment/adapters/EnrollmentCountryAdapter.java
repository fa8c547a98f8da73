/*
 * Binds a JSON array of countries to list rows, showing each object's CountryName in a recycled
 * row's title view.
 */
package com.callatro.enrollment.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatro.enrollment.models.EnrollmentCountryViewHolder;
import com.callatro.dalteza.JsonAdapter;
import com.callatro.prospector.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnrollmentCountryAdapter extends JsonAdapter {
	
	private static final String TAG = "EnrollCountryAdapter";
	LayoutInflater mInflater;
	
	public EnrollmentCountryAdapter(Context context, int resId, JSONArray items) {
		super(context, resId, items);
		mInflater = LayoutInflater.from(getContext());
	}
	
	/**
	 * Shared across all instances, but getView reassigns it before each use, either to a new
	 * holder or to the recycled row's tag.
	 */
	private static EnrollmentCountryViewHolder viewHolder;
	private final static String KEY_COUNTRY_NAME = "CountryName"; 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A null convertView means there is no row to reuse, so one is inflated and its title view
		// is cached in a tag so later reuse skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_countries, parent, false);
			
			viewHolder = new EnrollmentCountryViewHolder();
			
			viewHolder.tvCountryName = (TextView)convertView.findViewById(R.id.title);
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (EnrollmentCountryViewHolder) convertView.getTag();
		}
		
		// A missing CountryName or an out-of-range position throws here; the error is logged and
		// the row is returned unchanged.
		try {
			JSONObject row = items.getJSONObject(position);
			if (viewHolder.tvCountryName != null) {
				viewHolder.tvCountryName.setText(row.getString(KEY_COUNTRY_NAME));
			}
			
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
		
		return convertView;
	}

	
}
