package com.callatro.shopping;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Interface to be provided by Activity so that the fragments within this
 * module can interact with the rest of the app.
 */
public interface OnShoppingFragmentInteractionListener {

    /**
     * Callbacks the host activity supplies so shopping fragments can read enrollment settings,
     * fetch categories and swap fragments.
     */
    String getEnrollLanguage();

    int getEnrollType();

    /**
     * Result arrives through the callback instead of a return value, so the caller must not expect
     * categories on return.
     */
    void getCategoriesInBackground(CategoriesCallback callback);

    interface CategoriesCallback {
        void done(ArrayList<Category> categories);
    }

    void replaceFragmentBackstack(Fragment fragment);

    void replaceFragmentNoBackstack(Fragment fragment);

    /**
     * Overload that also takes a tag, so the fragment can later be found by that tag.
     */
    void replaceFragmentNoBackstack(Fragment fragment, String tag);

    void onShoppingItemClick(Product item);

}
