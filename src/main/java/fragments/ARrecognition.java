package fragments;

import android.view.View;
import android.widget.ImageView;

import com.Valrenor.itworks.R;

/**
 * Action report 4, AR_RECOGNITION_TITLE: members who reached a new rank.
 */
public class ARrecognition extends ActionReportFragment {
	ImageView arrow1, arrow2, arrow3, arrow4;

	public ARrecognition() {
		super(4, R.string.AR_RECOGNITION_TITLE, new int[] { R.string.AR_NAME, R.string.AR_RANK, R.string.AR_RANK_DATE, R.string.AR_CONTACTED }, "LastName", "RankName", "NewRankAchievedDate", "Contacted");
	}

	@Override
	void wire(View view) {
		view.findViewById(R.id.img_arrow).setOnClickListener(new ARrecognition$1(this));
		view.findViewById(R.id.info).setOnClickListener(new ARrecognition$2(this));
		arrow1 = column(view, 0, new ARrecognition$3(this));
		arrow2 = column(view, 1, new ARrecognition$4(this));
		arrow3 = column(view, 2, new ARrecognition$5(this));
		arrow4 = column(view, 3, new ARrecognition$6(this));
	}
}
