package com.callatro.shopping;

import java.util.ArrayList;

/**
 * A node of the product tree, read with Gson's UPPER_CAMEL_CASE naming ("Name", "Products").
 */
public class Category {
	public String name;
	/**
	 * This stays an empty list, not null, when the JSON has no "Products" key.
	 */
	ArrayList<Product> products = new ArrayList<>();

	public ArrayList<Product> getProducts() {
		return products;
	}
}
