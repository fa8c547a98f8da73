/*
 * Fills a ListView with catalogue products fetched through ActionReportFragment.get. Each group's
 * Products array is flattened into one array, so list positions count across all groups.
 * showProducts is static and takes the fragment, so it can fill a list for another fragment too.
 * Tapping a row starts ActivShoppingDetails with the row's ItemCode, fromcart false and the whole
 * row as JSON.
 */
package fragments;

import adapters.shoppinglistadapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Valrenor.itworks.ActivShoppingDetails;
import com.Valrenor.itworks.R;

import dalteza.JSONArray;
import dalteza.JSONObject;

/**
 * The products tab: every product of the catalogue (B1 shopping/products/1/, groups of Products);
 * a row opens ActivShoppingDetails, which adds it to the cart.
 */
public class ShoppingFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.fragment_shop_list, container, false);
		showProducts(this, list);
		return list;
	}

	/** Loads the products into the list, as ActivCart did; a tap opens the product's details. */
	static void showProducts(final Fragment fragment, final ListView list) {
		ActionReportFragment.get(fragment, "shopping/products/1/", new ActionReportFragment.Answer() {
			@Override
			public void rows(JSONArray groups) {
				// The adapter and the click listener share this array, so a list position indexes
				// it directly. For example, groups of 2 and 3 products give 5 rows, and position 3
				// is the second product of the second group.
				final JSONArray products = new JSONArray();
				for (int i = 0; i < groups.length(); i++) {
					JSONArray group = groups.getJSONObject(i).getJSONArray("Products");
					for (int q = 0; q < group.length(); q++)
						products.put(group.getJSONObject(q));
				}
				list.setAdapter(new shoppinglistadapter(fragment.getActivity(), R.layout.list_shop_item, products));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						JSONObject row = products.getJSONObject(position);
						Intent details = new Intent(fragment.getActivity(), ActivShoppingDetails.class);
						// A row without ItemCode sends an empty string rather than throwing.
						details.putExtra("ItemCode", row.has("ItemCode") ? row.getString("ItemCode") : "");
						details.putExtra("fromcart", false);
						details.putExtra("cartitem", row.toString());
						fragment.startActivity(details);
					}
				});
			}
		});
	}
}
