/*
 * Robolectric tests of the enrollment form's Continue check. Enrollment is a singleton, so each
 * test clears it and sets the country before the form opens; the first test also sets the
 * languages, type 3 and one product. The application's enroll configuration is set to the same
 * type and country. Continue lists every missing field in one dialog, one line each, and a form
 * with unequal passwords reports only that and sends no validation request to the server.
 */
package com.callatro.enrollment.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.callatro.MainActivity;
import com.callatro.enrollment.interfaces.IEnrollConfiguration;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.prospector.R;
import com.callatro.shopping.Product;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class EnrollmentFormFragmentTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Root view of the form under test; it is set before type is called.
     */
    private View form;

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void missingFieldsAndUnequalPasswordsAreListedBeforeAnyValidation() {
        MainActivity main = Screens.loggedIn();
        Enrollment enrollment = Enrollment.getInstance();
        enrollment.clearData();
        enrollment.enrollCountry = "US";
        enrollment.languageIso = "en-US";
        enrollment.userLanguageIso = "en-US";
        enrollment.enrollmentType = 3;
        Product greens = new Product();
        greens.itemCode = "W100";
        greens.quantity = 2;
        enrollment.products.add(greens);
        ((IEnrollConfiguration) main.getApplication()).setEnrollConfiguration(3, "US");
        EnrollmentFormFragment fragment = EnrollmentFormFragment.newInstance();
        main.replaceFragmentAddBackstack(fragment);
        Backend.waitUntil(() -> fragment.getView() != null);
        form = fragment.getView();

        form.findViewById(R.id.btnContinue).performClick();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Every field is empty, so all six messages appear in the form's order, each ending in a
        // newline.
        assertEquals("First name is missing.\nLast name is missing.\nPhone number is missing.\nEmail is missing.\n"
                + "Password is missing.\nBilling address is missing.\n", Screens.dialogMessage());

        type(R.id.fname, "Robin");
        type(R.id.lname, "Rowe");
        type(R.id.phone_evening, "5555550100");
        type(R.id.email, "robin@example.com");
        type(R.id.password, "secret1");
        type(R.id.password2, "secret2");
        type(R.id.billing_address, "1 Oak St");
        form.findViewById(R.id.btnContinue).performClick();
        // With every field filled, the only fault left is the password pair.
        assertEquals("Passwords do not match.\n", Screens.dialogMessage());
        Backend.waitUntil(() -> true);
        assertTrue(!backend.server.log.contains("POST /enrollment/validate"));
    }

    @Test
    public void aCartArgumentThatIsNotJsonStillListsTheMissingFields() {
        MainActivity main = Screens.loggedIn();
        Enrollment.getInstance().clearData();
        Enrollment.getInstance().enrollCountry = "US";
        ((IEnrollConfiguration) main.getApplication()).setEnrollConfiguration(3, "US");
        // The cart argument is not JSON; the form must still open and run its check.
        EnrollmentFormFragment fragment = EnrollmentFormFragment.newInstance("not a cart");
        main.replaceFragmentAddBackstack(fragment);
        Backend.waitUntil(() -> fragment.getView() != null);
        fragment.getView().findViewById(R.id.btnContinue).performClick();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(Screens.dialogMessage().startsWith("First name is missing.\n"));
    }
}
