/*
 * Lists one set of enrollment products in a ListView. The JSON array comes from the "products"
 * argument. The list and the click handler share the same parsed array, so a tapped position maps
 * to its row. Taps on header rows do nothing, and other rows are passed to the host TrainingHome's
 * popupitem.
 */
package enroll;

import adapters.enrollProducts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Valrenor.itworks.R;
import com.Valrenor.itworks.TrainingHome;

import dalteza.JSONArray;
import dalteza.JSONObject;

/**
 * One page of TrainingHome's pager: the products of its tile (argument "products", a JSON array or
 * ""); tapping a product row opens TrainingHome's product popup.
 */
public class ActivEnrollProducts extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView lv = (ListView) inflater.inflate(R.layout.fragment_enroll_products, container, false);
		// Missing arguments or a missing key both give "", which leads to an empty list.
		String products = getArguments() == null ? "" : getArguments().getString("products", "");
		// An empty string is not parsed, which avoids the JSONException that parsing "" would
		// throw.
		final JSONArray rows = products.length() > 0 ? new JSONArray(products) : new JSONArray();
		lv.setAdapter(new enrollProducts(getActivity(), R.layout.list_enroll_products_item, rows));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject row = rows.getJSONObject(position);
				// A row counts as a header when "isheader" equals "True" in any case. A missing
				// key gives null, so that row opens the popup.
				if (!"True".equalsIgnoreCase(row.getString("isheader")))
					((TrainingHome) getActivity()).popupitem(row);
			}
		});
		return lv;
	}
}
