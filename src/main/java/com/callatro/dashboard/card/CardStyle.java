/*
 * Holds style values for a card element as plain strings, which Gson fills from upper-camel-case
 * members such as BackgroundColor; the constructor runs clear() so the reset fields start as empty
 * text.
 */
package com.callatro.dashboard.card;

public class CardStyle {
	public String color;			// Font Color
	public String backgroundColor;
	public String borderColor;
	public String borderWidth;
	public String fontFamily;
	public String startColor;
	public String endColor;
	public String borderRadius;
	public String shape;
	
	public void clear() {
		color = "";
		backgroundColor = "";
		borderColor = "";
		borderWidth = "";
		startColor = "";
		endColor = "";
		borderRadius = "";
		fontFamily = "";
	}
	
	public CardStyle() {
		clear();
	}
	
	public String toJson() {
		String json = "";
		
		
		
		return json;
	}
}
