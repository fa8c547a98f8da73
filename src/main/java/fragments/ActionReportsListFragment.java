/*
 * Shows the action-report rows fetched under "actionreports" in a list and, on a tap, swaps Main's
 * content for the matching report fragment. onCreateView inflates the layout, hooks the menu arrow
 * and asks ActionReportFragment.get for the rows. The Answer callback sets the adapter and the
 * click listener together, so taps only do anything once rows have arrived.
 */
package fragments;

import adapters.ActionReportsListAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;

import dalteza.JSONArray;

/**
 * The list of action reports; a row opens its report (by the row's Id) in Main.
 */
public class ActionReportsListFragment extends Fragment {
	/**
	 * Set in onCreateView; MenuClickListener reads it through the fragment.
	 */
	Main mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (Main) getActivity();
		View view = inflater.inflate(R.layout.fragment_action_reports_list, container, false);
		view.findViewById(R.id.img_arrow).setOnClickListener(new MenuClickListener(this));
		final ListView list = (ListView) view.findViewById(R.id.listView1);
		ActionReportFragment.get(this, "actionreports", new ActionReportFragment.Answer() {
			@Override
			public void rows(final JSONArray reports) {
				list.setAdapter(new ActionReportsListAdapter(mActivity, R.layout.list_action_report, reports));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						Fragment[] reportsById = { new ARRuby(), new ARleadership(), new ARloyalCustomer(),
								new ARrecognition(), new ARStepsToSuccessFragment() };
						// The row's Id picks from a 1-based table: Id 3 gives index 2, which is
						// ARloyalCustomer. Only Ids 1 to 5 have a report here.
						mActivity.replaceFragment(reportsById[reports.getJSONObject(position).getInt("Id") - 1]);
					}
				});
			}
		});
		return view;
	}

	static class MenuClickListener implements View.OnClickListener {
		final ActionReportsListFragment fragment;

		MenuClickListener(ActionReportsListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.mActivity.menuToggle(true);
		}
	}
}
