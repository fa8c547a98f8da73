/*
 * Sets up report 4 with its title, four headers and four keys, so ActionReportFragment fetches its
 * rows and hides the two unused columns. wire attaches the back arrow, the info popup and one sort
 * listener per header. Each sort listener reorders the shared sortedarray in the current direction
 * and updates all four arrows, passing true only for its own. It then flips the shared direction
 * flag and redraws through SetData. The rank column displays RankName but is sorted by RankID.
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
 * Action report 4, AR_RECOGNITION_TITLE: members who reached a new rank.
 */
public class ARrecognition extends ActionReportFragment {
	/**
	 * Header arrows for columns 0 to 3; each sort listener sets all of them.
	 */
	ImageView arrow1, arrow2, arrow3, arrow4;

	public ARrecognition() {
		// Contacted is this report's key for the fourth column; text() shows true as Yes, false as
		// No and null as empty.
		super(4, R.string.AR_RECOGNITION_TITLE, new int[] { R.string.AR_NAME, R.string.AR_RANK, R.string.AR_RANK_DATE, R.string.AR_CONTACTED }, "LastName", "RankName", "NewRankAchievedDate", "Contacted");
	}

	@Override
	void wire(View view) {
		view.findViewById(R.id.img_arrow).setOnClickListener(new BackClickListener(this));
		view.findViewById(R.id.info).setOnClickListener(new InfoClickListener(this));
		// Listener indexes 0 to 3 follow the header order given to the constructor.
		arrow1 = column(view, 0, new NameSortListener(this));
		arrow2 = column(view, 1, new RankSortListener(this));
		arrow3 = column(view, 2, new RankDateSortListener(this));
		arrow4 = column(view, 3, new ContactedSortListener(this));
	}

	static class BackClickListener implements View.OnClickListener {
		final ARrecognition fragment;

		BackClickListener(ARrecognition fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Back to the report list through Main's fragment replacement.
			fragment.activity.replaceFragment(new ActionReportsListFragment());
		}
	}

	static class InfoClickListener implements View.OnClickListener {
		final ARrecognition fragment;

		InfoClickListener(ARrecognition fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Each tap creates a fresh dialog and a close listener bound to it.
			Dialog dialog = new Dialog(fragment.activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Transparent window background so only the custom popup layout is drawn.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.custom_alert_popup);
			TextView alertText = (TextView) dialog.findViewById(R.id.alerttxt);
			alertText.setText(fragment.getString(R.string.AR_RECOGNITION_DIALOG_PLACEHOLDER_TEXT));
			// Long explanation text can scroll.
			alertText.setMovementMethod(new ScrollingMovementMethod());
			((Button) dialog.findViewById(R.id.dialogclose)).setOnClickListener(new InfoCloseClickListener(this, dialog));
			dialog.show();
		}
	}

	/**
	 * Close-button handler for the InfoClickListener popup; it dismisses only that dialog.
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
			// Dismisses only the dialog it received.
			this.dialog.dismiss();
		}
	}

	static class NameSortListener implements View.OnClickListener {
		final ARrecognition fragment;

		NameSortListener(ARrecognition fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Sorts by LastName in the current direction; the last argument is true only for
			// RankID and false for the name, date and contacted keys.
			fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "LastName", false);
			// Every arrow receives the direction just used; only arrow1 gets true.
			fragment.activity.changeArrowKeepColor(fragment.arrow1, true, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
			// One flag for all columns: starting from true, a name sort is ascending and the next
			// header click sorts descending.
			fragment.sortacscending = !fragment.sortacscending;
			// Reinstalls the adapter so the new order is drawn.
			fragment.SetData();
		}
	}

	static class RankSortListener implements View.OnClickListener {
		final ARrecognition fragment;

		RankSortListener(ARrecognition fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// The order comes from RankID, with the last argument true, while the cell shows
			// RankName.
			fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "RankID", true);
			fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow2, true, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
			fragment.sortacscending = !fragment.sortacscending;
			fragment.SetData();
		}
	}

	static class RankDateSortListener implements View.OnClickListener {
		final ARrecognition fragment;

		RankDateSortListener(ARrecognition fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// NewRankAchievedDate is sorted with the last argument false, the same as the name and
			// contacted keys.
			fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "NewRankAchievedDate", false);
			fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow3, true, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
			fragment.sortacscending = !fragment.sortacscending;
			fragment.SetData();
		}
	}

	static class ContactedSortListener implements View.OnClickListener {
		final ARrecognition fragment;

		ContactedSortListener(ARrecognition fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Contacted is sorted with the last argument false; arrow4 is the one passed true.
			fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "Contacted", false);
			fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
			fragment.activity.changeArrowKeepColor(fragment.arrow4, true, fragment.sortacscending);
			fragment.sortacscending = !fragment.sortacscending;
			fragment.SetData();
		}
	}
}
