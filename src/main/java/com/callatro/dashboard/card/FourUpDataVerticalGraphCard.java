/*
 * Holds a four-bar vertical graph card: one integer value per bar, three text arrays labelling
 * each bar, and a title.
 */
package com.callatro.dashboard.card;

public class FourUpDataVerticalGraphCard extends BaseCard {
	
	public int[] barChartValues;
	public String[] underBarChartValueString;
	public String[] underBarChartPercentString;
	public String[] underBarChartTextString;
	
	public String title;

	/**
	 * Sized for exactly four bars; index i in every array describes the same bar.
	 */
	public FourUpDataVerticalGraphCard() {
		barChartValues = new int[4];
		underBarChartTextString = new String[4];
		underBarChartPercentString = new String[4];
		underBarChartValueString = new String[4];
		cardTypeId = CARD_TYPE_FOUR_UP_DATA_VERTICAL_GRAPH;
	}
}
