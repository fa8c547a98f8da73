/*
 * Describes the avatar card: ten named sections plus a card-level style, all starting empty.
 */
package com.callatro.dashboard.card;

public class AvatarCard extends BaseCard {
	
	public CardSection title;
	public CardSection avatar;
	public CardSection name;
	public CardSection location;
	public CardSection rank;
	public CardSection sponsorLabel;
	public CardSection sponsorText;
	public CardSection callIcon;
	public CardSection emailIcon;
	public CardSection messageIcon;
	
	/**
	 * Swaps every section and the style for fresh empty objects; because the constructor calls it,
	 * a card that Gson builds keeps these empty objects for any key the JSON lacks.
	 */
	public void clear() {
		title = new CardSection();
		avatar = new CardSection();
		name = new CardSection();
		location = new CardSection();
		rank = new CardSection();
		sponsorLabel = new CardSection();
		sponsorText = new CardSection();
		callIcon = new CardSection();
		emailIcon = new CardSection();
		messageIcon = new CardSection();
		attributes = new CardStyle();
	}
	
	public AvatarCard() {
		cardTypeId = BaseCard.CARD_TYPE_AVATAR_001;
		clear();
	}
}
