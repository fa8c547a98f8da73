/*
 * Contract for showing and hiding a back button.
 */
package com.callatro.enrollment.interfaces;

public interface IActionBar {

    void showBackButton();
    void hideBackButton();
}
