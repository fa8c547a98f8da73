/*
 * Product line with quantities, item code and name, built from either JSON library's object.
 */
package objects;

import dalteza.JSONObject;

import org.json.JSONException;

public class Product {
	public int qty = 0;
	public int autoshipqty = 0;
	public String code = "";
	public String title = "";

	public Product() {
		this.qty = 0;
		this.autoshipqty = 0;
		code = "";
		title = "";
	}

	/**
	 * All four keys are read unconditionally, and a null object throws NullPointerException.
	 */
	public Product(JSONObject o) {
		this.qty = o.getInt("Quantity");
		this.autoshipqty = o.getInt("AutoShipQuantity");
		this.code = o.getString("ItemCode");
		this.title = o.getString("Name");
	}
	
	@SuppressWarnings("deprecation")
	public Product(org.json.JSONObject o) throws JSONException {
		this.qty = o.getInt("Quantity");
		this.autoshipqty = o.getInt("AutoShipQuantity");
		this.code = o.getString("ItemCode");
		this.title = o.getString("Name");
	}
}
