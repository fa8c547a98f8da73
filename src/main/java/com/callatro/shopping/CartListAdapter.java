/*
 * Renders a cart JSON array as list rows: each object flagged with ISSUMMARY_KEY true becomes a
 * title and value summary row, and every other object becomes an item row with name, price,
 * quantities and image. Item rows pass delete and row clicks to the owning CartFragment through
 * deleteProduct and selectedProduct, so the fragment decides what those actions do. The adapter
 * reads the array it was given directly, not ArrayAdapter's own list, so changes to that array
 * appear on the next redraw.
 */
package com.callatro.shopping;

import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.prospector.R;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows cart items and the flagged summary rows of a cart JSON array.
 */
public class CartListAdapter extends ArrayAdapter<JSONObject> {
	/**
	 * Flag that the cart fragments put on summary rows; a row that lacks it, or holds false, is
	 * treated as an item.
	 */
	public static  final String ISSUMMARY_KEY = "issummary";
	public static final String KeyThumbnailUrl = "imageurl";
	private LayoutInflater inflater;
	private int imagesize = 150;
	/**
	 * Stays -1 if a non-positive resource is passed; item rows are inflated from this id.
	 */
	private int ResourceID = -1;
	private final JSONArray mJsonArray;
	CartFragment _context;

	public CartListAdapter(CartFragment context, int resource, JSONArray items ) {
		super(context.getActivity(), resource);
		inflater = LayoutInflater.from( context.getActivity() );
		if ( resource > 0 )
			ResourceID = resource;
		this.mJsonArray = items;
		_context = context;
	}

	/**
	 * Counts the JSON array, not ArrayAdapter's internal list, which the constructor leaves empty.
	 */
	public int getCount() {
		return mJsonArray.length();
	}

	@Override
	public JSONObject getItem(int position) {
		Log.d("cartadapter", "getting item");
		// Returns null if the position holds no JSON object.
		JSONObject rsp = null;
		try {
			rsp = mJsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}

	public View getView( final int pos, View convertView, ViewGroup parent ) {
		View view;
		JSONObject row = null;
		try {
			row = mJsonArray.getJSONObject(pos);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		boolean issummary = false;
		try {
            assert row != null;
            // getBoolean also accepts the strings "true" and "false"; any other value throws, is
            // logged, and the row is drawn as an item.
            if ( row.has(ISSUMMARY_KEY) && row.getBoolean(ISSUMMARY_KEY) == true ) {
                issummary = true;
            } else {
                issummary = false;
            }
        } catch (JSONException e) {
			e.printStackTrace();
        }
        Log.d( "cart", "Row: " + String.valueOf( pos ) + " | IsSummary: " + String.valueOf(issummary));

		if ( !issummary ) {
			ViewHolder holder = new ViewHolder();
			// Every call inflates a fresh row; convertView is ignored.
			view = inflater.inflate( ResourceID, null );
			holder.img = (SimpleDraweeView) view.findViewById( R.id.imgSponsor );
			holder.name = (TextView) view.findViewById( R.id.title );
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.qty = (TextView) view.findViewById( R.id.qty );

            holder.deletebutton = (Button) view.findViewById( R.id.deletebutton );

			final JSONObject rowTemp = row;
			holder.deletebutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					_context.deleteProduct( rowTemp );
				}
			});

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					_context.selectedProduct( rowTemp );
				}
			});

            holder.autoShipQty = (TextView) view.findViewById( R.id.autoShipQty );
			try {
                // org.json returns the text "null" for a JSON null, so such values leave the view
                // empty; if Name is missing, the exception also skips the price.
                String sValue = row.getString("Name");
                if (sValue != null && !sValue.equalsIgnoreCase("null")) {
                    holder.name.setText(sValue);
                }

                sValue = row.getString("PriceFormatted");
                if (sValue != null && !sValue.equalsIgnoreCase("null")) {
                    holder.price.setText(sValue);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
			view.setTag(holder);
			try {
				// The autoship text shows only for a positive AutoshipQuantity.
				if ( row.getInt("AutoshipQuantity") > 0 ) {
					holder.autoShipQty.setText( getContext().getString( R.string.CLIENT_SHOPPING_CART_AUTOSHIP_QTY_TEXT, row.getInt("AutoshipQuantity") ) );
				} else {
					holder.autoShipQty.setText( "" );
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ( holder.qty != null ) {
				Log.d( "row", row instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) row) : row.toString());
				try {
					holder.qty.setText( getContext().getString( R.string.CLIENT_SHOPPING_CART_QUANTITY_TEXT,  row.getInt("Quantity") )  );
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String urlString = null;
			try {
				// ImageUrl is parsed as given; a missing key throws and leaves the image unset.
				urlString = row.getString("ImageUrl");
				if (urlString != null) {
					holder.img.setImageURI(Uri.parse(urlString));
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {

			ViewHolder holder = new ViewHolder();
			// Summary rows use their own layout, read Title and Value, and get no click handlers.
			view = inflater.inflate(R.layout.list_cart_summary_item , null);
			TextView titleView = (TextView) view.findViewById( R.id.summarytitle );
			TextView valueView = (TextView) view.findViewById( R.id.summaryvalue );

			try {
                String sValue = row.getString("Title");
                if (sValue != null && !sValue.equalsIgnoreCase("null")) {
                    titleView.setText(sValue);
                }
                sValue = row.getString("Value");
                if (sValue != null && !sValue.equalsIgnoreCase("null")) {
                    valueView.setText(sValue);
                }
            } catch (JSONException e) {
				e.printStackTrace();
			}

			view.setTag(holder);
		}
		return view;
	}

	private static class ViewHolder
	{
		public TextView autoShipQty;
		SimpleDraweeView img;
		TextView name;
		TextView price;
		TextView qty;
		boolean isSummary;
		Button deletebutton;
	}
}
