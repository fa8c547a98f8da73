/*
 * Gives ActionReportFragment report 2's title, four headers and four keys, so the base class hides
 * the fifth and sixth columns and cells. wire attaches the back arrow, the info popup and four
 * header sort listeners. Each sort listener reorders the shared sortedarray by its key in the
 * current direction and calls changeArrowKeepColor on all four arrows, with true for its own and
 * false for the rest. It then flips the shared direction flag and redraws through SetData.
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
 * Action report 2, AR_LEADERSHIP_TITLE: new members, their goal bonus and days left.
 */
public class ARleadership extends ActionReportFragment {
	/**
	 * Arrows of columns 0 to 3 in wire order; every sort listener updates all four of them.
	 */
	ImageView arrow1, arrow2, arrow3, arrow4;

	public ARleadership() {
		// Only four keys are given, so row cells 5 and 6 are set GONE; values after the first cell
		// pass through text(), which maps true, false and null to Yes, No and an empty string.
		super(2, R.string.AR_LEADERSHIP_TITLE, new int[] { R.string.AR_NAME, R.string.AR_BONUS, R.string.AR_NAME, R.string.AR_DAYS_LEFT }, "LastName", "BonusIfGoalReached", "LastName", "First30DayCountdownDaysLeft");
	}

	@Override
	void wire(View view) {
		view.findViewById(R.id.img_arrow).setOnClickListener(new BackClickListener(this));
		view.findViewById(R.id.info).setOnClickListener(new InfoClickListener(this));
		// Indexes 0 to 3 must follow the constructor's header order; the arrows returned are kept
		// for the listeners.
		arrow1 = column(view, 0, new NameSortListener(this));
		arrow2 = column(view, 1, new BonusSortListener(this));
		arrow3 = column(view, 2, new SecondNameSortListener(this));
		arrow4 = column(view, 3, new DaysLeftSortListener(this));
	}

	static class BackClickListener implements View.OnClickListener {
		final ARleadership fragment;

		BackClickListener(ARleadership fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Returns to the report list by replacing this fragment through Main.
			fragment.activity.replaceFragment(new ActionReportsListFragment());
		}
	}

	static class InfoClickListener implements View.OnClickListener {
		final ARleadership fragment;

		InfoClickListener(ARleadership fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Each tap builds a new dialog; only the close listener created with it dismisses it.
			Dialog dialog = new Dialog(fragment.activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The window background is made transparent so only the custom_alert_popup layout is
			// seen.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.custom_alert_popup);
			TextView alertText = (TextView) dialog.findViewById(R.id.alerttxt);
			alertText.setText(fragment.getString(R.string.AR_LEADERSHIP_DIALOG_PLACEHOLDER_TEXT));
			// A long explanation can scroll inside the text view.
			alertText.setMovementMethod(new ScrollingMovementMethod());
			((Button) dialog.findViewById(R.id.dialogclose)).setOnClickListener(new InfoCloseClickListener(this, dialog));
			// The close handler is attached before show(), so the popup can be closed as soon as
			// it appears.
			dialog.show();
		}
	}

	/**
	 * Close-button handler for the popup built in InfoClickListener; it only dismisses the dialog it was
	 * given.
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
			// Dismisses only the dialog passed in at construction.
			this.dialog.dismiss();
		}
	}

	static class NameSortListener implements View.OnClickListener {
		final ARleadership fragment;

		NameSortListener(ARleadership fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Sorts in the current direction; the last argument is false for the name keys and
			// true for BonusIfGoalReached and First30DayCountdownDaysLeft.
			fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "LastName", false);
			// All four arrows get the direction just used; the second argument is true only for
			// arrow1.
			fragment.activity.changeArrowKeepColor(fragment.arrow1, true, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
			// One flag serves every column: after an ascending name sort it is false, so a bonus
			// click next sorts descending.
			fragment.sortacscending = !fragment.sortacscending;
			// Rebuilds the list adapter over the newly ordered array.
			fragment.SetData();
		}
	}

	static class BonusSortListener implements View.OnClickListener {
		final ARleadership fragment;

		BonusSortListener(ARleadership fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// BonusIfGoalReached is sorted with the last argument true.
			fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "BonusIfGoalReached", true);
			fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
			// Only arrow2 gets true here; the other three get false with the same direction.
			fragment.activity.changeArrowKeepColor(fragment.arrow2, true, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
			fragment.sortacscending = !fragment.sortacscending;
			fragment.SetData();
		}
	}

	static class SecondNameSortListener implements View.OnClickListener {
		final ARleadership fragment;

		SecondNameSortListener(ARleadership fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// This sorts by LastName, the same key as NameSortListener, while marking arrow3 active
			// rather than arrow1.
			fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "LastName", false);
			fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
			// The third column's arrow is the one passed true.
			fragment.activity.changeArrowKeepColor(fragment.arrow3, true, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
			fragment.sortacscending = !fragment.sortacscending;
			fragment.SetData();
		}
	}

	static class DaysLeftSortListener implements View.OnClickListener {
		final ARleadership fragment;

		DaysLeftSortListener(ARleadership fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// First30DayCountdownDaysLeft is the key of the fourth column, sorted with the last
			// argument true.
			fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "First30DayCountdownDaysLeft", true);
			fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
			// arrow4 alone is passed true; the flag flips next, so the following click reverses
			// the direction.
			fragment.activity.changeArrowKeepColor(fragment.arrow4, true, fragment.sortacscending);
			fragment.sortacscending = !fragment.sortacscending;
			fragment.SetData();
		}
	}
}
