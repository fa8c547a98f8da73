/*
 * Binds a JSON array of action reports to list rows, each inflated from the layout id given to the
 * constructor. Each row shows the item's Name and passes ImageUrl to the inherited loadimage for
 * the icon, and its background alternates by position. The row count is the array length, so
 * positions index straight into items.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Valrenor.itworks.R;

import dalteza.JSONArray;
import dalteza.JSONObject;
import dalteza.JsonAdapter;

public class ActionReportsListAdapter extends JsonAdapter {

    private LayoutInflater inflater = null;
    private int ResourceID = -1;
    public static final String KeyThumbnailUrl = "imageurl";

    public ActionReportsListAdapter(Context context, int Resourse, JSONArray aItems) {
        super(context, Resourse, aItems);
        inflater = LayoutInflater.from(context);
        // A non-positive id is ignored, which leaves ResourceID at -1.
        if(Resourse>0)
            ResourceID = Resourse;
    }

    public int getCount() {
        return items.length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder = new ViewHolder();
        // A fresh row is inflated on every call, so convertView is never reused and the holder tag
        // is never read back.
        convertView = inflater.inflate(ResourceID, null);

        holder.Title = (TextView)convertView.findViewById(R.id.txt_title);
        ImageView img = (ImageView)convertView.findViewById(R.id.icon);
        RelativeLayout back = (RelativeLayout)convertView.findViewById(R.id.background);
        // Odd positions take the green resource colour and even ones white, giving stripes:
        // position 3 is green, position 4 is white.
        if (position%2 !=0){
            back.setBackgroundColor(this.context.getResources().getColor(R.color.green_background_ar));
        }
        else {
            back.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        convertView.setTag(holder);
        JSONObject obj = items.getJSONObject(position);

        if (obj.getString("ImageUrl") != null)
            loadimage(img, obj.getString("ImageUrl"));

        holder.Title.setText(obj.getString("Name"));

        return convertView;
    }

    private static class ViewHolder {
        TextView Title;
    }
}
