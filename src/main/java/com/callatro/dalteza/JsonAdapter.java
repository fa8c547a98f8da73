package com.callatro.dalteza;

import android.content.Context;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over an org.json JSONArray rather than the ArrayAdapter's own list; count and items come
 * from the array. Subclasses draw the rows.
 */
public class JsonAdapter extends ArrayAdapter<JSONObject> {

	protected Context context;
	protected JSONArray items = null;

	public JsonAdapter(Context context, int textViewResourceId, JSONArray items) {
		// The base list stays empty. getCount and getItem read the array instead, so
		// ArrayAdapter's add and remove do not change what is shown.
		super(context, textViewResourceId);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.length();
	}

	/** The object at pos, or null when that item is not an object. */
	@Override
	public JSONObject getItem(int pos) {
		try {
			return items.getJSONObject(pos);
		} catch (JSONException e) {
			return null;
		}
	}
}
