/*
 * Holds shopping limits and flags, each limit paired with the message shown for it, and fills them
 * through a chained Builder. The Builder makes one ShoppingConfig up front, and each setter writes
 * straight into it and returns the Builder. build returns that same instance, so a setter called
 * after build still changes the built config. Fields never set keep Java defaults: 0 for numbers,
 * false for flags, null for strings.
 */
package com.callatro.shopping;

public class ShoppingConfig {
	/**
	 * Package-private, unlike the other limits; stays 0.0 with a null message until setMaxAutoship
	 * runs.
	 */
	double maxAutoship = 0.0;
	String maxAutoshipMessage = null;
	public double maxPurchase;
	public String maxPurchaseMessage;
	public double minVolume;
	public String minVolumeMessage;
	public boolean shouldShowCreditCardForm;
	public boolean isEnrollShopping;
	public int enrollType;
	public boolean isDryRun;
	public String language;

	public static class Builder {
		private String language;

		ShoppingConfig shoppingConfig;

		public Builder() {
			shoppingConfig = new ShoppingConfig();
		}

		public Builder setShouldShowCreditCardForm(boolean shouldShowCreditCardForm) {
			shoppingConfig.shouldShowCreditCardForm = shouldShowCreditCardForm;
			return this;
		}
		
		public Builder setIsEnrollShopping(boolean isEnrollShopping) {
			shoppingConfig.isEnrollShopping = isEnrollShopping;
			return this;
		}

		public Builder setDryRun(boolean isDryRun) {
			shoppingConfig.isDryRun = isDryRun;
			return this;
		}

		public ShoppingConfig build() {
			return shoppingConfig;
		}

		public Builder setMaxAutoship(double maxAutoship, String message) {	
			shoppingConfig.maxAutoship = maxAutoship;
			shoppingConfig.maxAutoshipMessage = message;
			return this;
		}
		
		public Builder setMaxPurchase(double maxPurchase, String message) {
			shoppingConfig.maxPurchase = maxPurchase;
			shoppingConfig.maxPurchaseMessage = message;
			return this;
		}
		
		public Builder setMinVolume(double minVolume, String message) {
			shoppingConfig.minVolume = minVolume;
			shoppingConfig.minVolumeMessage = message;
			return this;
		}

		public Builder setEnrollType(int enrollType) {
			shoppingConfig.enrollType = enrollType;
			return this;
		}


		public Builder setLanguage(String language) {
			shoppingConfig.language = language;
			return this;
		}

	}
}
