/*
 * Lists event tickets from a JSON array, one row per event, showing its name, venue, address,
 * start time, ticket count and image. Views are cached in a ViewHolder tag when a row is inflated
 * and are reused for recycled rows. The AllMyTickets array of each event gives the quantity, and
 * MainImageUrl is loaded through the base adapter's loadimage.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Valrenor.itworks.R;

import dalteza.JSONArray;
import dalteza.JSONObject;
import dalteza.JsonAdapter;

public class ticketsadapter extends JsonAdapter {

	private LayoutInflater inflater;
	
	private int ResourceID = -1;
	public static final String KeyThumbnailUrl = "imageurl";
	private int imagesize = 150;
		
	public ticketsadapter(Context context, int resource, JSONArray ja) {
		super(context, resource, ja);
		inflater = LayoutInflater.from(context);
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
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(ResourceID, null);
			holder.img 	= (ImageView) v.findViewById(R.id.img);
			holder.name = (TextView) v.findViewById(R.id.title);
			holder.location = (TextView)v.findViewById(R.id.location);
			holder.venue = (TextView)v.findViewById(R.id.venue);
			holder.qty = (TextView)v.findViewById(R.id.qty);
			holder.time = (TextView)v.findViewById(R.id.time);
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
		
		JSONObject row = items.getJSONObject(pos);
		
		// Every row is logged at warn level under the tag "row" each time it is bound.
		Log.w("row", row.toString());
		
		
		
		JSONArray TicketTypes = row.getJSONArray("AllMyTickets");
		
		holder.name.setText(row.getString("Name"));
		holder.venue.setText(row.getString("Venue"));
		// The quantity is the number of entries in AllMyTickets, e.g. three tickets show "3X".
		holder.qty.setText(TicketTypes.length() + "X");
		holder.location.setText(row.getString("Address"));
		// StartDate is a nested object, and only its Formatted string is shown.
		holder.time.setText(row.getJSONObject("StartDate").getString("Formatted"));

		
		
		String img = row.getString("MainImageUrl");
		
		// fall back to a stock image when no usable url is given
		if (img.length() > 6) {
			// Values of six characters or fewer are not loaded, e.g. a three-character value falls
			// through to the else branch.
			loadimage(holder.img, row.getString("MainImageUrl"));
		} else {
			loadimage(holder.img, "http://media.trb.com/media/photo/2012-02/103296920-27131614.jpg");
		}
		
		
		
		
		
		return v;
	}
	
	
	
	private static class ViewHolder {
		TextView name;
		TextView location;
		TextView venue;
		TextView qty;
		TextView time;
		
		ImageView img;
	}
}
