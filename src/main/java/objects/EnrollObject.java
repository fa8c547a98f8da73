package objects;

import java.util.ArrayList;
import java.util.List;

import dalteza.JSONObject;

public class EnrollObject {
	/**
	 * Numeric enrollment types to match against EnrollmentType.
	 */
	public int DISTRIBUTOR = 4;
	public int RETC = 3;
	public int LOYC = 5;
	
	public String cnumber = "";
	public String cmonth = "";
	public String cyear = "";
	public String cname = "";
	public String ccv = "";
	public String leg = "";
	public String enrollingunder = "";
	public JSONObject loyalkit = null;
	public String EnrollCountry = "";
	public String EnrollLanguage = "";

	public String EnrollType = "";
	
	//Company name
	public String company = "";
	// distributor, retail, loyal, autoship, etc.
	public int EnrollmentType = 0;
	/**
	 * Numeric language and country types, separate from the text fields above.
	 */
	public int EnrollLanguageType = 0;
	public int EnrollCountryType = 0;
	public List<enrollItems> cart = new ArrayList<enrollItems>();

	public String fname = "";// TRUE
	public String lname = ""; // TRUE
	public String gender = ""; // TRUE
	public String phone = ""; // TRUE
	public String email = "";// TRUE
	public String ssn = ""; // TRUE optional
	public String dob = ""; // TRUE
	public String username = "";// TRUE
	public int WebBundleType = 0;
	public String password = "";// TRUE
	public String m_address = "";// TRUE
	public String m_address2 = ""; // TRUE
	public String m_zipcode = "";// TRUE
	// m_state should be the abbreviation STATE code
	public String m_state = "";
	public String m_stateValue = "";
	// b_state should be the abbreviation STATE code
	public String b_state = "";
	public String b_stateValue = "";
	// s_state should be the abbreviation STATE code
	public String s_state = "";
	public String s_stateValue = "";
	public String b_address = "";
	public String b_address2 = "";
	public String b_zipcode = "";
	public String s_address = "";
	public String s_address2 = "";
	public String s_zipcode = "";
	
	public String s_city = "";
	public String b_city = "";
	/**
	 * Unlike the other address fields this starts as null, not empty.
	 */
	public String m_city;
	
	public String m_hash = "";
	public String b_hash = "";
	public String s_hash = "";
	
	
	
	
	


	public EnrollObject() {
		WebBundleType = 0;
	}

	public void setCountry(String country) {
		EnrollCountry = country;
	}

	/**
	 * Treats null and the literal text "null" in any case as empty; for example, "NULL" becomes
	 * "".
	 */
	public String stringify(String in) {
		return in == null || in.equalsIgnoreCase("null") ? "" : in;
	}
}
