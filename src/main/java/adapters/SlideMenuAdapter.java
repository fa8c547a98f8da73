/*
 * Fills the slide menu from a JSON array whose entries give a name and, under img, an image
 * resource id. Every row uses the list_menu_section layout whatever row id the constructor
 * receives. Recycled rows reuse the ViewHolder stored in their tag.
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

public class SlideMenuAdapter extends JsonAdapter {
	
	private final LayoutInflater inflater;
	
	@Override
    public int getCount() {
        return this.items.length();
    }

	public SlideMenuAdapter(Context context, int rowId, JSONArray aItems) {
		super(context, rowId, aItems);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		try {
			// check to see if we are reusing a view
			if (convertView == null) {
				
				convertView  = inflater.inflate(R.layout.list_menu_section, null);
				holder = new ViewHolder();
				holder.vName = (TextView)convertView.findViewById(R.id.closeto_name);
				holder.vImg = (ImageView)convertView.findViewById(R.id.closeto_img);
				
				convertView.setTag(holder);
				
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
		}catch (Exception e){
            // If inflating or reading the tag throws, the incoming view is returned unchanged,
            // which is null when nothing was recycled.
            return convertView;
        }

		try {
			
			// The second-to-last position shows a single space instead of a name and acts as a
			// blank row. With ten entries that is position 8, and its JSON is never read.
			if(position == getCount()-2){
				holder.vName.setText(" ");
			}
			else {

				JSONObject row = this.items.getJSONObject(position);
				if(holder == null)
					holder = new ViewHolder();

				holder.vName.setText(row.getString("name"));
				// An img above zero is set as the icon; zero or less hides the icon but keeps its
				// space.
				if(row.getInt("img") > 0)
					holder.vImg.setImageResource(row.getInt("img"));
				else
					holder.vImg.setVisibility(View.INVISIBLE);

			}

		}catch (Exception exc){
			
		}
        
		
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView vImg;
		TextView vName;
	}
	

	static class ViewHeader {
		ImageView vImg;
	}
}
