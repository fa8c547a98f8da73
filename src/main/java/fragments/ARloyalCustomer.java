/*
 * Configures report 3 with its title, four headers and four keys, so ActionReportFragment fetches
 * its rows and hides the two unused columns. wire attaches the back arrow, the info popup and one
 * sort listener per header. Every sort listener reorders the shared sortedarray in the current
 * direction and updates all four arrows, passing true only for its own. It then flips the shared
 * direction flag and redraws through SetData. The reason column shows ReasonForAction but is
 * sorted by ReasonForActionSortOrder.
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
 * Action report 3, AR_LOYAL_TITLE: loyal customers, months active, reason to reach out, contacted.
 */
public class ARloyalCustomer extends ActionReportFragment {
	/**
	 * Header arrows for columns 0 to 3, stored by wire and updated together by each sort listener.
	 */
	ImageView arrow1, arrow2, arrow3, arrow4;

	public ARloyalCustomer() {
		// MonthsOfActivityCount, ReasonForAction and HasBeenContacted pass through text(), so a
		// true or false contact flag shows as Yes or No and a null shows as an empty cell.
		super(3, R.string.AR_LOYAL_TITLE, new int[] { R.string.AR_NAME, R.string.AR_MONTHS, R.string.AR_REASON, R.string.AR_CONTACTED }, "LastName", "MonthsOfActivityCount", "ReasonForAction", "HasBeenContacted");
	}

	@Override
	void wire(View view) {
		view.findViewById(R.id.img_arrow).setOnClickListener(new BackClickListener(this));
		view.findViewById(R.id.info).setOnClickListener(new InfoClickListener(this));
		// Indexes 0 to 3 pair each listener with the header at that position in the constructor.
		arrow1 = column(view, 0, new NameSortListener(this));
		arrow2 = column(view, 1, new MonthsSortListener(this));
		arrow3 = column(view, 2, new ReasonSortListener(this));
		arrow4 = column(view, 3, new ContactedSortListener(this));
	}

	static class BackClickListener implements View.OnClickListener {
		final ARloyalCustomer fragment;

		BackClickListener(ARloyalCustomer fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Goes back to the list of reports by swapping in a new ActionReportsListFragment.
			fragment.activity.replaceFragment(new ActionReportsListFragment());
		}
	}

	static class InfoClickListener implements View.OnClickListener {
		final ARloyalCustomer fragment;

		InfoClickListener(ARloyalCustomer fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// A new dialog per tap, tied to the close listener made for it.
			Dialog dialog = new Dialog(fragment.activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The transparent background leaves only the popup layout visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.custom_alert_popup);
			TextView alertText = (TextView) dialog.findViewById(R.id.alerttxt);
			alertText.setText(fragment.getString(R.string.AR_LOYAL_DIALOG_PLACEHOLDER_TEXT));
			// Allows text longer than the view to scroll.
			alertText.setMovementMethod(new ScrollingMovementMethod());
			((Button) dialog.findViewById(R.id.dialogclose)).setOnClickListener(new InfoCloseClickListener(this, dialog));
			dialog.show();
		}
	}

	/**
	 * Close-button handler for the popup from InfoClickListener; it dismisses only that dialog.
	 */
	static class InfoCloseClickListener implements View.OnClickListener {
		final InfoClickListener parent;
		final Dialog dialog;

		InfoCloseClickListener(InfoClickListener parent, Dialog dialog) {
			this.parent = parent;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Closes only the dialog this listener was built with.
			this.dialog.dismiss();
		}
	}

	static class NameSortListener implements View.OnClickListener {
		final ARloyalCustomer fragment;

		NameSortListener(ARloyalCustomer fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Sorts by LastName in the current direction; the last argument is false here and for
			// HasBeenContacted, and true for the months and reason-order keys.
			fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "LastName", false);
			// All arrows receive the direction just applied; only arrow1 gets true.
			fragment.activity.changeArrowKeepColor(fragment.arrow1, true, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
			// Shared flag: from true, a name sort goes ascending, and a following months click
			// sorts descending.
			fragment.sortacscending = !fragment.sortacscending;
			// A new adapter over the re-sorted array refreshes the rows.
			fragment.SetData();
		}
	}

	static class MonthsSortListener implements View.OnClickListener {
		final ARloyalCustomer fragment;

		MonthsSortListener(ARloyalCustomer fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// MonthsOfActivityCount is sorted with the last argument true.
			fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "MonthsOfActivityCount", true);
			fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow2, true, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
			fragment.sortacscending = !fragment.sortacscending;
			fragment.SetData();
		}
	}

	static class ReasonSortListener implements View.OnClickListener {
		final ARloyalCustomer fragment;

		ReasonSortListener(ARloyalCustomer fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Rows are ordered by ReasonForActionSortOrder, a different key from the
			// ReasonForAction text shown in the cell, with the last argument true.
			fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "ReasonForActionSortOrder", true);
			fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
			// arrow3 is the one passed true for this column.
			fragment.activity.changeArrowKeepColor(fragment.arrow3, true, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
			fragment.sortacscending = !fragment.sortacscending;
			fragment.SetData();
		}
	}

	static class ContactedSortListener implements View.OnClickListener {
		final ARloyalCustomer fragment;

		ContactedSortListener(ARloyalCustomer fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// HasBeenContacted is sorted with the last argument false, the same as the name key.
			fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "HasBeenContacted", false);
			fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow4, true, fragment.sortacscending);
			// Flips the direction so the next header click, on any column, sorts the opposite way.
			fragment.sortacscending = !fragment.sortacscending;
			fragment.SetData();
		}
	}
}
