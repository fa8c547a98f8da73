/*
 * Binds a JSONArray of category objects to list rows: getCount reports the array length, and
 * getView inflates the row layout given to the constructor, finds its thumbnail, description and
 * title views, and fills them from the object at that position.
 */
package com.callatro.shopping;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.dalteza.JsonAdapter;
import com.callatro.prospector.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows read the keys ImageUrl, Description and Name; a key that is absent leaves its view as
 * inflated.
 */
public class ShoppingCategoryAdapter extends JsonAdapter {

	public static final String KeyThumbnailUrl = "imageurl";
	private LayoutInflater inflater;
	private int ResourceID = -1;

	public ShoppingCategoryAdapter(Context context, int resource,
								   JSONArray items) {
		super(context, resource, items);
		inflater = LayoutInflater.from(context);
		ResourceID = resource;
	}

	private static class ViewHolder {
		SimpleDraweeView ImgThumb;
		TextView Desc;
		TextView Title;
	}

	@Override
	public int getCount() {
		return items.length();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		JSONObject json = null;
		try {
			convertView = inflater.inflate(ResourceID, null);

			holder.ImgThumb = ((SimpleDraweeView) convertView.findViewById(R.id.imgSponsor));
			holder.Desc = ((TextView) convertView.findViewById(R.id.desc));
			holder.Title = ((TextView) convertView.findViewById(R.id.title));

			convertView.setTag(holder);

			// If pos is out of range, getJSONObject throws, json stays null, and the blank
			// inflated row is returned.
			json = items.getJSONObject(pos);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		if (json != null) {
			try {
				// Description is filled only inside this branch, so an object that has Description
				// but no ImageUrl shows no description.
				if (json.has("ImageUrl")) {
					holder.ImgThumb.setImageURI(Uri.parse(json.getString("ImageUrl")));

					if (json.has("Description")) {
						holder.Desc.setText(json.getString("Description"));
					}
				}

				if (json.has("Name")) {
					holder.Title.setText(json.getString("Name"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
}
