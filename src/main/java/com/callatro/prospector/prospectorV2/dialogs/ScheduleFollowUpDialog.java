/*
 * Shows a dialog about a contact's follow-up date: when no usable date was given it offers to
 * schedule one, otherwise it shows the stored date and time and offers to reschedule or cancel it.
 * The caller passes the date to the constructor and the click handlers through the two setters. A
 * handler set before the dialog is created is stored and attached in onCreate; one set afterwards
 * is attached to the view at once, because the views only exist after onCreate has run.
 */
package com.callatro.prospector.prospectorV2.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.callatro.prospector.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScheduleFollowUpDialog extends AlertDialog
{
	TextView cancelFollowUp;
	TextView editDate;
	TextView dateText;
	TextView hourMinuteText;
	Date mOldFollowUpDate;
	View.OnClickListener mOnCancelScheduleFollowUpClick;
	View.OnClickListener mOnEditFollowUpDateClick;

	public ScheduleFollowUpDialog(Context context, Date followUpDate)
	{
		super(context);
		mOldFollowUpDate = followUpDate;
	}

	public void setOnEditFollowUpDateClick(View.OnClickListener clickListener)
	{
		mOnEditFollowUpDateClick = clickListener;
		// editDate is null until onCreate has looked it up, so an early call only stores the
		// listener for onCreate to attach.
		if(editDate != null)
		{
			editDate.setOnClickListener(clickListener);
		}
	}

	public void setOnCancelScheduleFollowUpClick(View.OnClickListener clickListener)
	{
		mOnCancelScheduleFollowUpClick = clickListener;
		if(cancelFollowUp != null)
		{
			cancelFollowUp.setOnClickListener(mOnCancelScheduleFollowUpClick);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(com.callatro.prospector.R.layout.dialog_schedule_follow_up);
		cancelFollowUp = (TextView) findViewById(R.id.cancel);
		editDate = ((TextView) findViewById(R.id.editDate));
		hourMinuteText = ((TextView) findViewById(R.id.textViewHourMinute));
		dateText = (TextView) findViewById(R.id.dialogText);
		// A null date, or one at or below 1000000 ms after the epoch, counts as no follow-up;
		// CancelFollowUpDialog clears a follow-up by saving Date(0), which lands in this branch
		// and hides the cancel and time views.
		if(mOldFollowUpDate == null || mOldFollowUpDate.getTime() <= 1000000)
		{
			cancelFollowUp.setVisibility(View.GONE);
			hourMinuteText.setVisibility(View.GONE);
			dateText.setText(R.string.PROSPECTOR_DETAIL_SCHEDULE_A_FOLLOW_UP);
		}
		else
		{
			editDate.setText(com.callatro.prospector.R.string.Reschedule_follow_up);
			DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.FULL);
			dateText.setText(dateFormat.format(mOldFollowUpDate));
			String hourMinuteText;
			// Matches a default locale whose string contains "de", such as "de_DE", and formats in
			// 24-hour time with a suffix, so 14:05 shows as "14:05 Uhr".
			if (Locale.getDefault().toString().contains(Locale.GERMAN.toString()))
			{
				DateFormat timeFormat = new SimpleDateFormat("H:mm");
				hourMinuteText = timeFormat.format(mOldFollowUpDate) + " Uhr";
			}
			else
			{
				DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
				hourMinuteText = timeFormat.format(mOldFollowUpDate);
			}

			// The local String hides the TextView field of the same name, so the field has to be
			// reached through this.
			this.hourMinuteText.setText(hourMinuteText);
		}
		// Applies listeners that a setter stored before onCreate ran.
		if (mOnCancelScheduleFollowUpClick != null)
		{
			cancelFollowUp.setOnClickListener(mOnCancelScheduleFollowUpClick);
		}
		if (mOnEditFollowUpDateClick != null)
		{
			editDate.setOnClickListener(mOnEditFollowUpDateClick);
		}
	}
}
