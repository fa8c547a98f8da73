/*
 * Defines the base of every dashboard card: paired numeric ids and string keys for each card kind,
 * plus the id, key and style fields that all cards carry. CardFactory picks a subclass by matching
 * a JSON "Key" against the string constants, and each subclass constructor shown here sets the
 * numeric id.
 */
package com.callatro.dashboard.card;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseCard {
	
	// Here will be card constants.
	public static final int CARD_TYPE_NOT_FOUND = 0;
	/**
	 * A cardTypeId of CARD_TYPE_NOT_FOUND (0) equals the field default, meaning no subclass set an
	 * id.
	 */
	public static final int CARD_TYPE_AVATAR_001 = 347;
	public static final int CARD_TYPE_STEPS = 45;
	public static final int CARD_TYPE_PROSPECTOR = 135;
	public static final int CARD_TYPE_AT_A_GLANCE = 947;
	public static final int CARD_TYPE_FOUR_UP_DATA_VERTICAL_GRAPH = 938;
	public static final int CARD_TYPE_COMMISSIONS = 659;
	public static final int CARD_TYPE_PROJECTED = 695;
	public static final int CARD_TYPE_MY_LEADER = 568;
	public static final int CARD_TYPE_TEAM_MEMBER_RANK = 522;
	public static final int CARD_TYPE_PIE_CHART = 541;
	public static final int CARD_TYPE_FOUR_UP_CHECK_MARK = 654;
	public static final int CARD_TYPE_THREE_VALUES = 765;
	public static final int CARD_TYPE_FIVE_VALUES = 879;
	public static final int CARD_TYPE_COMPARISON_CHART = 380;
	public static final int CARD_TYPE_PROGRESS_BAR_WITH_DEADLINE = 247;
	public static final int CARD_TYPE_TITLE_WITH_TWO_UP_DATA = 98;
	
	/**
	 * Only the avatar, pie chart, prospector and progress bar keys appear in CardFactory's switch,
	 * so a "Key" of one space yields a ProgressBarCard and any other key yields no card.
	 */
	public static final String CARD_TYPE_AVATAR_001_STRING = "Avatar";
	public static final String CARD_TYPE_NOT_FOUND_STRING = "null";
	public static final String CARD_TYPE_STEPS_STRING = "Steps";
	public static final String CARD_TYPE_AT_A_GLANCE_STRING = " ";
	public static final String CARD_TYPE_FOUR_UP_DATA_VERTICAL_GRAPH_STRING = " ";
	public static final String CARD_TYPE_COMMISSIONS_STRING = " ";
	public static final String CARD_TYPE_PROJECTED_STRING = " ";
	public static final String CARD_TYPE_MY_LEADER_STRING = "AvatarLeader";
	public static final String CARD_TYPE_TEAM_MEMBER_RANK_STRING = " ";
	public static final String CARD_TYPE_PIE_CHART_STRING = "PieChart";
	public static final String CARD_TYPE_FOUR_UP_CHECK_MARK_STRING = " ";
	public static final String CARD_TYPE_THREE_VALUES_STRING = " ";
	public static final String CARD_TYPE_FIVE_VALUES_STRING = " ";
	public static final String CARD_TYPE_COMPARISON_CHART_STRING = " ";
	public static final String CARD_TYPE_PROGRESS_BAR_WITH_DEADLINE_STRING = " ";
	public static final String CARD_TYPE_TITLE_WITH_TWO_UP_DATA_STRING = " ";
	public static final String CARD_TYPE_PROSPECTOR_STRING = "Prospector";
	
	// Source-only markers for the card type fields.
	@Retention(RetentionPolicy.SOURCE)
	public @interface CardType{}
	
	@Retention(RetentionPolicy.SOURCE)
	public @interface CardTypeString{}
	
	// Fields that all of the cards will have.
	@CardType
	public int cardTypeId = 0;
	
	/**
	 * Stays the not-found text unless a subclass constructor (PieChartCard here) or a JSON
	 * CardTypeString member sets it.
	 */
	@CardTypeString
	public String cardTypeString = CARD_TYPE_NOT_FOUND_STRING;
	
	/**
	 * Left null here; AvatarCard's clear() supplies one, and the other cards get it only from
	 * JSON.
	 */
	public CardStyle attributes;
	
	
}
