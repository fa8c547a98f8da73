package fragments;

import android.view.View;
import android.widget.ImageView;

import com.Valrenor.itworks.R;

/**
 * Action report 3, AR_LOYAL_TITLE: loyal customers, months active, reason to reach out, contacted.
 */
public class ARloyalCustomer extends ActionReportFragment {
	ImageView arrow1, arrow2, arrow3, arrow4;

	public ARloyalCustomer() {
		super(3, R.string.AR_LOYAL_TITLE, new int[] { R.string.AR_NAME, R.string.AR_MONTHS, R.string.AR_REASON, R.string.AR_CONTACTED }, "LastName", "MonthsOfActivityCount", "ReasonForAction", "HasBeenContacted");
	}

	@Override
	void wire(View view) {
		view.findViewById(R.id.img_arrow).setOnClickListener(new ARloyalCustomer$1(this));
		view.findViewById(R.id.info).setOnClickListener(new ARloyalCustomer$2(this));
		arrow1 = column(view, 0, new ARloyalCustomer$3(this));
		arrow2 = column(view, 1, new ARloyalCustomer$4(this));
		arrow3 = column(view, 2, new ARloyalCustomer$5(this));
		arrow4 = column(view, 3, new ARloyalCustomer$6(this));
	}
}
