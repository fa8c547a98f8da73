/*
 * Opens the navigation menu on click via menuToggle(true) on the fragment's activity field, which
 * must already be set.
 */
package fragments;

import android.view.View;

class NewsMenuListener implements View.OnClickListener {
    final NewsFragment newsFragment;

    NewsMenuListener(NewsFragment newsFragment) {
        this.newsFragment = newsFragment;
    }

    @Override
    public void onClick(View v) {
        newsFragment.activity.menuToggle(true);
    }
}
