/*
 * Binds one list row per enrollment-type object from the constructor's JSON array, filling only
 * the title and description views.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Valrenor.itworks.R;

import dalteza.JSONArray;
import dalteza.JSONObject;
import dalteza.JsonAdapter;

/**
 * Enrollment types, one row each with the type's name and description, in the array's order.
 */
public class enrollTypeAdapter extends JsonAdapter {
	private final LayoutInflater inflater;
	private final int ResourceID;

	public enrollTypeAdapter(Context context, int resource, JSONArray items) {
		super(context, resource, items);
		inflater = LayoutInflater.from(context);
		ResourceID = resource;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		// Rows are recycled when the list passes one in; only a null v triggers inflating the
		// layout given to the constructor.
		if (v == null)
			v = inflater.inflate(ResourceID, null);
		JSONObject row = items.getJSONObject(pos);
		((TextView) v.findViewById(R.id.title)).setText(row.getString("Name"));
		((TextView) v.findViewById(R.id.desc)).setText(row.getString("Description"));
		return v;
	}
}
