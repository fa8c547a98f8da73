/*
 * Shows one contact's details and logs each action taken there. onCreateView fills in the name,
 * the first phone number and the first e-mail address, and wires every button to a static listener
 * that holds this fragment. It also builds a ViewPager whose page index is the contact's status.
 * Status changes, follow-up changes and media sharing save an ActivityUpdate through the contact
 * and then redraw the screen with updateActivities. The call, SMS and e-mail buttons add their
 * entry directly, and onResume redraws the log when the user comes back.
 */
package com.callatro.prospector;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.callatro.prospector.contact.ActivityUpdate;
import com.callatro.prospector.contact.Contact;
import com.callatro.prospector.prospectorV2.NotesActivity;
import com.callatro.prospector.prospectorV2.dialogs.CancelFollowUpDialog;
import com.callatro.prospector.prospectorV2.dialogs.ScheduleFollowUpDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One prospect: call, SMS, e-mail, share media, change status, schedule or cancel a follow-up,
 * notes, and the contact's activity log. Each action is logged as an ActivityUpdate.
 */
public class ProspectDetailsFragment extends Fragment {
    /**
     * Set by newInstance and read by every listener; each status, follow-up and log change is
     * written to this object and saved through it.
     */
    Contact mContact;
    OnProspectorInteractionListener mListener;
    /**
     * The first phone number and first e-mail address, or null when the contact has none; the
     * call, SMS and e-mail intents are built from these.
     */
    String phoneNumber;
    String emailAddress;
    private View mView;

    public static ProspectDetailsFragment newInstance(Contact contact) {
        ProspectDetailsFragment fragment = new ProspectDetailsFragment();
        fragment.mContact = contact;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnProspectorInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_prospect_details, container, false);
        ((TextView) mView.findViewById(R.id.detailsName)).setText(mContact.getName());
        // Only index 0 is used, so a contact with three numbers is always called and texted on the
        // first one.
        if (!mContact.getPhoneNumbers().isEmpty()) {
            phoneNumber = mContact.getPhoneNumbers().get(0).getNumber();
        }
        if (!mContact.getEmailAddresses().isEmpty()) {
            emailAddress = mContact.getEmailAddresses().get(0).getAddress();
        }
        showContactWay(R.id.detailsPhone, phoneNumber, R.id.detailsCallButton, R.id.detailsSmsButton);
        // E-mail has a single button, so it is passed as both button arguments.
        showContactWay(R.id.detailsEmail, emailAddress, R.id.detailsEmailButton, R.id.detailsEmailButton);
        mView.findViewById(R.id.detailsMediaButton).setOnClickListener(new MediaClickListener(this));
        mView.findViewById(R.id.detailsScheduleButton).setOnClickListener(new ScheduleClickListener(this));
        mView.findViewById(R.id.detailsSmsButton).setOnClickListener(new SmsClickListener(this));
        mView.findViewById(R.id.detailsCallButton).setOnClickListener(new CallClickListener(this));
        mView.findViewById(R.id.detailsEmailButton).setOnClickListener(new EmailClickListener(this));
        mView.findViewById(R.id.detailsFollowUpDate).setOnClickListener(new FollowUpDateClickListener(this));
        mView.findViewById(R.id.detailsFollowUpIcon).setOnClickListener(new FollowUpIconClickListener(this));
        mView.findViewById(R.id.detailsSettingsButton).setOnClickListener(new SettingsClickListener(this));
        mView.findViewById(R.id.detailsNotesButton).setOnClickListener(new NotesClickListener(this));
        mView.findViewById(R.id.detailsBackButton).setOnClickListener(new BackClickListener(this));

        ViewPager pager = (ViewPager) mView.findViewById(R.id.detailsStatusPager);
        PickerPagerAdapter adapter = new PickerPagerAdapter();
        // One label per entry of the status array, in array order, so page i stands for status i.
        for (String status : getResources().getStringArray(R.array.prospector_statuses)) {
            TextView label = (TextView) inflater.inflate(R.layout.item_prospect_status, pager, false);
            label.setText(status);
            label.setTextColor(ContextCompat.getColor(getContext(), R.color.company_gray_2));
            adapter.mPickerViews.add(label);
        }
        pager.setAdapter(adapter);
        // getStatusType() must be a valid index into the status labels, since it selects the label
        // to highlight.
        adapter.mPickerViews.get(mContact.getStatusType()).setTextColor(
                ContextCompat.getColor(getContext(), R.color.prospector_details_selected_status));
        pager.setCurrentItem(mContact.getStatusType());
        // The listener is added after setCurrentItem, so moving to the saved page does not run the
        // recolouring and status-saving path.
        pager.addOnPageChangeListener(new StatusPageChangeListener(this, adapter));
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so entries added by the call, SMS and e-mail buttons, which don't
        // redraw the list, appear when the user returns from the launched app.
        updateActivities();
    }

    /** A contact without this way of reaching them shows neither the value nor its buttons. */
    private void showContactWay(int textId, String value, int button1, int button2) {
        // A null value hides the text and both buttons with GONE, which also frees their space;
        // any non-null value, even an empty one, shows them.
        int visibility = value == null ? View.GONE : View.VISIBLE;
        ((TextView) mView.findViewById(textId)).setText(value);
        mView.findViewById(textId).setVisibility(visibility);
        mView.findViewById(button1).setVisibility(visibility);
        mView.findViewById(button2).setVisibility(visibility);
    }

    /**
     * Status numbers double as activity types: the new status is passed to saveActivity as the
     * type. Selecting the status already set logs nothing.
     */
    void saveStatusForContact(int status) {
        if (status != mContact.getStatusType()) {
            mContact.setStatusType(status);
            mContact.saveActivity(getActivity(), status);
            updateActivities();
        }
    }

    /** Shows the follow-up date and the activity log, newest first. */
    void updateActivities() {
        // Without a follow-up the row shows the scheduling prompt; otherwise it shows the date in
        // medium form and the time in short form, in the device locale.
        Date followUp = mContact.getScheduleDate();
        ((TextView) mView.findViewById(R.id.detailsFollowUpDate)).setText(!mContact.hasFollowUp()
                ? getString(R.string.PROSPECTOR_DETAIL_SCHEDULE_A_FOLLOW_UP)
                : java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT).format(followUp));
        // The list is copied before sorting, so only the displayed rows are reordered and the
        // contact's own list keeps its order.
        ArrayList<ActivityUpdate> updates = new ArrayList<>(mContact.getActivityUpdates());
        ActivityUpdate.sortActivityUpdatesByDate(updates);
        String[] types = getResources().getStringArray(R.array.prospector_activity_types);
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        for (ActivityUpdate update : updates) {
            Map<String, String> row = new HashMap<>();
            // The update's type indexes the activity-types string array, so type 3 shows the
            // fourth label.
            row.put("type", types[update.getType()]);
            row.put("time", Prospector.getDisplayableTime(getActivity(), update.getTimeInMillis()));
            rows.add(row);
        }
        ((ListView) mView.findViewById(R.id.detailsActivityList)).setAdapter(new SimpleAdapter(getActivity(), rows,
                android.R.layout.simple_list_item_2, new String[]{"type", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    /** The status picker's pages; page index == status. */
    class PickerPagerAdapter extends PagerAdapter {
        /**
         * Pages are prebuilt labels kept for the fragment's life; instantiateItem adds the same
         * view object again each time, so destroyItem must have removed it first.
         */
        List<TextView> mPickerViews = new ArrayList<>();

        @Override
        public int getCount() {
            return mPickerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the view itself, so the match is by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mPickerViews.get(position));
            return mPickerViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * The follow-up dialog: editing picks a date, then a time, and schedules the follow-up;
     * cancelling asks first, then clears it. Both are logged.
     */
    class AlertDialogPrePopup extends ScheduleFollowUpDialog {
        /**
         * followUpDate goes only to the base dialog; the pickers below start from the current
         * time.
         */
        AlertDialogPrePopup(final Context context, Date followUpDate) {
            super(context, followUpDate);
            setOnEditFollowUpDateClick(v -> {
                // Starts at now, so the date picker opens on today and the time picker on the
                // current hour and minute; seconds and milliseconds stay those of now.
                final Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(context, (picker, year, month, day) -> {
                    // Sets only year, month and day; hour and minute keep now's values until the
                    // time picker replaces them, so day 5 and then 14:30 gives day 5 at 14:30.
                    // Both APIs count months from zero, so the month passes straight through.
                    calendar.set(year, month, day);
                    new TimePickerDialog(context, (timePicker, hour, minute) -> {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        // The contact changes and is logged only after both pickers are confirmed;
                        // cancelling either one leaves the follow-up as it was.
                        mContact.setScheduleDate(calendar.getTime());
                        mContact.saveActivity(context, ActivityUpdate.TYPE_FOLLOW_UP_SCHEDULED);
                        updateActivities();
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                // Closes this dialog at once while the date picker stays open; the picker
                // callbacks still work because they capture only the calendar, the context and
                // this fragment.
                dismiss();
            });
            setOnCancelScheduleFollowUpClick(v -> {
                final CancelFollowUpDialog cancel = new CancelFollowUpDialog(context, mContact);
                cancel.setCancelFollowUpClickListener(yes -> {
                    // A cancelled follow-up is stored as the epoch date, 0 milliseconds, not as
                    // null.
                    mContact.setScheduleDate(new Date(0));
                    mContact.saveActivity(context, ActivityUpdate.TYPE_FOLLOW_UP_CANCELED);
                    updateActivities();
                    cancel.dismiss();
                });
                cancel.show();
                dismiss();
            });
        }
    }

    static class MediaClickListener
        implements View.OnClickListener
    {
        final ProspectDetailsFragment fragment;

        MediaClickListener(ProspectDetailsFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            // The share is logged before the library opens, so the entry exists even if the user
            // then shares nothing.
            this.fragment.mContact.saveActivity(this.fragment.getActivity(), ActivityUpdate.TYPE_SHARED_MEDIA);
            this.fragment.mListener.openMediaLibrary();
            this.fragment.updateActivities();
        }
    }

    static class StatusPageChangeListener
        implements ViewPager.OnPageChangeListener
    {
        final ProspectDetailsFragment fragment;
        final ProspectDetailsFragment.PickerPagerAdapter adapter;

        StatusPageChangeListener(ProspectDetailsFragment fragment, ProspectDetailsFragment.PickerPagerAdapter adapter)
        {
            this.fragment = fragment;
            this.adapter = adapter;
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        public void onPageSelected(int position)
        {
            // Every label is reset to gray and the selected one is then coloured, so exactly one
            // page is highlighted.
            for (int i = 0; i < this.adapter.mPickerViews.size(); i++) {
                this.adapter.mPickerViews.get(i).setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.company_gray_2));
            }
            this.adapter.mPickerViews.get(position).setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.prospector_details_selected_status));
            // The page position becomes the new status number.
            this.fragment.saveStatusForContact(position);
        }

        public void onPageScrollStateChanged(int state) {}
    }

    static class ScheduleClickListener
        implements View.OnClickListener
    {
        final ProspectDetailsFragment fragment;

        ScheduleClickListener(ProspectDetailsFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            // The schedule button, the date text and the follow-up icon all open this same dialog,
            // seeded with the current schedule date.
            this.fragment.new AlertDialogPrePopup(this.fragment.getActivity(), this.fragment.mContact.getScheduleDate()).show();
        }
    }

    static class SmsClickListener
        implements View.OnClickListener
    {
        final ProspectDetailsFragment fragment;

        SmsClickListener(ProspectDetailsFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            // The SMS button is hidden when the contact has no number, so it is only clickable
            // when phoneNumber is set.
            sendIntent.setData(Uri.parse("sms:" + this.fragment.phoneNumber));
            this.fragment.startActivity(sendIntent);

            // Builds the entry by hand with the current time and saves the whole contact, without
            // redrawing; onResume shows it.
            ActivityUpdate activityUpdate = new ActivityUpdate(this.fragment.mContact.getID());
            activityUpdate.setType(ActivityUpdate.TYPE_SENT_SMS);
            activityUpdate.setTime(new Date());
            this.fragment.mContact.getActivityUpdates().add(activityUpdate);
            this.fragment.mContact.save(this.fragment.getActivity());
        }
    }

    static class CallClickListener
        implements View.OnClickListener
    {
        final ProspectDetailsFragment fragment;

        CallClickListener(ProspectDetailsFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            // ACTION_DIAL only opens the dialer with the number filled in, yet the call is logged
            // as soon as the dialer is started.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.fragment.phoneNumber));
            this.fragment.startActivity(intent);
            ActivityUpdate activityUpdate = new ActivityUpdate(this.fragment.mContact.getID());
            activityUpdate.setType(ActivityUpdate.TYPE_PHONE_CALL);
            activityUpdate.setTime(new Date());
            this.fragment.mContact.getActivityUpdates().add(activityUpdate);
            this.fragment.mContact.save(this.fragment.getActivity());
        }
    }

    static class EmailClickListener
        implements View.OnClickListener
    {
        final ProspectDetailsFragment fragment;

        EmailClickListener(ProspectDetailsFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            // ACTION_SENDTO with a mailto URI is answered by e-mail apps; the subject line is
            // preset.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", this.fragment.emailAddress, null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Email via Prospector");
            this.fragment.startActivity(Intent.createChooser(emailIntent, "Send email..."));
            ActivityUpdate activityUpdate = new ActivityUpdate(this.fragment.mContact.getID());
            activityUpdate.setType(ActivityUpdate.TYPE_SENT_EMAIL);
            activityUpdate.setTime(new Date());
            this.fragment.mContact.getActivityUpdates().add(activityUpdate);
            this.fragment.mContact.save(this.fragment.getActivity());
        }
    }

    static class FollowUpDateClickListener
        implements View.OnClickListener
    {
        final ProspectDetailsFragment fragment;

        FollowUpDateClickListener(ProspectDetailsFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            this.fragment.new AlertDialogPrePopup(this.fragment.getActivity(), this.fragment.mContact.getScheduleDate()).show();
        }
    }

    static class FollowUpIconClickListener
        implements View.OnClickListener
    {
        final ProspectDetailsFragment fragment;

        FollowUpIconClickListener(ProspectDetailsFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            this.fragment.new AlertDialogPrePopup(this.fragment.getActivity(), this.fragment.mContact.getScheduleDate()).show();
        }
    }

    static class SettingsClickListener
        implements View.OnClickListener
    {
        final ProspectDetailsFragment fragment;

        SettingsClickListener(ProspectDetailsFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            // Added with a back-stack entry, so back returns to these details.
            this.fragment.mListener.replaceFragmentAddBackstack(new SettingsFragment());
        }
    }

    static class NotesClickListener
        implements View.OnClickListener
    {
        final ProspectDetailsFragment fragment;

        NotesClickListener(ProspectDetailsFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            Intent intent = new Intent(this.fragment.getActivity(), NotesActivity.class);
            // Only the contact's ID travels, under this key, so the notes activity receives an
            // identifier rather than the contact object.
            intent.putExtra("com.callatro.prospector.prospectorV2.KEY_CONTACT_ID", this.fragment.mContact.getID());
            this.fragment.startActivity(intent);
        }
    }

    static class BackClickListener
        implements View.OnClickListener
    {
        final ProspectDetailsFragment fragment;

        BackClickListener(ProspectDetailsFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            this.fragment.getFragmentManager().popBackStack();
        }
    }
}
