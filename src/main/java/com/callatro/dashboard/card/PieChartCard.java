/*
 * Holds a pie chart card: a title, total-legs text and label, and a list of slices.
 */
package com.callatro.dashboard.card;

import java.util.ArrayList;

public class PieChartCard extends BaseCard{

    public CardSection title;
    public CardSection totalLegsText;
    public CardSection totalLegsLabel;

    /**
     * Filled from a JSON "PieSlice" array; null when the JSON has none, since the constructor sets
     * no sections.
     */
    public ArrayList<PieSlice> pieSlice;

    public class PieSlice {
        public CardSection Label;
        public CardSection Amount;
        public CardStyle attributes;
    }

    public PieChartCard() {
        cardTypeId = CARD_TYPE_PIE_CHART;
        cardTypeString = CARD_TYPE_PIE_CHART_STRING;
    }

}
