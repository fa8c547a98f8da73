/*
 * Fills list rows from a JSON array in which each object is either a section header or a product
 * row. getView reuses a recycled row through the ViewHolder kept in its tag, reads the object at
 * the position, and shows either the header part or the content part of the layout while hiding
 * the other. Header rows show only a title; product rows show a name, a text and an image loaded
 * from ImageUrl.
 */
package adapters;

import android.content.Context;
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

public class enrollProducts extends JsonAdapter {

	private LayoutInflater inflater;
	
	private int ResourceID = -1;
	public static final String KeyThumbnailUrl = "imageurl";
	private int imagesize = 150;
		
	public enrollProducts(Context context, int resource, JSONArray ja) {
		super(context, resource, ja);
		inflater = LayoutInflater.from(context);
		// A zero or negative resource keeps ResourceID at its default of -1.
		if (resource > 0) {
			ResourceID = resource;
		}
	}
	

	
	@Override
	public int getCount() {
		return items.length();
	}
	
	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up by id only when a new row is inflated; a recycled row brings
		// its holder back through getTag.
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(ResourceID, null);
			holder.img 	= (ImageView) v.findViewById(R.id.img);
			holder.name = (TextView) v.findViewById(R.id.title);
			holder.desc = (TextView)v.findViewById(R.id.desc);
			
			
			holder.headertext = (TextView)v.findViewById(R.id.sectiontitle);
			holder.header = (RelativeLayout) v.findViewById(R.id.sectionheader);
			holder.content = (RelativeLayout) v.findViewById(R.id.sectionrow);
			
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
		
		
		JSONObject row = items.getJSONObject(pos);
		
		if (row != null) {
			// A missing isheader key is written back into the object as "False", so the test below
			// never reads null; e.g. {"Name":"Gel"} is shown as a product row.
			if (row.getString("isheader")==null) {
				row.put("isheader", "False");
			}
		}
		
		
		if (row.getString("isheader").equalsIgnoreCase("True")) {
			holder.headertext.setText(row.getString("Title"));
			
			// Both visibilities are set on every call because a recycled row may last have shown
			// the other kind of entry.
			holder.header.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
		} else {
			holder.header.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);

			holder.name.setText(row.getString("Name"));
			holder.desc.setText(row.getString("Text"));

			loadimage(holder.img, row.getString("ImageUrl"));
		}
		return v;
	}
	
	private static class ViewHolder {
		TextView name;
		TextView desc;
		ImageView img;
		
		RelativeLayout header;
		TextView headertext;
		RelativeLayout content;

		
	}
}
