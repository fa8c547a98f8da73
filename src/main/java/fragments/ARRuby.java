/*
 * One action report with four sortable columns: name, executive, left leg and right leg. The
 * constructor passes the report number, title, column headers and JSON keys to
 * ActionReportFragment. wire connects the back and info buttons and gives one sort listener to
 * each column. Every sort listener replaces the shared sortedarray, updates the column's arrow,
 * flips the shared sortacscending flag and calls SetData. Because the flag is shared, the
 * direction after a tap carries over to the next column tapped.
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
 * Action report 1, AR_RUBY_TITLE: members on their way to Ruby and their qualified legs.
 */
public class ARRuby extends ActionReportFragment {
	/**
	 * One arrow per column, in column order; the sort listeners redraw them.
	 */
	ImageView arrow1, arrow2, arrow3, arrow4;

	public ARRuby() {
		// The four keys are listed in the same order as the headers, and the sort listeners use
		// the same keys for columns 0 to 3.
		super(1, R.string.AR_RUBY_TITLE, new int[] { R.string.AR_NAME, R.string.AR_EXECUTIVE, R.string.AR_LEFT_LEG, R.string.AR_RIGHT_LEG }, "LastName", "isExecutive", "QualifiedLeftLeg", "QualifiedRightLeg");
	}

	@Override
	void wire(View view) {
		view.findViewById(R.id.img_arrow).setOnClickListener(new BackClickListener(this));
		view.findViewById(R.id.info).setOnClickListener(new InfoClickListener(this));
		// Each column call gets a column index and that column's listener and returns the arrow
		// stored for that listener.
		arrow1 = column(view, 0, new NameSortListener(this));
		arrow2 = column(view, 1, new ExecutiveSortListener(this));
		arrow3 = column(view, 2, new LeftLegSortListener(this));
		arrow4 = column(view, 3, new RightLegSortListener(this));
	}

	static class BackClickListener implements View.OnClickListener
	{
		final ARRuby fragment;

		BackClickListener(ARRuby fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			// Back replaces this report with the report list through the host activity.
			this.fragment.activity.replaceFragment(new ActionReportsListFragment());
		}
	}

	static class InfoClickListener implements View.OnClickListener
	{
		final ARRuby fragment;

		InfoClickListener(ARRuby fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			Dialog dialog = new Dialog(this.fragment.activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A transparent window background, so only the custom layout's own drawing shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			dialog.setContentView(R.layout.custom_alert_popup);

			TextView alertText = (TextView)dialog.findViewById(R.id.alerttxt);
			alertText.setText(this.fragment.getString(R.string.AR_RUBY_DIALOG_PLACEHOLDER_TEXT));
			// Lets long info text scroll inside the fixed text view.
			alertText.setMovementMethod(new ScrollingMovementMethod());
			Button dialogButton = (Button)dialog.findViewById(R.id.dialogclose);

			dialogButton.setOnClickListener(new InfoCloseClickListener(this, dialog));

			dialog.show();
		}
	}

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
			// Closes only the info dialog; the report stays as it was.
			dialog.dismiss();
		}
	}

	static class NameSortListener implements View.OnClickListener
	{
		final ARRuby fragment;

		NameSortListener(ARRuby fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			// Sorts on the name key in the direction sortacscending currently holds. For example,
			// true gives this sort and an arrow for true; the flag then becomes false, so the next
			// tap reverses it.
			this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "LastName", false);
			// The arrow is drawn from the flag before it flips, so it matches the sort just done.
			this.fragment.activity.changeArrowKeepColor(this.fragment.arrow1, true, this.fragment.sortacscending);
			this.fragment.sortacscending = (!this.fragment.sortacscending);
			// Called after sortedarray is replaced, so the report draws from the newly sorted
			// array.
			this.fragment.SetData();
		}
	}

	static class ExecutiveSortListener implements View.OnClickListener
	{
		final ARRuby fragment;

		ExecutiveSortListener(ARRuby fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			// Same sequence as the name sort, on "isExecutive": sort, arrow, flip, redraw.
			this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "isExecutive", false);
			this.fragment.activity.changeArrowKeepColor(this.fragment.arrow2, true, this.fragment.sortacscending);
			this.fragment.sortacscending = (!this.fragment.sortacscending);
			this.fragment.SetData();
		}
	}

	static class LeftLegSortListener implements View.OnClickListener
	{
		final ARRuby fragment;

		LeftLegSortListener(ARRuby fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			// Same sequence on "QualifiedLeftLeg". Since the flag is shared, the first tap here
			// after a name sort uses the flipped direction.
			this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "QualifiedLeftLeg", false);
			this.fragment.activity.changeArrowKeepColor(this.fragment.arrow3, true, this.fragment.sortacscending);
			this.fragment.sortacscending = (!this.fragment.sortacscending);
			this.fragment.SetData();
		}
	}

	static class RightLegSortListener implements View.OnClickListener
	{
		final ARRuby fragment;

		RightLegSortListener(ARRuby fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			// Same sequence on "QualifiedRightLeg", with arrow4 updated.
			this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "QualifiedRightLeg", false);
			this.fragment.activity.changeArrowKeepColor(this.fragment.arrow4, true, this.fragment.sortacscending);
			this.fragment.sortacscending = (!this.fragment.sortacscending);
			this.fragment.SetData();
		}
	}
}
