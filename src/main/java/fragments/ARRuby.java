package fragments;

import android.view.View;
import android.widget.ImageView;

import com.Valrenor.itworks.R;

/**
 * Action report 1, AR_RUBY_TITLE: members on their way to Ruby and their qualified legs.
 */
public class ARRuby extends ActionReportFragment {
	ImageView arrow1, arrow2, arrow3, arrow4;

	public ARRuby() {
		super(1, R.string.AR_RUBY_TITLE, new int[] { R.string.AR_NAME, R.string.AR_EXECUTIVE, R.string.AR_LEFT_LEG, R.string.AR_RIGHT_LEG }, "LastName", "isExecutive", "QualifiedLeftLeg", "QualifiedRightLeg");
	}

	@Override
	void wire(View view) {
		view.findViewById(R.id.img_arrow).setOnClickListener(new ARRuby$1(this));
		view.findViewById(R.id.info).setOnClickListener(new ARRuby$2(this));
		arrow1 = column(view, 0, new ARRuby$3(this));
		arrow2 = column(view, 1, new ARRuby$4(this));
		arrow3 = column(view, 2, new ARRuby$5(this));
		arrow4 = column(view, 3, new ARRuby$6(this));
	}
}
