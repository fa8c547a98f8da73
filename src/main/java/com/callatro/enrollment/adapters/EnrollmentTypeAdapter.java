/*
 * Binds a JSON array of enrollment types to rows showing each Name and Text, with the arrow hidden
 * for the one type that the shared EnrollmentConfiguration disables.
 */
package com.callatro.enrollment.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.enrollment.models.EnrollmentConfiguration;
import com.callatro.dalteza.JsonAdapter;
import com.callatro.prospector.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnrollmentTypeAdapter extends JsonAdapter {

	public static String TAG = "EnrollmentTypeAdapter"; 
	
	LayoutInflater inflater;
	
	public EnrollmentTypeAdapter(Context context, int resid, JSONArray items) {
		super(context, resid, items);
		inflater = LayoutInflater.from(getContext());
	}
	
	@Override
	public View getView(final int pos, final View convertView, final ViewGroup parent) {
		
		// Inflates a fresh row on every call and ignores convertView, so no view holder is needed.
		View v = inflater.inflate(R.layout.list_item_enrollment_customer_type, parent, false);

		TextView tv = (TextView)v.findViewById(R.id.title);
		TextView text = (TextView)v.findViewById(R.id.text);
		ImageView arrow = (ImageView)v.findViewById(R.id.imageButton);
		
		try {
			
			JSONObject jobj = items.getJSONObject(pos);
			
			int enrollType = jobj.getInt("EnrollmentTypeId");
			// Zero means no type is disabled; otherwise the arrow hides only for the matching id,
			// so a disabled id of 2 hides it on type 2 rows and shows it on type 3 rows.
			if(EnrollmentConfiguration.getInstance().disableEnrollmentTypeID != 0 && 
			   EnrollmentConfiguration.getInstance().disableEnrollmentTypeID == enrollType)
				arrow.setVisibility(View.GONE);
			else
				arrow.setVisibility(View.VISIBLE);

			if (jobj != null) {
				tv.setText(jobj.getString("Name"));
				text.setText(jobj.getString("Text"));
			}
			
		} catch (Exception ex) {
			Log.d(TAG, "error get view: " + ex.getMessage());
		}
		
		return v;
	}
	
}
