/*
 * Shows a cart's JSON rows in a list, with two layouts. A row flagged as a summary shows its Title
 * and Value. Any other row shows a product's name, price, quantity, autoship quantity and image
 * from the layout passed to the constructor. Tapping the delete button sends that row's JSONObject
 * to the owning fragment's deleteProduct, and tapping elsewhere on the row sends it to
 * selectedProduct. The count and the rows are read from the JSONArray handed in at construction,
 * on every call.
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

public class CartListAdapter2 extends ArrayAdapter<JSONObject> {

    /**
     * Owning fragment: its activity supplies the context and inflater, and it receives row taps.
     */
    CartFragment2 _context;
    private final JSONArray mJsonArray;

    private LayoutInflater inflater;

    private int imagesize = 150;

    /**
     * Stays -1 unless the constructor gets a positive layout id; product rows inflate this id.
     */
    private int ResourceID = -1;

    public CartListAdapter2(CartFragment2 c , int resource, JSONArray items) {
        // No item list is given to ArrayAdapter, so getCount and getItem are overridden to read
        // mJsonArray instead.
        super(c.getActivity(), resource);
        inflater = LayoutInflater.from(c.getActivity());

        if (resource > 0){
            ResourceID = resource;
        }

        mJsonArray = items;
        _context = c;
    }
    @Override
    public int getCount() {
        // Length of the shared array, so it follows whatever that array holds when the list asks.
        return mJsonArray.length();
    }

    @Override
    public JSONObject getItem(final int position) {

        Log.d("cartadapter", "getting item");
        JSONObject jsonObject = null;
        try {
            // If the entry is not an object, the stack trace is printed and null is returned.
            jsonObject = mJsonArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A new view is inflated on each call; the passed-in view is not reused.
     */
    @Override
    public View getView(final int pos, View view, ViewGroup parent) {

        final ViewHolder holder;
        JSONObject row = null;
        try {
            row = mJsonArray.getJSONObject(pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A row is a summary only when it has issummary set to true; a missing key gives false,
        // and so does a value that fails as a boolean, e.g. {"issummary":false} takes the product
        // layout.
        boolean issummary;
        try {
            assert row != null;
            if (row.has(ISSUMMARY_KEY) && row.getBoolean(ISSUMMARY_KEY)) {
                issummary = true;
            } else {
                issummary = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            issummary = false;
        }
        Log.d("cart","Row: " + String.valueOf(pos) + " | IsSummary: " + String.valueOf(issummary));
        if (issummary){
            // Summary rows store an empty holder; their text views are looked up locally.
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_cart_summary_item , null);
            TextView stitle = view.findViewById(R.id.summarytitle);
            TextView svalue = view.findViewById(R.id.summaryvalue);

            try {
                String title = row.getString("Title");
                // Text equal to "null" in any case is skipped, so the layout's own text remains.
                if (title != null && !title.equalsIgnoreCase("null")){
                    stitle.setText(title);
                }
                String value = row.getString("Value");
                if (value != null && !value.equalsIgnoreCase("null")){
                    svalue.setText(value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            view.setTag(holder);

        }
        else {
            holder = new ViewHolder();

            view = inflater.inflate(ResourceID, null);
            holder.img = view.findViewById(R.id.imgSponsor);
            holder.name = view.findViewById(R.id.title);
            holder.price = view.findViewById(R.id.price);
            holder.qty = view.findViewById(R.id.qty);
            holder.deletebutton = view.findViewById(R.id.deletebutton);
            // Final copy so both listeners pass the very JSONObject held in the array at this
            // position.
            final JSONObject rowTemp = row;
            holder.deletebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _context.deleteProduct(rowTemp);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _context.selectedProduct(rowTemp);
                }
            });
            holder.autoShipQty = view.findViewById(R.id.autoShipQty);
            try {
                // Name and price share one try, so a missing Name key also leaves the price unset.
                String name = row.getString("Name");
                if (name != null && !name.equalsIgnoreCase("null")){
                    holder.name.setText(name);
                }
                String price = row.getString("PriceFormatted");
                if (price != null && !price.equalsIgnoreCase("null")){
                    holder.price.setText(price);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            view.setTag(holder);
            try {
                // Autoship text appears only for a positive AutoshipQuantity, e.g. 2 is formatted
                // through the string resource; 0 or less clears the text, and a missing key leaves
                // it unchanged.
                if (row.getInt("AutoshipQuantity") > 0){
                    holder.autoShipQty.setText(getContext().getString(R.string.CLIENT_SHOPPING_CART_AUTOSHIP_QTY_TEXT,
                            row.getInt(Product.KEY_AUTOSHIP_QUANTITY)));
                } else {
                    holder.autoShipQty.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The qty view is optional in the product layout, so it is null-checked before use.
            if (holder.qty != null) {
                Log.d("row",row instanceof JSONObject ? JSONObjectInstrumentation.toString( row ) : row.toString());
                try {
                    holder.qty.setText(getContext().getString(R.string.CLIENT_SHOPPING_CART_QUANTITY_TEXT, row.getInt(Product.KEY_QUANTITY)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // A missing ImageUrl key leaves the image view unset.
                String url = row.getString(Product.KEY_IMAGE_URL);
                if (url != null) {
                    holder.img.setImageURI( Uri.parse(url));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * View references for one product row, stored as the row view's tag.
     */
    private static class ViewHolder {
        SimpleDraweeView img;
        public TextView autoShipQty;
        TextView name;
        TextView price;
        TextView qty;
        Button deletebutton;
        boolean isSummary;
    }

    public static final String KeyThumbnailUrl = "imageurl";
    public static final String ISSUMMARY_KEY = "issummary";

}
