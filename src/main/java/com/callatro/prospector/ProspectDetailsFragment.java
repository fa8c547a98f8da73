package com.callatro.prospector;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
    Contact mContact;
    OnProspectorInteractionListener mListener;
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
        if (!mContact.getPhoneNumbers().isEmpty()) {
            phoneNumber = mContact.getPhoneNumbers().get(0).getNumber();
        }
        if (!mContact.getEmailAddresses().isEmpty()) {
            emailAddress = mContact.getEmailAddresses().get(0).getAddress();
        }
        showContactWay(R.id.detailsPhone, phoneNumber, R.id.detailsCallButton, R.id.detailsSmsButton);
        showContactWay(R.id.detailsEmail, emailAddress, R.id.detailsEmailButton, R.id.detailsEmailButton);
        mView.findViewById(R.id.detailsMediaButton).setOnClickListener(new ProspectDetailsFragment$1(this));
        mView.findViewById(R.id.detailsScheduleButton).setOnClickListener(new ProspectDetailsFragment$3(this));
        mView.findViewById(R.id.detailsSmsButton).setOnClickListener(new ProspectDetailsFragment$4(this));
        mView.findViewById(R.id.detailsCallButton).setOnClickListener(new ProspectDetailsFragment$5(this));
        mView.findViewById(R.id.detailsEmailButton).setOnClickListener(new ProspectDetailsFragment$6(this));
        mView.findViewById(R.id.detailsFollowUpDate).setOnClickListener(new ProspectDetailsFragment$7(this));
        mView.findViewById(R.id.detailsFollowUpIcon).setOnClickListener(new ProspectDetailsFragment$8(this));
        mView.findViewById(R.id.detailsSettingsButton).setOnClickListener(new ProspectDetailsFragment$9(this));
        mView.findViewById(R.id.detailsNotesButton).setOnClickListener(new ProspectDetailsFragment$10(this));
        mView.findViewById(R.id.detailsBackButton).setOnClickListener(new ProspectDetailsFragment$11(this));

        ViewPager pager = (ViewPager) mView.findViewById(R.id.detailsStatusPager);
        PickerPagerAdapter adapter = new PickerPagerAdapter();
        for (String status : getResources().getStringArray(R.array.prospector_statuses)) {
            TextView label = (TextView) inflater.inflate(R.layout.item_prospect_status, pager, false);
            label.setText(status);
            label.setTextColor(ContextCompat.getColor(getContext(), R.color.company_gray_2));
            adapter.mPickerViews.add(label);
        }
        pager.setAdapter(adapter);
        adapter.mPickerViews.get(mContact.getStatusType()).setTextColor(
                ContextCompat.getColor(getContext(), R.color.prospector_details_selected_status));
        pager.setCurrentItem(mContact.getStatusType());
        pager.addOnPageChangeListener(new ProspectDetailsFragment$2(this, adapter));
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActivities();
    }

    /** A contact without this way of reaching them shows neither the value nor its buttons. */
    private void showContactWay(int textId, String value, int button1, int button2) {
        int visibility = value == null ? View.GONE : View.VISIBLE;
        ((TextView) mView.findViewById(textId)).setText(value);
        mView.findViewById(textId).setVisibility(visibility);
        mView.findViewById(button1).setVisibility(visibility);
        mView.findViewById(button2).setVisibility(visibility);
    }

    void saveStatusForContact(int status) {
        if (status != mContact.getStatusType()) {
            mContact.setStatusType(status);
            mContact.saveActivity(getActivity(), status);
            updateActivities();
        }
    }

    /** Shows the follow-up date and the activity log, newest first. */
    void updateActivities() {
        Date followUp = mContact.getScheduleDate();
        ((TextView) mView.findViewById(R.id.detailsFollowUpDate)).setText(!mContact.hasFollowUp()
                ? getString(R.string.PROSPECTOR_DETAIL_SCHEDULE_A_FOLLOW_UP)
                : java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT).format(followUp));
        ArrayList<ActivityUpdate> updates = new ArrayList<>(mContact.getActivityUpdates());
        ActivityUpdate.sortActivityUpdatesByDate(updates);
        String[] types = getResources().getStringArray(R.array.prospector_activity_types);
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        for (ActivityUpdate update : updates) {
            Map<String, String> row = new HashMap<>();
            row.put("type", types[update.getType()]);
            row.put("time", Prospector.getDisplayableTime(getActivity(), update.getTimeInMillis()));
            rows.add(row);
        }
        ((ListView) mView.findViewById(R.id.detailsActivityList)).setAdapter(new SimpleAdapter(getActivity(), rows,
                android.R.layout.simple_list_item_2, new String[]{"type", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    /** The status picker's pages; page index == status. */
    class PickerPagerAdapter extends PagerAdapter {
        List<TextView> mPickerViews = new ArrayList<>();

        @Override
        public int getCount() {
            return mPickerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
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
        AlertDialogPrePopup(final Context context, Date followUpDate) {
            super(context, followUpDate);
            setOnEditFollowUpDateClick(v -> {
                final Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(context, (picker, year, month, day) -> {
                    calendar.set(year, month, day);
                    new TimePickerDialog(context, (timePicker, hour, minute) -> {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        mContact.setScheduleDate(calendar.getTime());
                        mContact.saveActivity(context, ActivityUpdate.TYPE_FOLLOW_UP_SCHEDULED);
                        updateActivities();
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                dismiss();
            });
            setOnCancelScheduleFollowUpClick(v -> {
                final CancelFollowUpDialog cancel = new CancelFollowUpDialog(context, mContact);
                cancel.setCancelFollowUpClickListener(yes -> {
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
}
