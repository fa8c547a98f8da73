/*
 * Binds one list row per event object, reusing recycled row views. Each getView call reads the
 * row's object by position, fills four text views and passes the main image URL to loadimage.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Valrenor.itworks.R;

import dalteza.JSONArray;
import dalteza.JSONObject;
import dalteza.JsonAdapter;

/**
 * Adapter for event rows: name, venue, address, start time and the main image, as ticketsadapter
 * shows a ticket without its count.
 */
public class eventsadapter extends JsonAdapter {

	private LayoutInflater inflater;
	private int ResourceID;

	public eventsadapter(Context context, int resource, JSONArray ja) {
		super(context, resource, ja);
		inflater = LayoutInflater.from(context);
		ResourceID = resource;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		if (v == null)
			v = inflater.inflate(ResourceID, null);
		// The time is not a flat field: it is the "Formatted" member of the nested "StartDate"
		// object. A row whose StartDate is not an object cannot supply it.
		JSONObject row = items.getJSONObject(pos);
		((TextView) v.findViewById(R.id.title)).setText(row.getString("Name"));
		((TextView) v.findViewById(R.id.venue)).setText(row.getString("Venue"));
		((TextView) v.findViewById(R.id.location)).setText(row.getString("Address"));
		((TextView) v.findViewById(R.id.time)).setText(row.getJSONObject("StartDate").getString("Formatted"));
		loadimage((ImageView) v.findViewById(R.id.img), row.getString("MainImageUrl"));
		return v;
	}
}
