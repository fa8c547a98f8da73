package fragments;

import android.view.View;
import android.widget.ImageView;

import com.Valrenor.itworks.R;

/**
 * Action report 5, steps to success: days left and the steps each new member has done.
 */
public class ARStepsToSuccessFragment extends ActionReportFragment {
	ImageView namearrow, daysleftarrowleft, daysleftarrowright, fsqarrow, lcsarrow, gorubyarrow;

	public ARStepsToSuccessFragment() {
		super(5, R.string.AR_STS_TITLE, new int[] { R.string.AR_NAME, R.string.AR_DAYS_LEFT, R.string.AR_FAST_START,
				R.string.AR_LOYAL_CUSTOMERS, R.string.AR_DAYS_LEFT, R.string.AR_GO_RUBY },
				"LastName", "DaysLeft", "CQChecked", "LCChecked", "DaysLeftRight", "GrChecked");
	}

	@Override
	void wire(View view) {
		view.findViewById(R.id.img_arrow).setOnClickListener(new ARStepsToSuccessFragment$1(this));
		view.findViewById(R.id.info).setOnClickListener(new ARStepsToSuccessFragment$2(this));
		namearrow = column(view, 0, new ARStepsToSuccessFragment$3(this));
		daysleftarrowleft = column(view, 1, new ARStepsToSuccessFragment$4(this));
		fsqarrow = column(view, 2, new ARStepsToSuccessFragment$5(this));
		lcsarrow = column(view, 3, new ARStepsToSuccessFragment$6(this));
		daysleftarrowright = column(view, 4, new ARStepsToSuccessFragment$7(this));
		gorubyarrow = column(view, 5, new ARStepsToSuccessFragment$8(this));
	}
}
