package com.callatro.prospector.prospectorV2.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.callatro.prospector.R;
import com.callatro.prospector.contact.Contact;

import java.util.Date;

/**
 * This dialog asks the user whether or not he would like to empty the "ScheduleDate" field for a <code>Contact</code>.
 * By default the dialog resets the contact schedule date field and saves the contact if the
 * user clicks "yes", and does nothing if the user clicks "no".
 * The dialog dismisses itself after the user has selected "yes" or "no".
 *
 */
public class CancelFollowUpDialog extends AlertDialog
{
	private static final String TAG = "CancelFollowUpDialog";
	TextView tvYes;
	TextView tvNo;
	Date mOldFollowUpDate;
	private final View.OnClickListener defaultClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Log.d(TAG, "default click listener");
			// Clearing the follow-up stores the epoch (time 0) rather than null;
			// ScheduleFollowUpDialog treats any time at or below 1000000 ms as "no follow-up".
			Date date = new Date();
			date.setTime(0);
			// Relies on mContact set by the two-argument constructor; the one-argument constructor
			// leaves it null.
			mContact.setScheduleDate(date);
			mContact.save(getContext());
			CancelFollowUpDialog.this.dismiss();
		}
	};
	/**
	 * Listener for "yes"; defaults to defaultClickListener only when built with a Contact.
	 */
	private View.OnClickListener mCancelFollowUpClickListener;
	public Contact mContact;

	public void setOldFollowUpDate(Date oldFollowUpDate)
	{
		mOldFollowUpDate = oldFollowUpDate;
	}

	/**
	 * Call this with a new on click listener if you wish to handle a "cancel followup" event
	 * that has been confirmed by the user.
	 */
	public void setCancelFollowUpClickListener(View.OnClickListener cancelFollowUpClickLIstener)
	{
		// Before onCreate tvYes is null, so the listener is only stored here and attached in
		// onCreate; after onCreate it is attached at once.
		mCancelFollowUpClickListener = cancelFollowUpClickLIstener;
		if(tvYes != null)
		{
			tvYes.setOnClickListener(mCancelFollowUpClickListener);
		}
	}

	/**
	 * Built this way there is no Contact and no "yes" listener unless
	 * setCancelFollowUpClickListener is called.
	 */
	public CancelFollowUpDialog(Context context)
	{
		super(context);
	}


	/**
	 * CancelFollowUpDialog constructor wants a <code>Context</code>, and a <code>Contact</code> to
	 * call <code>Contact::setScheduleDate</code> on for a given contact.
	 * @param context the <code>Context</code> associated with the <code>Activity</code> requesting creation.
	 * @param contact the <code>Contact</code> whose ScheduleDate field you would like to modify after the
	 * dialog has prompted the user to make a decision.
	 */
	public CancelFollowUpDialog(Context context, Contact contact)
	{
		super(context);
		mContact = contact;
		mCancelFollowUpClickListener = defaultClickListener;
	}

	/**
	 * Called when the dialog is first created.  Uses the dialog_prospector_cancel_follow_up layout to show a
	 * cancel follow up dialog, and attaches an onclickListener which will dismiss the dialog if "no" is clicked, or
	 * perform the logic of the cancel follow up click listener if "yes" is clicked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(com.callatro.prospector.R.layout.dialog_prospector_cancel_follow_up);
		tvNo = (TextView) findViewById(R.id.textViewNo);
		tvYes = (TextView) findViewById(R.id.textViewYes);

		tvNo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CancelFollowUpDialog.this.dismiss();
			}
		});
		// A listener set before onCreate is attached here, so setters may be called before or
		// after show().
		tvYes.setOnClickListener(mCancelFollowUpClickListener);
	}
}
