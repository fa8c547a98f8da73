/*
 * Pairs one piece of card text with its style, both starting empty.
 */
package com.callatro.dashboard.card;

public class CardSection {
	
	public String value;
	public CardStyle attributes;
	
	public void clear() {
		value = "";
		attributes = new CardStyle();
	}
	
	public CardSection() {
		clear();
	}
}
