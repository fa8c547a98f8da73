/*
 * Shows a shopping cart from a list of JSON objects in which product rows and summary rows are
 * mixed. Each call reads the issummary flag and inflates either the cart item layout, with its
 * delete button hidden, or the summary layout, so no view is recycled. Product rows show name,
 * price, quantities and a Fresco image loaded from ImageUrl. Summary rows show a title and value
 * pair.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Valrenor.itworks.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class cartlistadapter extends ArrayAdapter<JSONObject> {

	private static final String TAG="cartlistadapter";
	private int imagesize = 150;

	public static final String KeyThumbnailUrl = "imageurl";

	private LayoutInflater inflater = null;
	private int ResourceID = -1;

	public cartlistadapter(Context context, @LayoutRes int Resourse, ArrayList<JSONObject> aItems) {
		super(context, Resourse, aItems);
		inflater = LayoutInflater.from(context);
		if (Resourse > 0)
			ResourceID = Resourse;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		JSONObject row = getItem(position);

		//issummary row
		boolean issummary=false;
		try {
			// A row without issummary throws here, the exception is logged, and the row is treated
			// as a product row.
			issummary = row.getBoolean("issummary");
		}catch (JSONException exc){
			Log.d(TAG,"is not summary row");
		};

		if (!issummary) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_cart_item, null);
			convertView.findViewById(R.id.deletebutton).setVisibility(View.GONE);
			holder.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.qty = (TextView) convertView.findViewById(R.id.qty);
			convertView.setTag(holder);

			// Each group of fields sits in its own try, so a missing key leaves only that part
			// unset and the rest of the row still binds.
			try {
				holder.name.setText(row.getString("Name"));
				holder.price.setText(row.getString("PriceFormatted"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			//qty
			holder.qty.setVisibility(View.VISIBLE);
			try {
				// Products allowed on auto order get a second line: Quantity 2 and
				// AutoshipQuantity 1 give "Qty: 2" and, below it, "Autoship Qty:1".
				if(row.getBoolean("AllowOnAutoOrder")){
					holder.qty.setText("Qty: "+row.getString("Quantity")+"\nAutoship Qty:"+row.getString("AutoshipQuantity"));
				}
				else {
					holder.qty.setText("Qty: "+row.getString("Quantity"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				holder.img.setImageURI(Uri.parse(row.getString("ImageUrl")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			//summary
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_cart_summary_item, null);
			TextView vTitle = (TextView)convertView.findViewById(R.id.summarytitle);
			TextView vValue = (TextView)convertView.findViewById(R.id.summaryvalue);
			try {
				vTitle.setText(row.getString("Title"));
				vValue.setText(row.getString("Value"));

				// Only the row whose Id matches AUTOSHIPDATE, ignoring case, gets the fixed
				// highlight colour behind its value. Title and Value are set before this check, so
				// a row missing Id still shows both.
				if (row.getString("Id").equalsIgnoreCase("AUTOSHIPDATE")) {
					vValue.setBackgroundColor(Color.parseColor("#55c1d72e"));
				}

			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			convertView.setTag(holder);
		}

		return convertView;
	}

	private static class ViewHolder {
		SimpleDraweeView img;
		TextView name,price,qty;
	}
}
