package objects;

import dalteza.JSONObject;

/**
 * Card details read from a JSON object, with missing keys falling back to empty or zero.
 */
public class CreditCard {
	
	/// <summary>To hold or validate the credit card number.</summary>
	private String KeyAccountNumber = "AccountNumber";
	
	/// <summary>The expiration month of the credit card.</summary>
	private String KeyExpirationMonth = "ExpirationMonth";
	
	/// <summary>The expiration year of the credit card.</summary>
	private String KeyExpirationYear = "ExpirationYear";
	
	/// <summary>The name of the person on card.</summary>
	private String KeyNameOnCard = "NameOnCard";

	/// <summary>The security number found on the back of the credit card.</summary>
    private String KeyCCV = "CCV";
	
	
    
    /**
     *  To hold or validate the credit card number. 
     **/
	public String AccountNumber;
	/**
     *  The name of the person on card. 
     **/
	public String NameOnCard;
	/**
     *  The expiration month of the credit card. 
     **/
	public int ExpirationMonth;
	/**
     *  The expiration year of the credit card. 
     **/
	public int ExpirationYear;
	/**
     *  The security number found on the back of the credit card. 
     **/
	public String CCV;
	
	/**
	 * Empty strings and zero months and years mark a card with no data.
	 */
	public CreditCard() {
		AccountNumber = ""; 
		NameOnCard = "";
		ExpirationMonth = 0;
		ExpirationYear = 0;
		CCV = "";
	}
	
	/**
	 * A null object leaves the strings null, not empty as the no-argument constructor does.
	 */
	public CreditCard(JSONObject cardJsonItem) {
		if(cardJsonItem != null) {
			AccountNumber = cardJsonItem.has(KeyAccountNumber) ? cardJsonItem.getString(KeyAccountNumber) : "";
			NameOnCard = cardJsonItem.has(KeyNameOnCard) ? cardJsonItem.getString(KeyNameOnCard) : "";
			// getInt throws when the value is present but not numeric.
			ExpirationMonth = cardJsonItem.has(KeyExpirationMonth) ? cardJsonItem.getInt(KeyExpirationMonth) : 0;
			ExpirationYear = cardJsonItem.has(KeyExpirationYear) ? cardJsonItem.getInt(KeyExpirationYear) : 0;
			CCV = cardJsonItem.has(KeyCCV) ? cardJsonItem.getString(KeyCCV) : "";
		}
	}
	
	
	
}
