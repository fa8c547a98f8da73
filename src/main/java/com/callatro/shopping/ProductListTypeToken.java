/*
 * Captures the generic type ArrayList<Product> so Gson can parse a JSON array into a product list.
 */
package com.callatro.shopping;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ProductListTypeToken extends TypeToken<ArrayList<Product>> {
	final ShoppingGridFragment shoppingGridFragment;
	ProductListTypeToken(ShoppingGridFragment shoppingGridFragment) {
		this.shoppingGridFragment = shoppingGridFragment;
	}
}
