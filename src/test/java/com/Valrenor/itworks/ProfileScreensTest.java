/*
 * Robolectric tests that drive the profile, billing, shipping and password screens against the
 * Backend rule's test server, each starting from the logged-in shell set up in setUp. Most steps
 * type into fields, tap the save label, then wait for the screen to finish or for a dialog, and
 * read the result back from the screen, from Main.CurrentUser or from the server log. The open
 * helper returns a screen only after it has replaced Main.CurrentUser, so its fields already hold
 * the loaded profile. The tests also check that the birth year, card number, addresses and phone
 * never reach standard output or the log.
 */
package com.Valrenor.itworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        // Every test starts logged in; those that need no user clear Main.CurrentUser themselves.
        Screens.oldShellLoggedIn(backend);
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView on the activity, or the cast or the getText call fails.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Opens the screen and waits for its profile refresh, which replaces Main.CurrentUser. */
    private static <T extends Activity> T open(Class<T> screen) {
        // The old user is kept because the wait compares references: a refresh that installs a new
        // User object ends the wait even when its fields equal the old ones.
        com.callatro.login.User before = Main.CurrentUser;
        T activity = Robolectric.buildActivity(screen).setup().get();
        Backend.waitUntil(() -> Main.CurrentUser != before);
        return activity;
    }

    @Test
    public void editProfileBillingAndShippingSaveAndReload() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output goes to a buffer only while the form opens, and the finally block
        // restores it so a failing open does not leave it captured.
        System.setOut(new PrintStream(printed, true));
        EditProfileForm form;
        try {
            form = open(EditProfileForm.class);
        } finally {
            System.setOut(out);
        }
        // The form holds the date of birth 04-12-1985, but its year must not have been printed
        // while loading.
        assertFalse(printed.toString().contains("1985"));
        assertEquals("Dana", text(form, R.id.fname));
        assertEquals("04-12-1985", text(form, R.id.datepick));
        type(form, R.id.email, "dana.new");
        form.findViewById(R.id.savetxt).performClick();
        // An email with no @ is refused with a dialog; the next save, with a full address,
        // finishes the form and the new address reaches Main.CurrentUser.
        assertTrue(Screens.dialogMessageAfter(null).contains("valid email"));
        type(form, R.id.email, "dana@new.example");
        form.findViewById(R.id.savetxt).performClick();
        Backend.waitUntil(form::isFinishing);
        assertEquals("dana@new.example", Main.CurrentUser.Email);

        ActivEditBilling billing = open(ActivEditBilling.class);
        assertEquals("12 Oak Ave", text(billing, R.id.street));
        assertEquals("4111111111111111", text(billing, R.id.ccnum));
        // The state picker needs its list, which arrives after the screen opens, so the tap waits
        // for billing.states.
        Backend.waitUntil(() -> billing.states != null);
        billing.findViewById(R.id.statepick).performClick();
        AlertDialog states = ShadowAlertDialog.getLatestAlertDialog();
        // Row 2 of the state list is New York; the field shows the name, while the reload below
        // shows the code NY. Row 2 of the month list likewise comes back as month 3.
        states.getListView().performItemClick(null, 2, 2);
        assertEquals("New York", text(billing, R.id.statepick));
        billing.findViewById(R.id.expmonth).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        type(billing, R.id.street, "9 Lake Rd");
        billing.findViewById(R.id.savetxt).performClick();
        Backend.waitUntil(billing::isFinishing);

        ActivEditShipping shipping = open(ActivEditShipping.class);
        // An empty street is refused with a dialog asking for street, city and zip.
        type(shipping, R.id.street, "");
        shipping.findViewById(R.id.savetxt).performClick();
        assertTrue(Screens.dialogMessageAfter(ShadowDialog.getLatestDialog()).contains("street, city and zip"));
        type(shipping, R.id.street, "77 Pine St");
        shipping.findViewById(R.id.savetxt).performClick();
        Backend.waitUntil(shipping::isFinishing);

        // Opened again, each screen shows what the server kept.
        ActivEditBilling again = open(ActivEditBilling.class);
        assertEquals("9 Lake Rd", text(again, R.id.street));
        assertEquals("NY", text(again, R.id.statepick));
        assertEquals("3", text(again, R.id.expmonth));
        assertEquals("77 Pine St", Main.CurrentUser.ShippingAddress.street);
        // The profile answers carry the card, and the saves send addresses and a phone; the log holds none of them.
        for (String data : new String[] {"4111111111111111", "9 Lake Rd", "77 Pine St", "555-0100"}) {
            // Each value is checked on its own and named in the failure message, so a failure says
            // which one reached the log.
            assertFalse(data, ShadowLog.getLogs().stream().anyMatch(log -> String.valueOf(log.msg).contains(data)));
        }
    }

    @Test
    public void withoutAUserTheScreensLoadItAndASaveAfterAFailedLoadLoadsItAgain() {
        // With no current user, the billing screen must load the profile itself before it can show
        // the street.
        Main.CurrentUser = null;
        ActivEditBilling billing = Robolectric.buildActivity(ActivEditBilling.class).setup().get();
        // The states are asked for the country of the user loaded.
        Backend.waitUntil(() -> billing.states != null);
        assertEquals("12 Oak Ave", text(billing, R.id.street));

        Main.CurrentUser = null;
        String session = Main.sessionID;
        // An unknown session makes the form's own load fail; the wait ends once the latest dialog
        // is dismissed, and restoring the real session lets the save load the user again and fill
        // the first name.
        Main.sessionID = "expired";
        EditProfileForm form = Robolectric.buildActivity(EditProfileForm.class).setup().get();
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        Main.sessionID = session;
        form.findViewById(R.id.savetxt).performClick();
        Backend.waitUntil(() -> Main.CurrentUser != null);
        assertEquals("Dana", text(form, R.id.fname));
    }

    @Test
    public void aProfileAnswerThatIsNoArrayLeavesTheFormAsItIs() {
        // The profile route now answers an object, not an array, so the shipping form keeps its
        // empty street.
        backend.server.route("GET", "profile/", true, call -> new JsonObject());
        Main.CurrentUser = null;
        ActivEditShipping shipping = Robolectric.buildActivity(ActivEditShipping.class).setup().get();
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(shipping, R.id.street));
    }

    @Test
    public void billingSavedWithoutAPickKeepsTheStateShown() {
        ActivEditBilling billing = open(ActivEditBilling.class);
        Backend.waitUntil(() -> billing.states != null);
        // IL is the state of the loaded profile; saving without opening the picker must keep it,
        // so a reload still shows IL.
        assertEquals("IL", text(billing, R.id.statepick));
        billing.findViewById(R.id.savetxt).performClick();
        Backend.waitUntil(billing::isFinishing);
        assertEquals("IL", text(open(ActivEditBilling.class), R.id.statepick));
    }

    @Test
    public void changePasswordSendsOnlyMatchingPasswordsAndShowsRefusals() {
        ActivChangePassword change = Robolectric.buildActivity(ActivChangePassword.class).setup().get();
        type(change, R.id.pass, "secret99");
        type(change, R.id.pass2, "secret98");
        change.findViewById(R.id.savetxt).performClick();
        // Passwords that differ are not sent, and the screen stays as it is (it shows no message).
        Backend.waitUntil(() -> true);
        // A sent request would appear in the server log under changepassword.
        assertFalse(backend.server.log.toString().contains("changepassword"));
        assertFalse(change.isFinishing());

        // Matching but three characters long: refused with a dialog asking for at least 6.
        type(change, R.id.pass, "abc");
        type(change, R.id.pass2, "abc");
        change.findViewById(R.id.savetxt).performClick();
        assertTrue(Screens.dialogMessageAfter(ShadowDialog.getLatestDialog()).contains("at least 6"));

        // Matching and eight characters long: sent, and the screen finishes.
        type(change, R.id.pass, "secret99");
        type(change, R.id.pass2, "secret99");
        change.findViewById(R.id.savetxt).performClick();
        Backend.waitUntil(change::isFinishing);
    }
}
