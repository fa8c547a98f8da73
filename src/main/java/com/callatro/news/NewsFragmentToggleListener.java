/*
 * Click listener that asks the NewsFragment's newsListener to toggle the side menu on every click.
 */
package com.callatro.news;

import android.view.View;

class NewsFragmentToggleListener implements View.OnClickListener {

    final NewsFragment fragment;

    NewsFragmentToggleListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.newsListener.toggleSideMenu();
    }
}
