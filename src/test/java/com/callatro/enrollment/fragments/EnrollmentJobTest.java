/*
 * Robolectric tests of the enrollment flow inside MainActivity against the test server. The first
 * walks from the country list through language, customer type, kit, product shop, form, terms and
 * card checkout to the success dialog. It then checks what the server recorded for the session and
 * that the Enrollment singleton was cleared. The helpers wait for each screen before acting: tap
 * waits for a fragment type and enough list rows, child reaches the view nested in the shopping
 * manager, and pick opens a card picker and chooses a row. The second test checks that kits cached
 * for one enrollment type are not shown for another.
 */
package com.callatro.enrollment.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.callatro.MainActivity;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.prospector.R;
import com.callatro.shopping.ActivShopCheckout;
import com.callatro.shopping.ShoppingManagerFragment;
import com.callatro.timeline.TimeLineFragment;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class EnrollmentJobTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Set by each test before the helpers use it; they look up the shown fragment through it.
     */
    private MainActivity main;

    /** Waits for the screen of the given type in MainActivity, then taps a row of its list. */
    private Fragment tap(Class<?> screen, View root, int pos) {
        // Waits for both the fragment type and its view, because the list is looked up in that
        // view.
        Backend.waitUntil(() -> screen.isInstance(Screens.shown(main)) && Screens.shown(main).getView() != null);
        Fragment f = Screens.shown(main);
        // A root is passed when the list lives in a nested view, as in the shopping manager;
        // otherwise the fragment's own view is used.
        ListView list = (ListView) (root != null ? root : f.getView()).findViewById(R.id.listView);
        // The adapter must exist and hold more than pos rows; for pos 0 that means at least one
        // row.
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos);
        // A row view is built from the adapter so the click listener gets a view for that
        // position; the id passed is 0.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        Backend.waitUntil(() -> true);
        return f;
    }

    private View child(ShoppingManagerFragment shop) {
        // Looked up again on every call, so a caller always gets the container's current fragment.
        Backend.waitUntil(() -> shop.getChildFragmentManager().findFragmentById(R.id.shopping_manager_container) != null);
        return shop.getChildFragmentManager().findFragmentById(R.id.shopping_manager_container).getView();
    }

    private void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Opens a card picker and takes the given item; returns the items it offered. */
    private CharSequence[] pick(View checkout, int button, int item) {
        checkout.findViewById(button).performClick();
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return items;
    }

    @Test
    /** Country, type, kit, products, form, checkout paid by card, success: back to the timeline. */
    public void enrollADistributorFromCountryToSuccess() {
        main = Screens.loggedIn();
        main.replaceFragmentNoBackstack(EnrollmentCountryFragment.newInstance(MainActivity.currentUser.CustomerKey));
        tap(EnrollmentCountryFragment.class, null, 0); // United States
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // English
        tap(EnrollSelectCustomerTypeFragment.class, null, 1); // Distributor
        tap(EnrollmentBusinessPackagesFragment.class, null, 0); // Business Kit
        // The chosen kit is stored in the Enrollment singleton; K100 is the first row tapped.
        assertEquals("K100", Enrollment.getInstance().enrollmentPackages.get(0).itemCode);

        Backend.waitUntil(() -> Screens.shown(main) instanceof ShoppingManagerFragment);
        ShoppingManagerFragment shop = (ShoppingManagerFragment) Screens.shown(main);
        tap(ShoppingManagerFragment.class, child(shop), 0); // Wellness
        tap(ShoppingManagerFragment.class, child(shop), 0); // Greens Blend
        child(shop).findViewById(R.id.plus).performClick();
        child(shop).findViewById(R.id.buttondone).performClick();
        // The enroll checkout button is not there right after Done, so it is waited for before the
        // click.
        Backend.waitUntil(() -> child(shop).findViewById(R.id.checkoutbuttonenroll) != null);
        child(shop).findViewById(R.id.checkoutbuttonenroll).performClick();

        Backend.waitUntil(() -> Screens.shown(main) instanceof EnrollmentFormFragment
                && Screens.shown(main).getView() != null);
        View form = Screens.shown(main).getView();
        type(form, R.id.fname, "Robin");
        type(form, R.id.lname, "Rowe");
        type(form, R.id.phone_evening, "5555550100");
        type(form, R.id.email, "robin@example.com");
        type(form, R.id.password, "secret1");
        type(form, R.id.password2, "secret1");
        type(form, R.id.billing_address, "1 Oak St");
        form.findViewById(R.id.btnContinue).performClick();
        // Valid fields make Continue show the terms popup inside the form; checkout opens only
        // after OK.
        Backend.waitUntil(() -> form.findViewById(R.id.popup).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.okpopup).performClick(); // agrees to the terms

        // Checkout is ready once its summary holds at least one child view, so the wait checks the
        // summary too.
        Backend.waitUntil(() -> Screens.shown(main) instanceof ActivShopCheckout && Screens.shown(main).getView() != null
                && ((ViewGroup) Screens.shown(main).getView().findViewById(R.id.summaryview)).getChildCount() > 0);
        View checkout = Screens.shown(main).getView();
        type(checkout, R.id.cname, "Robin Rowe");
        type(checkout, R.id.cnumber, "4111111111111111");
        type(checkout, R.id.ccv, "123");
        // the card pickers offer months 1..12 and twenty years from this one
        CharSequence[] months = pick(checkout, R.id.expiresmonth, 6);
        assertEquals(12, months.length);
        assertEquals("12", months[11].toString());
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        CharSequence[] years = pick(checkout, R.id.expiresyear, 1);
        assertEquals(20, years.length);
        assertEquals(String.valueOf(thisYear), years[0].toString());
        assertEquals(String.valueOf(thisYear + 19), years[19].toString());
        checkout.findViewById(R.id.continueButton).performClick();

        Backend.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_purchase_successful) != null);
        Dialog success = ShadowDialog.getLatestDialog();
        // The server keeps each enrollment in the session's data under enrollments; the first one
        // is this test's.
        JsonObject recorded = ((List<JsonObject>) backend.server.sessions.get(MainActivity.currentUser.sessionId)
                .data.get("enrollments")).get(0);
        assertEquals(149.0 + 39.0 + 6.0, recorded.get("Total").getAsDouble(), 0.001); // kit, product, shipping
        assertEquals("Robin", recorded.getAsJsonObject("Enrollment").get("FirstName").getAsString());
        // the state the form showed, taken without opening its picker
        assertEquals("CA", recorded.getAsJsonObject("Enrollment").getAsJsonObject("BillingAddress").get("State").getAsString());
        assertEquals(7, recorded.getAsJsonObject("Enrollment").getAsJsonObject("CreditCard").get("ExpirationMonth").getAsInt());
        assertEquals("", Enrollment.getInstance().firstName); // cleared once enrolled
        success.findViewById(R.id.btn_purchase_successful).performClick();
        Backend.waitUntil(() -> Screens.shown(main) instanceof TimeLineFragment);
        // Tapping the success button returns to the timeline and closes the dialog.
        assertTrue(!success.isShowing());
    }

    @Test
    public void kitsCachedForOneEnrollmentTypeAreNotOfferedForAnother() {
        main = Screens.loggedIn();
        Enrollment.getInstance().languageIso = "en-US";
        // Type 4 loads and caches its kits in the first fragment; the second fragment, for type 3,
        // must not reuse them.
        Enrollment.getInstance().enrollmentType = 4;
        EnrollmentBusinessPackagesFragment kits = EnrollmentBusinessPackagesFragment.newInstance();
        main.replaceFragmentNoBackstack(kits); // the distributor kits load and are cached
        Backend.waitUntil(() -> kits.getView() != null && ((ListView) kits.getView().findViewById(R.id.listView)).getAdapter() != null);
        Enrollment.getInstance().enrollmentType = 3;
        EnrollmentBusinessPackagesFragment other = EnrollmentBusinessPackagesFragment.newInstance();
        main.replaceFragmentNoBackstack(other);
        // Runs the replacement at once so the new fragment has its view before the check; a null
        // adapter means no cached kits were shown.
        main.getSupportFragmentManager().executePendingTransactions();
        assertNull(((ListView) other.getView().findViewById(R.id.listView)).getAdapter());
    }
}
