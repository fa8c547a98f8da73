/*
 * Lists autoship orders and their products from one JSON array. A row with an OrderId key becomes
 * a one-line order summary built from list_autoship_header. Any other row is a product drawn in
 * the cart item layout with its delete button hidden. A new view is inflated on every call and
 * chosen per row, so a view of the other kind is never rebound.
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

public class autoshipAdapter extends JsonAdapter {

	private LayoutInflater inflater = null;
	private int ResourceID = -1, imagesize = 150;
	public static final String KeyThumbnailUrl = "imageurl";

	public autoshipAdapter(Context context, int Resourse, JSONArray aItems) {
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

		JSONObject row = items.getJSONObject(position);

		// The presence of OrderId, not its value, decides which kind of row is built.
		if (!row.has("OrderId")){
			convertView  = this.inflater.inflate(R.layout.list_cart_item, null);
			convertView.findViewById(R.id.deletebutton).setVisibility(View.GONE);

			vHolder.img = (ImageView) convertView.findViewById(R.id.img);
			vHolder.name = (TextView) convertView.findViewById(R.id.title);
			vHolder.price = (TextView) convertView.findViewById(R.id.price);
			vHolder.qty = (TextView) convertView.findViewById(R.id.qty);
			convertView.setTag(vHolder);

			// Product text is bound only when the inflated layout has a title view, and the
			// quantity line only when it also has a qty view.
			if(vHolder.name!=null) {
				vHolder.name.setText(row.getString("Name"));
				vHolder.price.setText(row.getString("PriceFormatted"));
				if (vHolder.qty != null)
					vHolder.qty.setText("Quantity: " + row.getString("Quantity"));
				loadimage(vHolder.img, row.getString("ImageUrl"));
			}
		}
		else {
			//orderid
			convertView = this.inflater.inflate(R.layout.list_autoship_header, null);

			TextView vTitle = (TextView) convertView.findViewById(R.id.summarytitle);
			TextView vValue = (TextView) convertView.findViewById(R.id.summaryvalue);
			// For Quantity 2 this reads "Quantity:2 | Next Run: ", then the formatted date, then "
			// | Total:" and the formatted total.
			vTitle.setText("Quantity:"+row.getString("Quantity")
					+" | Next Run: "+row.getString("NextRunDateFormatted")
					+" | Total:"+row.getString("TotalFormatted")
			);
			convertView.setTag(vHolder);
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView img;
		TextView name,qty,price;
	}
}
