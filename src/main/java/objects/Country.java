/*
 * Country record holding a type number, code, name and abbreviation, alongside the JSON key names
 * for them.
 */
package objects;

import dalteza.JSONObject;

public class Country {
	
	public String KeyType = "CountryType";
	public String KeyCountryCode = "Country";
	public String KeyCountryName = "Country";
	public String KeyCountryAbbr = "Country";
	
	public int Type;
	public String CountryCode;
	public String CountryName;
	public String CountryAbbreviated;
	
	public Country() {
		Type = -1;
		CountryCode = "";
		CountryName = "";
		CountryAbbreviated = "";
	}
	
	/**
	 * Reads nothing, so Type stays 0 and the text fields stay null.
	 */
	public Country(JSONObject CountryJsonObject) {
	}
}
