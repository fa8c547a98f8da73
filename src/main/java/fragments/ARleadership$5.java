package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARleadership$5 implements View.OnClickListener {
    final ARleadership fragment;

    ARleadership$5(ARleadership fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // This sorts by LastName, the same key as ARleadership$3, while marking arrow3 active
        // rather than arrow1.
        fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "LastName", false);
        fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow3, true, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
        // Flipping the shared flag means the next click on any column sorts the opposite way.
        fragment.sortacscending = !fragment.sortacscending;
        fragment.SetData();
    }
}
