/*
 * Each subclass passes a report number, a title and matching header and key arrays, then wires its
 * own handlers in wire. onCreateView inflates the shared layout, labels the used columns and hides
 * the rest, calls wire, and starts a GET whose rows replace sortedarray and trigger SetData.
 * Subclass sort handlers reorder sortedarray themselves and call SetData, which rebuilds the
 * adapter over it. The static get helper delivers nothing once the fragment has lost its activity.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import dalteza.JSONArray;
import dalteza.JSONObject;

import utilities.Utilities;

/**
 * What the action reports share: the report's rows (GET actionreports/{id}) in a table whose
 * column headers sort them, a back arrow to the list and an info dialog. Each report names its
 * columns and wires its own header and arrow handlers.
 */
abstract class ActionReportFragment extends Fragment {
	/**
	 * Callback for get; it receives only a non-null parsed array.
	 */
	interface Answer {
		void rows(JSONArray rows);
	}

	/**
	 * Parallel id tables indexed by column position: header container, its arrow and the row cell.
	 * Their length of six caps the columns a report can show, and column() with an index of 6 or
	 * more throws.
	 */
	private static final int[] COLUMNS = { R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5, R.id.col6 };
	private static final int[] ARROWS = { R.id.arrow1, R.id.arrow2, R.id.arrow3, R.id.arrow4, R.id.arrow5, R.id.arrow6 };
	private static final int[] CELLS = { R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6 };

	/**
	 * Set in onCreateView; the listeners read it for dialogs, navigation and arrows.
	 */
	Main activity;
	/**
	 * Starts empty, so the list counts 0 rows until data arrives; each sort replaces it.
	 */
	JSONArray sortedarray = new JSONArray();
	/**
	 * A single direction for every column, flipped by the subclasses after each sort.
	 */
	boolean sortacscending = true;
	private ListView list;
	private final int reportId, title;
	private final int[] headers;
	private final String[] keys;

	ActionReportFragment(int reportId, int title, int[] headers, String... keys) {
		this.reportId = reportId;
		this.title = title;
		this.headers = headers;
		this.keys = keys;
	}

	/** Sets the back, info, header and arrow handlers of the report. */
	abstract void wire(View view);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity must be Main, or this cast throws ClassCastException.
		activity = (Main) getActivity();
		View view = inflater.inflate(R.layout.fragment_action_report, container, false);
		((TextView) view.findViewById(R.id.head_title)).setText(title);
		// Example: four headers label col1 to col4 and set col5 and col6 GONE; the label is taken
		// to be each column's first child.
		for (int i = 0; i < COLUMNS.length; i++) {
			ViewGroup column = (ViewGroup) view.findViewById(COLUMNS[i]);
			if (i < headers.length)
				((TextView) column.getChildAt(0)).setText(headers[i]);
			else
				column.setVisibility(View.GONE);
		}
		// list is assigned before the request starts because the answer calls SetData, which sets
		// the adapter on it.
		list = (ListView) view.findViewById(R.id.listView1);
		wire(view);
		get(this, "actionreports/" + reportId, new Answer() {
			@Override
			public void rows(JSONArray rows) {
				// The fetched rows replace any current order, while the direction flag keeps its
				// value.
				sortedarray = rows;
				SetData();
			}
		});
		return view;
	}

	/** The arrow of column i, its header sorting through the handler given. */
	ImageView column(View view, int i, View.OnClickListener sort) {
		view.findViewById(COLUMNS[i]).setOnClickListener(sort);
		return (ImageView) view.findViewById(ARROWS[i]);
	}

	void SetData() {
		// The adapter is given no items; its count and rows come from the current sortedarray, so
		// every fetch or sort needs a new SetData call.
		list.setAdapter(new ArrayAdapter<JSONObject>(activity, R.layout.list_action_report_item) {
			@Override
			public int getCount() {
				return sortedarray.length();
			}

			@Override
			public View getView(int position, View row, ViewGroup parent) {
				// Recycled rows are reused; only a missing row is inflated.
				if (row == null)
					row = LayoutInflater.from(activity).inflate(R.layout.list_action_report_item, parent, false);
				JSONObject item = sortedarray.getJSONObject(position);
				for (int i = 0; i < CELLS.length; i++) {
					TextView cell = (TextView) row.findViewById(CELLS[i]);
					// Visibility is set on every call because recycled rows are reused; with four
					// keys, cells 5 and 6 are hidden.
					cell.setVisibility(i < keys.length ? View.VISIBLE : View.GONE);
					if (i < keys.length)
						cell.setText(i == 0 ? item.getString("FirstName") + " " + item.getString("LastName") : text(item.getString(keys[i])));
				}
				return row;
			}
		});
	}

	/**
	 * true becomes Yes, false becomes No, and null or "null" becomes an empty string; anything
	 * else is unchanged, so "7" stays 7.
	 */
	private static String text(String value) {
		return "true".equals(value) ? "Yes" : "false".equals(value) ? "No" : value == null || "null".equals(value) ? "" : value;
	}

	/** GET B1 path, its JSON array to the answer while the fragment is shown; a failure alerts. */
	static void get(final Fragment fragment, String path, final Answer answer) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Every request carries Main's current session in the session-id header.
		client.addHeader("session-id", Main.sessionID);
		client.addHeader("app-key", "YOUR_APP_KEY");
		// The URL is Main's API base followed by the path, such as actionreports/3.
		client.get(Main.GetApiPostUrl() + path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String rsp) {
				JSONArray rows = Utilities.GetJsonArray(rsp);
				// A response that does not parse to an array, or one arriving after the fragment
				// has lost its activity, is dropped without any message.
				if (rows != null && fragment.getActivity() != null)
					answer.rows(rows);
			}

			@Override
			public void onFailure(Throwable e, String rsp) {
				// Errors go to Main.error only while the fragment is attached, because Main is
				// needed to show them.
				if (fragment.getActivity() != null)
					((Main) fragment.getActivity()).error(rsp, e);
			}
		});
	}
}
