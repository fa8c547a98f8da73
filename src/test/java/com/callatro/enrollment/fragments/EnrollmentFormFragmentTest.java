package com.callatro.enrollment.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callatro.enrollment.interfaces.IEnrollConfiguration;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.prospector.R;
import com.callatro.shopping.ActivShopCheckout;
import com.callatro.shopping.Product;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import testsupport.Backend;
import testsupport.ShoppingHost;

@RunWith(RobolectricTestRunner.class)
public class EnrollmentFormFragmentTest {
    @Rule
    public Backend backend = new Backend();

    private View form;

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private String alertMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void missingFieldsAreListedThenTheEnrollmentIsValidatedAgreedAndPaid() {
        ShoppingHost host = ShoppingHost.open(backend);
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
        ((IEnrollConfiguration) host.getApplication()).setEnrollConfiguration(3, "US");
        EnrollmentFormFragment fragment = EnrollmentFormFragment.newInstance();
        host.show(fragment);
        form = fragment.getView();

        form.findViewById(R.id.btnContinue).performClick();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("First name is missing.\nLast name is missing.\nPhone number is missing.\nEmail is missing.\n"
                + "Password is missing.\nBilling address is missing.\n", alertMessage());
        assertTrue(!backend.server.log.contains("POST /enrollment/validate"));

        type(R.id.fname, "Robin");
        type(R.id.lname, "Rowe");
        type(R.id.phone_evening, "5555550100");
        type(R.id.email, "robin@example.com");
        type(R.id.password, "secret1");
        type(R.id.password2, "secret2");
        type(R.id.billing_address, "1 Oak St");
        form.findViewById(R.id.btnContinue).performClick();
        assertEquals("Passwords do not match.\n", alertMessage());

        type(R.id.password2, "secret1");
        form.findViewById(R.id.btnContinue).performClick();
        Backend.waitUntil(() -> form.findViewById(R.id.popup).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.okpopup).performClick();
        Backend.waitUntil(() -> true);
        ActivShopCheckout checkout = (ActivShopCheckout) host.pushed.get(0);
        Backend.waitUntil(() -> checkout.getView() != null
                && ((android.view.ViewGroup) checkout.getView().findViewById(R.id.summaryview)).getChildCount() > 0);
        form = checkout.getView();
        type(R.id.cname, "Robin Rowe");
        type(R.id.cnumber, "4111111111111111");
        type(R.id.ccv, "123");
        ((TextView) form.findViewById(R.id.expiresmonth)).setText("5");
        ((TextView) form.findViewById(R.id.expiresyear)).setText("2030");
        form.findViewById(R.id.continueButton).performClick();
        Backend.waitUntil(() -> host.session.data.containsKey("enrollments"));

        JsonObject recorded = ((List<JsonObject>) host.session.data.get("enrollments")).get(0);
        assertEquals(2 * 39.0 + 6.0, recorded.get("Total").getAsDouble(), 0.001);
        assertEquals("Robin", recorded.getAsJsonObject("Enrollment").get("FirstName").getAsString());
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_success_orderid) != null);
        assertEquals("", Enrollment.getInstance().firstName); // cleared once enrolled
    }
}
