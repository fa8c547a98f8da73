package com.callatro.prospector.contact;

/**
 * An e-mail address of a contact; type codes are those of the emails table's type column.
 */
public class EmailAddress {
	private int type;
	private String address;
	/**
	 * This is the row id of the owning contact in the contacts table.
	 */
	private long contactId;

	public EmailAddress(long contactId, int type, String address) {
		this.contactId = contactId;
		this.type = type;
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}
}
