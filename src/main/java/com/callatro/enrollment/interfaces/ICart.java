/*
 * Contract for showing or hiding the enrollment cart button and its badge, and for setting the
 * badge's count text.
 */
package com.callatro.enrollment.interfaces;

public interface ICart {

    void showEnrollmentCartButton();
    void hideEnrollmentCartButton();
    void showEnrollmentCartBadge();
    void hideEnrollmentCartBadge();
    void updateEnrollmentCartBadge(String itemCount);
}
