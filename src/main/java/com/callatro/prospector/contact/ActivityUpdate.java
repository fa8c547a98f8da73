/*
 * Models one timestamped activity on a contact, with an int type code and the owning contact id,
 * and sorts lists of them newest first. The time can be set as a Date or as epoch milliseconds,
 * and both paths store a Date. Undated entries sort after all dated ones.
 */
package com.callatro.prospector.contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Holds the data associated with an activity.
 */
public class ActivityUpdate {
	public static final int TYPE_MARKED_PENDING = 0;
	public static final int TYPE_MARKED_ON_ICE = 1;
	public static final int TYPE_MARKED_HOT = 2;
	public static final int TYPE_MARKED_UNWORKABLE = 3;
	public static final int TYPE_MARKED_WON = 4;
	public static final int TYPE_PHONE_CALL = 5;
	public static final int TYPE_SENT_EMAIL = 6;
	public static final int TYPE_SENT_SMS = 7;
	public static final int TYPE_ADDED_NOTE = 8;
	public static final int TYPE_FOLLOW_UP_SCHEDULED = 9;
	public static final int TYPE_FOLLOW_UP_CANCELED = 10;
	public static final int TYPE_SHARED_MEDIA = 11;

	private long contactId;
	private int type;
	private Date time;
	
	public ActivityUpdate(long contactId) {
		this.contactId = contactId;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	
	public void setTimeInMillis(long mills) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(mills);
		this.time = calendar.getTime();
	}
	
	/**
	 * Requires time to have been set first. The calendar round trip returns the same epoch
	 * milliseconds the stored Date holds.
	 */
	public long getTimeInMillis() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(this.time);
		return calendar.getTimeInMillis();
	}
	

	/**
	 * Sorts in place, descending by time, because comparing a2 to a1 reverses natural Date order,
	 * so 10:00 lands before 09:00. A null time compares greater than any date and equal to another
	 * null. Undated entries therefore collect at the end and, since Collections.sort is stable,
	 * keep their relative order.
	 */
	public static void sortActivityUpdatesByDate(ArrayList<ActivityUpdate> activities) {
		Collections.sort(activities, new Comparator<ActivityUpdate>() {
			public int compare(ActivityUpdate a1, ActivityUpdate a2) {
				if (a1.getTime() == null && a2.getTime() == null)
					return 0;
				if (a1.getTime() == null)
					return 1;
				if (a2.getTime() == null)
					return -1;
				return a2.getTime().compareTo(a1.getTime());
			}
		});
	}
}
