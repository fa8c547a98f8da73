/*
 * Supplies report 5's title, six headers and six row keys to ActionReportFragment, which fetches
 * the rows and draws the table, and wires the back arrow, the info popup and one sort listener per
 * header. Each header click sorts the shared sortedarray by that column's key in the current
 * direction, updates that column's arrow, flips the shared direction flag and redraws the list
 * through SetData. None of these listeners touches the other columns' arrows. Because the flag is
 * shared, the direction alternates with every click, whichever header is clicked.
 */
package fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;

/**
 * Action report 5, steps to success: days left and the steps each new member has done.
 */
public class ARStepsToSuccessFragment extends ActionReportFragment {
	/**
	 * Arrow images that column() returns for header positions 0 to 5, in wire order; each sort
	 * listener passes only its own arrow to changeArrowKeepColor.
	 */
	ImageView namearrow, daysleftarrowleft, daysleftarrowright, fsqarrow, lcsarrow, gorubyarrow;

	public ARStepsToSuccessFragment() {
		// Headers and keys pair by position, so header 4, a second AR_DAYS_LEFT, shows the key
		// DaysLeftRight; key 0 only counts toward the number of cells, since SetData always fills
		// the first cell with FirstName and LastName.
		super(5, R.string.AR_STS_TITLE, new int[] { R.string.AR_NAME, R.string.AR_DAYS_LEFT, R.string.AR_FAST_START,
				R.string.AR_LOYAL_CUSTOMERS, R.string.AR_DAYS_LEFT, R.string.AR_GO_RUBY },
				"LastName", "DaysLeft", "CQChecked", "LCChecked", "DaysLeftRight", "GrChecked");
	}

	@Override
	void wire(View view) {
		view.findViewById(R.id.img_arrow).setOnClickListener(new BackClickListener(this));
		view.findViewById(R.id.info).setOnClickListener(new InfoClickListener(this));
		// column() puts the listener on the header container at that index and returns its arrow
		// image; the index must stay below six, the size of the base class's id tables.
		namearrow = column(view, 0, new NameSortListener(this));
		daysleftarrowleft = column(view, 1, new DaysLeftSortListener(this));
		fsqarrow = column(view, 2, new FastStartSortListener(this));
		lcsarrow = column(view, 3, new LoyalCustomersSortListener(this));
		// Index 4 matches DaysLeftRight, the fifth key in the constructor, so these indexes have
		// to follow the constructor's order.
		daysleftarrowright = column(view, 4, new DaysLeftRightSortListener(this));
		gorubyarrow = column(view, 5, new GoRubySortListener(this));
	}

	/**
	 * Leaves the report by having the hosting Main swap in a new ActionReportsListFragment.
	 */
	static class BackClickListener implements View.OnClickListener
	{
		final ARStepsToSuccessFragment fragment;

		BackClickListener(ARStepsToSuccessFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			this.fragment.activity.replaceFragment(new ActionReportsListFragment());
		}
	}

	static class InfoClickListener
		implements View.OnClickListener
	{
		final ARStepsToSuccessFragment fragment;

		InfoClickListener(ARStepsToSuccessFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			// A fresh dialog is built on every tap and handed to its own close listener, which is
			// what later dismisses it.
			Dialog dialog = new Dialog(this.fragment.activity);
			// The no-title feature is requested before setContentView, as Android requires; the
			// transparent window background leaves only the custom layout visible.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			dialog.setContentView(R.layout.custom_alert_popup);

			TextView alertText = (TextView)dialog.findViewById(R.id.alerttxt);
			alertText.setText(this.fragment.getString(R.string.AR_STS_DIALOG_PLACEHOLDER_TEXT));
			// Lets a long explanation scroll inside the TextView instead of being cut off.
			alertText.setMovementMethod(new ScrollingMovementMethod());
			Button dialogButton = (Button)dialog.findViewById(R.id.dialogclose);

			dialogButton.setOnClickListener(new InfoCloseClickListener(this, dialog));

			dialog.show();
		}
	}

	/**
	 * Closes the single dialog it was constructed with.
	 */
	static class InfoCloseClickListener implements View.OnClickListener
	{
		final InfoClickListener parentListener;
		final Dialog dialog;

		InfoCloseClickListener(InfoClickListener parentListener, Dialog dialog)
		{
			this.parentListener = parentListener;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v)
		{
			dialog.dismiss();
		}
	}

	static class NameSortListener implements View.OnClickListener
	{
		final ARStepsToSuccessFragment fragment;

		NameSortListener(ARStepsToSuccessFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			// Sorts in the current direction; the last argument is false here and for the three
			// checked columns, and true only for the two days-left keys.
			this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "LastName", false);
			// The arrow receives the direction just applied, read before the flag flips.
			this.fragment.activity.changeArrowKeepColor(this.fragment.namearrow, true, this.fragment.sortacscending);
			// Example: the flag starts true, so a Name click sorts ascending and sets it false,
			// and a following Fast Start click then sorts descending.
			this.fragment.sortacscending = (!this.fragment.sortacscending);
			// SetData installs a new adapter over the re-sorted array so the rows redraw.
			this.fragment.SetData();
		}
	}

	static class DaysLeftSortListener implements View.OnClickListener
	{
		final ARStepsToSuccessFragment fragment;

		DaysLeftSortListener(ARStepsToSuccessFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			// DaysLeft is sorted with the last argument true, like DaysLeftRight.
			this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "DaysLeft", true);
			this.fragment.activity.changeArrowKeepColor(this.fragment.daysleftarrowleft, true, this.fragment.sortacscending);
			this.fragment.sortacscending = (!this.fragment.sortacscending);
			this.fragment.SetData();
		}
	}

	static class FastStartSortListener implements View.OnClickListener
	{
		final ARStepsToSuccessFragment fragment;

		FastStartSortListener(ARStepsToSuccessFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			// CQChecked feeds the fast-start cell, shown as Yes or No by text() when it is true or
			// false.
			this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "CQChecked", false);
			this.fragment.activity.changeArrowKeepColor(this.fragment.fsqarrow, true, this.fragment.sortacscending);
			this.fragment.sortacscending = (!this.fragment.sortacscending);
			this.fragment.SetData();
		}
	}

	static class LoyalCustomersSortListener implements View.OnClickListener
	{
		final ARStepsToSuccessFragment fragment;

		LoyalCustomersSortListener(ARStepsToSuccessFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			// LCChecked is the loyal-customers key and uses the same false flag as the other
			// checked columns.
			this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "LCChecked", false);
			this.fragment.activity.changeArrowKeepColor(this.fragment.lcsarrow, true, this.fragment.sortacscending);
			this.fragment.sortacscending = (!this.fragment.sortacscending);
			this.fragment.SetData();
		}
	}

	static class DaysLeftRightSortListener implements View.OnClickListener
	{
		final ARStepsToSuccessFragment fragment;

		DaysLeftRightSortListener(ARStepsToSuccessFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			// Same sort as the left days-left column but on DaysLeftRight, with its own arrow.
			this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "DaysLeftRight", true);
			this.fragment.activity.changeArrowKeepColor(this.fragment.daysleftarrowright, true, this.fragment.sortacscending);
			this.fragment.sortacscending = (!this.fragment.sortacscending);
			this.fragment.SetData();
		}
	}

	static class GoRubySortListener implements View.OnClickListener
	{
		final ARStepsToSuccessFragment fragment;

		GoRubySortListener(ARStepsToSuccessFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			// GrChecked drives the last column; after this, the next click on any header sorts the
			// other way.
			this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "GrChecked", false);
			this.fragment.activity.changeArrowKeepColor(this.fragment.gorubyarrow, true, this.fragment.sortacscending);
			this.fragment.sortacscending = (!this.fragment.sortacscending);
			this.fragment.SetData();
		}
	}
}
