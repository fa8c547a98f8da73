/*
 * Binds shopping-list items from a JSON array to rows that show a name, description, formatted
 * price, item code and image. A new row is inflated and its views are cached in a ViewHolder tag
 * when no recycled view is given; otherwise the cached holder is reused. Name, price and text are
 * set only when present, and the image goes through the base adapter's loadimage.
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

public class shoppinglistadapter extends JsonAdapter {

	private LayoutInflater inflater;
	
	private int ResourceID = -1;
	public static final String KeyThumbnailUrl = "imageurl";
	private int imagesize = 150;
		
	public shoppinglistadapter(Context context, int resource, JSONArray ja) {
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
			holder.desc = (TextView)v.findViewById(R.id.desc);
			holder.price = (TextView) v.findViewById(R.id.price);
			holder.sku = (TextView) v.findViewById(R.id.sku);

			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
	

		JSONObject row = items.getJSONObject(pos);
		// A null object at the position makes getView return null rather than a row.
		if(row==null){
			v=null;
		}else{
			// When a field is absent its view keeps the text it already had, which for a recycled
			// row is the earlier item's value.
			if(row.getString("Name")!=null){
				holder.name.setText(row.getString("Name"));
			}
			if(row.getString("PriceFormatted")!=null){
				holder.price.setText(row.getString("PriceFormatted"));		
			}
			if(row.getString("Text")!=null){
				holder.desc.setText(row.getString("Text"));			
			}
			
			// ItemCode and ImageUrl are set with no presence check, unlike the three fields above.
			holder.sku.setText(row.getString("ItemCode"));
			loadimage(holder.img, row.getString("ImageUrl"));
		}
		

		return v;
	}
	
	private static class ViewHolder {
		TextView name;
		TextView desc;
		TextView price;
		TextView sku;
		
		ImageView img;
	}
}
