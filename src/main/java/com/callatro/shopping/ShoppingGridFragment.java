/*
 * Shows a list of products as a grid. newInstance writes the list into the arguments as Gson JSON.
 * onCreateView reads it back with a generic list type and gives it to ProductsAdapter. A tap
 * passes the product at that position to the listener.
 */
package com.callatro.shopping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.callatro.prospector.R;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * One category's page in ShoppingFragment2's pager: its products in a grid. The products travel in
 * the arguments as JSON; a tap opens the product through the listener.
 */
public class ShoppingGridFragment extends Fragment {
	private static final String ARG_PRODUCTS = "products";
	private OnShoppingFragmentInteractionListener mListener;

	public static ShoppingGridFragment newInstance(OnShoppingFragmentInteractionListener listener, ArrayList<Product> products) {
		ShoppingGridFragment fragment = new ShoppingGridFragment();
		Bundle args = new Bundle();
		// Stored as JSON text because a Bundle cannot hold an ArrayList of Product objects.
		args.putString(ARG_PRODUCTS, new Gson().toJson(products));
		fragment.setArguments(args);
		fragment.mListener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Gson needs the full generic type from ProductListTypeToken to rebuild Product elements
		// instead of plain maps.
		final ArrayList<Product> products = new Gson().fromJson(getArguments().getString(ARG_PRODUCTS),
				new ProductListTypeToken(this).getType());
		GridView grid = (GridView) inflater.inflate(R.layout.fragment_shopping_grid, container, false);
		grid.setAdapter(new ProductsAdapter(getActivity(), R.layout.list_item_shopping_product, products));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter was built on, so the tapped cell
				// and the product match.
				mListener.onShoppingItemClick(products.get(position));
			}
		});
		return grid;
	}
}
