/*
 * Shows news rows from a JSON array in which each row carries its content as a string under
 * Payload. getView parses that string with Utilities.GetJson. It then copies the thumbnail URL,
 * the plain-text body and the headline into a freshly inflated row, each only when its key is
 * present.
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

import utilities.Utilities;

public class NewsAdapter extends JsonAdapter {

    private LayoutInflater inflater = null;
    private int ResourceID = -1;
    public static final String KeyThumbnailUrl = "imageurl";

    public NewsAdapter(Context context, int Resourse, JSONArray aItems) {
        super(context, Resourse, aItems);
        this.inflater = LayoutInflater.from(context);
        if (Resourse > 0)
            this.ResourceID = Resourse;
    }

    @Override
    public int getCount() {
        return this.items.length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = new ViewHolder();
        // Each call inflates a new row from the constructor's layout id, so convertView is not
        // reused.
        convertView = this.inflater.inflate(this.ResourceID, null);

        vHolder.ImgThumb = (ImageView) convertView.findViewById(R.id.img_thumb);
        vHolder.Headline = (TextView) convertView.findViewById(R.id.txt_headline);
        vHolder.Title = (TextView) convertView.findViewById(R.id.txt_title);

        convertView.setTag(vHolder);

        JSONObject row = this.items.getJSONObject(position),
                payload = Utilities.GetJson(row.getString("Payload"));

        if (position%2 == 0) {
        }

        // When the payload cannot be parsed into an object, the row is returned with its layout's
        // default content. A payload that lacks one of the keys leaves just that view untouched.
        if (payload != null) {

            if (payload.has("thumburl"))
                Utilities.LoadImage(context, vHolder.ImgThumb, payload.getString("thumburl"));

            if (payload.has("nohtmlbody"))
                vHolder.Headline.setText(payload.getString("nohtmlbody"));

            if (payload.has("headline"))
                vHolder.Title.setText(payload.getString("headline"));
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView ImgThumb;
        TextView Title, Headline;
    }
}
