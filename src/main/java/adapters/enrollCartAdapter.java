/*
 * Shows the enrolment cart from two parallel sources. The adapter's JSON objects supply name,
 * price, business volume and image URL, while Main.enrollobj.cart at the same index supplies the
 * flags and quantities, so both lists must keep the same order and length. Website bundles use
 * their own layout and view type; other items use the layout id given to the constructor. Each row
 * may show a section header chosen by enrolment type and position, followed by a quantity line
 * built as HTML.
 */
package adapters;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import objects.enrollItems;

import org.json.JSONException;
import org.json.JSONObject;

public class enrollCartAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater = null;
    private int ResourceID = -1, imagesize = 150;
    public static final String KeyThumbnailUrl = "imageurl";

    public enrollCartAdapter(Context context, int Resourse, ArrayList<JSONObject> aItems) {
        super(context, Resourse, aItems);
        inflater = LayoutInflater.from(context);
        if (Resourse > 0)
            ResourceID = Resourse;
    }

    /** Website bundles and the other items have their own layouts, so a list recycles each kind apart. */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the shared cart by position, so the cart must hold at least as many entries as the
        // adapter.
        return Main.enrollobj.cart.get(position).iswebsitebundle ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JSONObject row = getItem(position);
        // The cart entry at this index gives the kit, bundle and quantity values, and the JSON row
        // gives the display text.
        enrollItems item = Main.enrollobj.cart.get(position);

        ViewHolder holder;
        // The layout is picked only when a view is created; the list hands back only a recycled
        // view of this row's own type (getItemViewType).
        if (convertView == null) {
            holder = new ViewHolder();

            if(item.iswebsitebundle){
                convertView = inflater.inflate(R.layout.list_enroll_web_bundle, null);

                //image
                holder.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
                //title
                holder.name = (TextView) convertView.findViewById(R.id.title);
                //desc
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                //price
                holder.price = (TextView) convertView.findViewById(R.id.price);
                //qty
                holder.qty = (TextView) convertView.findViewById(R.id.qty);

                //header
                holder.headertxt = (TextView) convertView.findViewById(R.id.headertext);
                holder.header = (LinearLayout) convertView.findViewById(R.id.header);

                convertView.setTag(holder);
            }
            else {
                // Non-bundle rows use the constructor's layout id; a non-positive id leaves
                // ResourceID at -1.
                convertView = inflater.inflate(ResourceID, null);

                //image
                holder.img = (SimpleDraweeView ) convertView.findViewById(R.id.img);
                //title
                holder.name = (TextView) convertView.findViewById(R.id.title);
                //desc
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                //price
                holder.price = (TextView) convertView.findViewById(R.id.price);
                //qty
                holder.qty = (TextView) convertView.findViewById(R.id.quantity);

                //header
                holder.headertxt = (TextView) convertView.findViewById(R.id.headertext);
                holder.header = (LinearLayout) convertView.findViewById(R.id.header);

                convertView.setTag(holder);
            }
        }else{
            //recycled view
            holder = (ViewHolder) convertView.getTag();
        }

        // IBO enrolments label sections. Position 0 gets a header naming its own kind: required
        // products for a kit item, website for a bundle, products otherwise. Position 1 always
        // starts the products section. A bundle on the last row, from position 2 onward, gets the
        // website header.
        if(Main.enrollobj.EnrollType.equalsIgnoreCase("IBO")) {
            //0th record
            if (position == 0 && item.iskititem) {
                holder.header.setVisibility(View.VISIBLE);
                holder.headertxt.setText(getContext().getString(R.string.ENROLL_CART_SECTION_REQUIRED_PRODUCTS_SELECTED));
            } else if (position == 0 && !item.iskititem && !item.iswebsitebundle) {
                holder.header.setVisibility(View.VISIBLE);
                holder.headertxt.setText(getContext().getString(R.string.ENROLL_CART_SECTION_PRODUCTS_SELECTED));
            } else if (position == 0 && !item.iskititem && item.iswebsitebundle) {

                holder.header.setVisibility(View.VISIBLE);
                holder.headertxt.setText(getContext().getString(R.string.ENROLL_CART_SECTION_WEBSITE_SELECTED));
            }
            //1st record
            else if (position == 1 && this.getCount()>1) {
                holder.header.setVisibility(View.VISIBLE);
                holder.headertxt.setText(getContext().getString(R.string.ENROLL_CART_SECTION_PRODUCTS_SELECTED));
            }
            //last row
            else if (position == getCount()-1 && item.iswebsitebundle) {
                holder.header.setVisibility(View.VISIBLE);
                holder.headertxt.setText(getContext().getString(R.string.ENROLL_CART_SECTION_WEBSITE_SELECTED));
            } else {
                // Every branch sets both visibility and text, so a recycled row never keeps the
                // header from its previous position.
                holder.header.setVisibility(View.GONE);
                holder.headertxt.setText("");
            }
        }
        else {
            //other enrollment types list just products
            if(position ==0) {
                // Other enrolment types head only the first row, with the products title.
                holder.header.setVisibility(View.VISIBLE);
                holder.headertxt.setText(getContext().getString(R.string.ENROLL_CART_SECTION_PRODUCTS_SELECTED));
            }
            else {
                holder.header.setVisibility(View.GONE);
                holder.headertxt.setText("");
            }
        }

        //qty
        String qtytxt = "<strong>"+getContext().getString(R.string.ENROLL_ORDER_QTY_TEXT)+"</strong> x"+item.qty;
        //is kit item
        if((item.iskititem && !item.isrequiredkit)
                || Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC
                || Main.enrollobj.EnrollmentType==Main.enrollobj.RETC) {
            //no show autoship qty
        }
        else {
            //autoship text is different for Canada
            if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA")) {
                // The autoship part is added unless the item is a kit item that is not required or
                // the enrolment type is LOYC or RETC. Canadian enrolments use their own autoship
                // label.
                qtytxt += "<strong> " + getContext().getString(R.string.ENROLL_AUTOSHIP_CA_QTY_TEXT)+"</strong> x"+item.autoshipqty;
            }
            else {
                qtytxt += "<strong> " + getContext().getString(R.string.ENROLL_AUTOSHIP_QTY_TEXT)+"</strong> x"+item.autoshipqty;
            }
        }
        // With qty 2 and autoshipqty 1, the markup is the bold order label with " x2", then the
        // bold autoship label with " x1", rendered through Html.fromHtml.
        holder.qty.setText(Html.fromHtml(qtytxt));

        try {
            // Name and price share one try, so a missing Name also leaves the price unset.
            holder.name.setText(row.getString("Name"));
            holder.price.setText(row.getString("PriceFormatted"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //desc
        try {
            // The description is the BV string followed directly by the BusinessVolume value.
            holder.desc.setText(getContext().getResources().getString(R.string.BV)+row.getString("BusinessVolume"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //image
        if(!item.iswebsitebundle) {
            // Bundle rows never load an image, so their image view keeps whatever the bundle
            // layout holds.
            try {
                holder.img.setImageURI(Uri.parse(row.getString("ImageUrl")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * One holder serves both layouts: the quantity view is found as qty in the bundle layout and
     * as quantity in the other.
     */
    private static class ViewHolder {
        //header
        TextView headertxt;
        LinearLayout header;
        //body
        SimpleDraweeView img;
        TextView name;
        TextView qty;
        TextView desc;
        TextView price;
    }
}
