package fragments;

import adapters.autoshipAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Valrenor.itworks.R;

import dalteza.JSONArray;

/**
 * The autoship tab: the session's autoship orders (B1 shopping/autoship), each a header row with
 * its OrderId followed by its items.
 */
public class AutoshipFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root is the ListView itself, so the inflated view is cast and returned
		// whole.
		final ListView list = (ListView) inflater.inflate(R.layout.fragment_shop_list, container, false);
		ActionReportFragment.get(this, "shopping/autoship", new ActionReportFragment.Answer() {
			@Override
			public void rows(JSONArray rows) {
				// getActivity() is not null here, because get answers only while the fragment has
				// an activity.
				list.setAdapter(new autoshipAdapter(getActivity(), R.layout.list_cart_item, rows));
			}
		});
		return list;
	}
}
