package fragments;

import android.view.View;
import android.widget.ImageView;

import com.Valrenor.itworks.R;

/**
 * Action report 2, AR_LEADERSHIP_TITLE: new members, their goal bonus and days left.
 */
public class ARleadership extends ActionReportFragment {
	ImageView arrow1, arrow2, arrow3, arrow4;

	public ARleadership() {
		super(2, R.string.AR_LEADERSHIP_TITLE, new int[] { R.string.AR_NAME, R.string.AR_BONUS, R.string.AR_NAME, R.string.AR_DAYS_LEFT }, "LastName", "BonusIfGoalReached", "LastName", "First30DayCountdownDaysLeft");
	}

	@Override
	void wire(View view) {
		view.findViewById(R.id.img_arrow).setOnClickListener(new ARleadership$1(this));
		view.findViewById(R.id.info).setOnClickListener(new ARleadership$2(this));
		arrow1 = column(view, 0, new ARleadership$3(this));
		arrow2 = column(view, 1, new ARleadership$4(this));
		arrow3 = column(view, 2, new ARleadership$5(this));
		arrow4 = column(view, 3, new ARleadership$6(this));
	}
}
