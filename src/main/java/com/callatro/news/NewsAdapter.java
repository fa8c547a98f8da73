/*
 * Binds each object in a JSON array of news entries to a row inflated from the layout id given at
 * construction. The thumbnail comes from ImageUrl, the view named Headline gets SubHeadline, and
 * the view named Title gets Headline. The row count is the length of the superclass array items.
 */
package com.callatro.news;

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

public class NewsAdapter extends JsonAdapter {

    private LayoutInflater inflater = null;

    /**
     * Stays -1 unless the constructor receives a positive layout id.
     */
    private int ResourceID = -1;

    public static final String KeyThumbnailUrl = "imageurl";

    public NewsAdapter(Context context, int aResourceID, JSONArray newsJSONArr) {
        super(context, aResourceID, newsJSONArr);
        inflater = LayoutInflater.from(context);
        if (aResourceID > 0)
            ResourceID = aResourceID;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        NewsAdapter.ViewHolder holder = new NewsAdapter.ViewHolder();
        convertView = inflater.inflate(ResourceID, null);

        holder.ImgThumb = (SimpleDraweeView) convertView.findViewById(R.id.img_thumb);
        holder.Headline = (TextView) convertView.findViewById(R.id.txt_headline);
        holder.Title = (TextView) convertView.findViewById(R.id.txt_title);

        convertView.setTag(holder);

        JSONObject item = null;
        // If the element at pos is not an object, item stays null and the row is returned
        // unfilled.
        try {
            item = items.getJSONObject(pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (item != null) {
            if (item.has("ImageUrl")) {
                try {
                    holder.ImgThumb.setImageURI(Uri.parse(item.getString("ImageUrl")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (item.has("SubHeadline")) {
                try {
                    holder.Headline.setText(item.getString("SubHeadline"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (item.has("Headline")) {
                try {
                    holder.Title.setText(item.getString("Headline"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return convertView;
    }

    /**
     * Keeps the three views found in a row and is stored as that row's tag.
     */
    private static class ViewHolder {
        SimpleDraweeView ImgThumb;
        TextView Headline;
        TextView Title;
    }
}
