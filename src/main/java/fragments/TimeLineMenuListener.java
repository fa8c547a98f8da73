/*
 * Opens the navigation menu by casting the fragment's host activity to Main and calling
 * menuToggle(true); a host of any other type makes the cast throw.
 */
package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class TimeLineMenuListener implements View.OnClickListener {
    final TimeLineFragment timeLineFragment;

    TimeLineMenuListener(TimeLineFragment timeLineFragment) {
        this.timeLineFragment = timeLineFragment;
    }

    @Override
    public void onClick(View v) {
        ((Main) timeLineFragment.getActivity()).menuToggle(true);
    }
}
