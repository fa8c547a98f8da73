package com.callatro.shopping;

/**
 * Contains the data for an individual summary item.
 */
public class SummaryItem {

	/**
	 * All fields start as empty strings, never null.
	 */
	String id, title, value, issummary;

	public SummaryItem() {
		super();
		id = "";
		title = "";
		value = "";
		issummary = "";
	}
}
