/*
 * Holds the prospector card: titled totals, last-active text and label, and a variable-length list
 * of columns, each pairing text, label and style.
 */
package com.callatro.dashboard.card;

import java.util.ArrayList;

public class ProspectorCard extends BaseCard {

    public CardSection title;
    public CardSection totalText;
    public CardSection totalLabel;

    public CardSection lastActiveText;
    public CardSection lastActiveLabel;

    public class ProspectorColumn {
        public CardSection text;
        public CardSection label;
        public CardStyle attributes;
    }

    public ArrayList<ProspectorColumn> columns;

    public ProspectorCard() {
        cardTypeId = CARD_TYPE_PROSPECTOR;
    }
}
