/*
 * Renders each object of a JSON array as a group price-drop cell. A cell shows the current and
 * next prices, the number of participants, and how many orders remain before the next drop. It
 * also holds a progress bar running from CurrentCount toward NextCount and an HTML list of the
 * price tiers. The layout is always rgo_cell, whatever resource the constructor receives, and
 * every child view is found by id on each call.
 */
package adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Valrenor.itworks.R;

import dalteza.JSONArray;
import dalteza.JSONObject;
import dalteza.JsonAdapter;

public class rgoadapter extends JsonAdapter {

	private final LayoutInflater inflater;
	
	@Override
	public int getCount() {
		return items.length();
	}

	public rgoadapter(Context context, int resource, JSONArray ja) {
		super(context, resource, ja);
		inflater = LayoutInflater.from(context);
		
	}

	static class ViewHeader {
		ImageView vImg;
	}

	static class ViewHolder {
		ImageView vImg;
		TextView vName;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		// A cell is inflated only when no recycled view is given; either way it is filled with
		// the data of this position.
		{
			// Each call makes a new ViewHeader for the tag; no child views are cached in it, so
			// all lookups below run on every call.
			ViewHeader header = new ViewHeader();

			
			if (v == null) v = inflater.inflate(R.layout.rgo_cell,
					null);

			JSONObject obj  = items.getJSONObject(pos);
			
			
			TextView title = (TextView) v.findViewById(R.id.title);
			
			TextView orderstogo = (TextView)v.findViewById(R.id.orderstogo);
			
			ProgressBar progressBar1 =  (ProgressBar) v.findViewById(R.id.progressBar1);
			
			int NextCount = obj.getInt("NextCount");
			int CurrentCount = obj.getInt("CurrentCount");
			
			// The bar's maximum is NextCount and its progress is CurrentCount; e.g. NextCount 50
			// and CurrentCount 20 fill it to 40%.
			progressBar1.setMax(NextCount);
			progressBar1.setProgress(CurrentCount);
			
			TextView desc = (TextView) v.findViewById(R.id.desc);
			desc.setText(obj.getString("Text"));
			title.setText(obj.getString("Name"));
			// NextCountDiff is shown as given, e.g. 30 becomes "30 orders to go".
			orderstogo.setText(obj.getString("NextCountDiff") + " orders to go");
			
			
			TextView currentprice = (TextView)v.findViewById(R.id.currentprice);
			currentprice.setText(obj.getString("CurrentPriceFormatted"));
			
			TextView currentpricedet = (TextView)v.findViewById(R.id.currentpricedet);
			// For example, PriceFormatted "$40.00" with PercentOff 10 gives "(from $40.00, 10%
			// off)".
			currentpricedet.setText("(from " + obj.getString("PriceFormatted") + ", " + obj.getString("PercentOff") + "% off)");
			
			TextView nextprice = (TextView)v.findViewById(R.id.nextprice);
			nextprice.setText(obj.getString("NextDropPriceFormatted"));
			
			TextView nextpricedet = (TextView)v.findViewById(R.id.nextpricedet);
			// The next-price detail uses the same PercentOff value as the current-price detail.
			nextpricedet.setText("(" + obj.getString("PercentOff") + "% off)");
			
			
			TextView participants = (TextView)v.findViewById(R.id.participants);
			participants.setText(obj.getString("CurrentCount"));
			
			
			JSONArray prices = obj.getJSONArray("Prices");
			String pricesdata = "";
			
			// each price tier is prepended, so the list shows in reverse order
			for (int i=0;i<prices.length();i++) {
				JSONObject price = prices.getJSONObject(i);
				// For tiers [{KCount 10, $9}, {KCount 20, $8}], the string ends up with the
				// 20-participant line first and the 10-participant line after it.
				pricesdata = "<center>" + price.getString("KCount")  + " <b>Participants</b> " + price.getString("PriceFormatted") + "</center><br>" + pricesdata;
			}
			
			
			
			TextView pricestxt = (TextView) v.findViewById(R.id.prices);
			// Html.fromHtml turns the bold and line-break tags into styled text; an empty Prices
			// array leaves this view empty.
			pricestxt.setText(Html.fromHtml(pricesdata));
			
			v.setTag(header);
		} 
		return v;
	}
}
