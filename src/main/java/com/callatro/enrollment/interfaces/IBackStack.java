/*
 * Contract for swapping in a Fragment, with or without adding a back stack entry.
 */
package com.callatro.enrollment.interfaces;

import android.support.v4.app.Fragment;

public interface IBackStack {
    void replaceFragmentAddBackstack(Fragment fragment);
    void replaceFragmentNoBackstack(Fragment fragment);
}
