/*
 * Holds one phone number of a contact, with an int type and the owning contact id, which can be
 * set only through a constructor. Two PhoneNumber objects are equal when their number strings
 * match, whatever their type or contact.
 */
package com.callatro.prospector.contact;

public class PhoneNumber {
	/**
	 * These codes match the values listed for the phones table's type column. Gaps such as 4 and 5
	 * have no constant here.
	 */
	public static final int TYPE_CUSTOM = 0;
	public static final int TYPE_HOME = 1;
	public static final int TYPE_MOBILE = 2;
	public static final int TYPE_WORK = 3;
	public static final int TYPE_PAGER = 6;
	public static final int TYPE_OTHER = 7;
	public static final int TYPE_COMPANY_MAIN = 10;
	public static final int TYPE_MAIN = 12;
	
	private int type;
	private String number;
	private long contactId;

	
	public PhoneNumber(long contactId) {
		this.contactId = contactId;
	}
	
	public PhoneNumber(long contactId, int type, String number) {
		this.contactId = contactId;
		this.type = type;
		this.number = number;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getType() {
		return type;
	}

	public String getNumber() {
		return number;
	}
	
	public long getContactId() {
		return contactId;
	}

	/**
	 * Any argument that is not a PhoneNumber, including null, gives false, since Object.equals
	 * compares identity.
	 */
	@Override
	public boolean equals(Object that) {
		if (that instanceof PhoneNumber) {
			PhoneNumber thatNum = (PhoneNumber) that;
			// Two missing numbers count as equal.
			return (thatNum.number == null ? this.number == null : thatNum.number.equals(this.number));
		}
		else {
			return super.equals(that);
		}
	}
	
}
