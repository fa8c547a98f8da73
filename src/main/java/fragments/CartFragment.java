/*
 * Builds the cart tab from the parent ShoppingContainerFragment's cart JSON and lets the user edit
 * an item's quantities. onCreateView defers setDataCart with list.post, so rows are filled after
 * the view has been returned. setDataCart merges CartItems and Summary into one row array, marking
 * summary rows with "issummary", and a tap on an item shows ProductDialogFragment. That dialog
 * calls back updateItem, which posts the new quantities to shopping/updateitem and, on success,
 * has the container reload the cart.
 */
package fragments;

import adapters.cartlistadapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Valrenor.itworks.Global;
import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.VolleyJsonObjectRequest;

import java.util.ArrayList;

import dalteza.JSONArray;
import dalteza.JSONObject;

import objects.Product;

/**
 * The cart tab: the container's cart items, then its summary rows; an item opens
 * ProductDialogFragment, whose quantities go to B2 shopping/updateitem.
 */
public class CartFragment extends Fragment implements ProductDialogFragment.OnUpdateItemListener {
	private ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = (ListView) inflater.inflate(R.layout.fragment_shop_list, container, false);
		// With no cart loaded yet the list stays empty, since setDataCart reads the cart without a
		// null check.
		if (container().cart != null)
			list.post(new Runnable() {
				@Override
				public void run() {
					// A cart tab replaced before this runs (the shop's reset to products) has no list to fill.
					if (getActivity() != null)
						setDataCart();
				}
			});
		return list;
	}

	private ShoppingContainerFragment container() {
		return (ShoppingContainerFragment) getParentFragment();
	}

	void setDataCart() {
		final JSONArray rows = new JSONArray();
		JSONArray items = container().cart.getJSONArray("CartItems");
		JSONArray summary = container().cart.getJSONArray("Summary");
		// Rows keep the server order, all items first and then the summary rows, so a list
		// position indexes rows directly.
		for (int i = 0; items != null && i < items.length(); i++)
			rows.put(items.getJSONObject(i));
		for (int i = 0; summary != null && i < summary.length(); i++)
			rows.put(summary.getJSONObject(i).put("issummary", true));
		// The adapter takes org.json objects, so each row is copied by round-tripping its text; a
		// row that fails to parse is only logged.
		ArrayList<org.json.JSONObject> jsonObjects = new ArrayList<>();
		for (int i = 0; i < rows.length(); i++) {
			try {
				jsonObjects.add(new org.json.JSONObject(rows.getJSONObject(i).toString()));
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
		}
		list.setAdapter(new cartlistadapter(getActivity(), R.layout.list_cart_item, jsonObjects));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject row = rows.getJSONObject(position);
				// Summary rows are not items and open no dialog.
				if (row.has("issummary"))
					return;
				Bundle args = new Bundle();
				args.putString("cartitem", row.toString());
				ProductDialogFragment dialog = new ProductDialogFragment();
				dialog.setArguments(args);
				dialog.show(getChildFragmentManager(), "product");
			}
		});
	}

	@Override
	public void updateItem(Product item) {
		((ProductDialogFragment) getChildFragmentManager().findFragmentByTag("product")).dismiss();
		org.json.JSONObject body = new org.json.JSONObject();
		try {
			body.put("ItemCode", item.code).put("Quantity", item.qty).put("AutoshipQuantity", item.autoshipqty);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		((Global) getActivity().getApplication()).getVolleyQueue().add(new VolleyJsonObjectRequest(
				Main.GetApi2PostUrl() + "shopping/updateitem", body, new Response.Listener<org.json.JSONObject>() {
					@Override
					public void onResponse(org.json.JSONObject response) {
						// The fragment may be detached when the answer arrives; in that case
						// nothing is refreshed or reported.
						if (getActivity() != null)
							container().getCartProducts();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() != null)
							FragVolley.handleVolleyError(error, getActivity());
					}
				}));
	}
}
