/*
 * Lists qualification requirements from a JSON array. Each row shows a requirement's Name, its
 * RequiredValue and its CurrentValue, plus a pass or fail icon chosen by the Qualifies flag. Rows
 * are recycled, and the child view lookups are cached in a ViewHolder stored as the row's tag.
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

public class RankingAdapter extends JsonAdapter{
	private int ResourceID = 0;
	Context _context;

	private LayoutInflater inflater=null;
	
	public RankingAdapter(Context context, int Resourse, JSONArray aItems) {
		super(context, Resourse, aItems );
		_context = context;
		inflater = LayoutInflater.from(context);
		ResourceID = Resourse;
	}

	@Override
	public int getCount() {
		return items.length();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// All four fields are read through the inherited getItem before any view is touched.
		JSONObject row = getItem(position);
		String name = row.getString("Name");
		String requiredValue = row.getString("RequiredValue");
		String currentValue = row.getString("CurrentValue");
		boolean qualified = row.getBoolean("Qualifies");

		ViewHolder holder;
		// Only a freshly inflated row needs its child views looked up; a recycled row already
		// carries its holder as the tag.
		if (convertView == null) {
			convertView  = inflater.inflate(ResourceID, null);
			holder = new ViewHolder();

			holder.tvRequirements = (TextView)convertView.findViewById(R.id.txt_requirements);
			holder.tvRequired = (TextView)convertView.findViewById(R.id.txt_required);
			holder.tvActual = (TextView)convertView.findViewById(R.id.txt_actual);
			holder.imgPass = (ImageView)convertView.findViewById(R.id.img_pass);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvRequirements.setText(name);
		holder.tvRequired.setText(requiredValue);
		holder.tvActual.setText(currentValue);
		// A true Qualifies shows icon_qualified and a false one shows icon_unqualified.
		holder.imgPass.setImageDrawable(_context.getResources().getDrawable(qualified ? R.drawable.icon_qualified : R.drawable.icon_unqualified));

		return convertView;
	}


	private static class ViewHolder {
		TextView tvRequirements, tvRequired, tvActual;
		ImageView imgPass;
	}

}
