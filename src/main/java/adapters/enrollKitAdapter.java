/*
 * Binds one list row per kit object in the JSON array given to the constructor. The inflater and
 * layout id are captured once, so each getView call only fills the three text views and hands the
 * kit's image URL to loadimage.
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
 * Business kits: image, name, description and price of each.
 */
public class enrollKitAdapter extends JsonAdapter {
	private final LayoutInflater inflater;
	private final int ResourceID;

	public enrollKitAdapter(Context context, int resource, JSONArray items) {
		super(context, resource, items);
		inflater = LayoutInflater.from(context);
		ResourceID = resource;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		// A null v means the list has no row to recycle, so the constructor's layout is inflated;
		// a recycled row simply has its views overwritten.
		if (v == null)
			v = inflater.inflate(ResourceID, null);
		JSONObject row = items.getJSONObject(pos);
		((TextView) v.findViewById(R.id.title)).setText(row.getString("Name"));
		((TextView) v.findViewById(R.id.desc)).setText(row.getString("Text"));
		((TextView) v.findViewById(R.id.price)).setText(row.getString("PriceFormatted"));
		loadimage((ImageView) v.findViewById(R.id.img), row.getString("ImageUrl"));
		return v;
	}
}
