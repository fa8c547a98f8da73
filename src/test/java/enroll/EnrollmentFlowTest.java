/*
 * Walks the old shell's enrollment screens under Robolectric against the Backend rule, from Main's
 * side menu through type, kit, product, form, cart, card and success screens. The helpers click
 * views or list rows and then drain the main looper. They wait with Backend.waitUntil for the
 * lists, popups and dialogs filled from backend answers, and take each newly started activity
 * through Screens.startNext. State passes through the statics Main.enrollobj, Main.sessionID and
 * Main.CustomerId. What the server received is read back from the session's recorded enrollments,
 * from its request log, or from request bodies caught on the Volley queue. The tests cover the
 * retail, distributor and loyal customer paths, expired sessions, form validation and the two cart
 * behaviours.
 */
package enroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Valrenor.itworks.ActivRequiredEnrollProducts;
import com.Valrenor.itworks.Global;
import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.Valrenor.itworks.TrainingHome;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;
import objects.EnrollObject;
import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class EnrollmentFlowTest {
    @Rule
    public Backend backend = new Backend();
    private BackendServer.Session session;
    private Main main;

    @Before
    public void setUp() {
        // Set before the shell is built; the session is then looked up by the Main.sessionID that
        // login produced, so recorded() can read what the server stored.
        Main.CustomerId = "1001";
        main = Screens.oldShellLoggedIn(backend);
        session = backend.server.sessions.get(Main.sessionID);
    }

    private static void idle() {
        // Runs posted work such as activity starts and dialog shows, so the next check sees their
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(ListView list, int row) {
        // The wait needs the adapter to exist and hold more than row items, because lists fill
        // only after backend answers.
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void pickItem(int item) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be a platform AlertDialog or a support v7 one, and both expose
        // their choices as a ListView.
        ListView list = d instanceof AlertDialog ? ((AlertDialog) d).getListView()
                : ((android.support.v7.app.AlertDialog) d).getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        idle();
    }

    /** Main's side menu → Enroll → United States, English → the enrollment types. */
    private ActivEnrollType types() {
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        // Menu row 5 opens the enrollment country list.
        menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
        idle();
        clickRow((ListView) Screens.shown(main).getView().findViewById(R.id.lv_countries), 0);
        // The first choice of the dialog that follows sets country US and country type 1 on
        // Main.enrollobj.
        pickItem(0);
        assertEquals("US", Main.enrollobj.EnrollCountry);
        assertEquals(1, Main.enrollobj.EnrollCountryType);
        return Screens.startNext(main, ActivEnrollType.class);
    }

    /** The enrollment types, and picks one. */
    private ActivEnrollType chooseType(int row) {
        ActivEnrollType types = types();
        clickRow((ListView) types.findViewById(R.id.listView1), row);
        return types;
    }

    /** Puts `qty` of product `row` of the first page in the cart. */
    private static void addProduct(TrainingHome home, int row, int qty) {
        // The product list is a fragment added after TrainingHome starts, and that fragment's root
        // view is the list clicked next.
        Backend.waitUntil(() -> !home.getSupportFragmentManager().getFragments().isEmpty());
        clickRow((ListView) home.getSupportFragmentManager().getFragments().get(0).getView(), row);
        // Each plus click adds one, so qty clicks give qty items; in the retail test, two of row 0
        // at $39 plus $6 shipping make the $84 total.
        for (int i = 0; i < qty; i++)
            click(home, R.id.plus);
        click(home, R.id.buttondone);
    }

    private static void fillForm(ActivEnrollForm form, int birthYear) {
        type(form, R.id.fname, "Nora");
        type(form, R.id.lname, "New");
        type(form, R.id.phone, "5555550199");
        type(form, R.id.email, "nora.new@mail.example");
        type(form, R.id.username, "noranew");
        type(form, R.id.ssn, "123456789");
        type(form, R.id.password, "secret1");
        type(form, R.id.password2, "secret1");
        type(form, R.id.m_address, "1 Main St");
        type(form, R.id.m_city, "Austin");
        type(form, R.id.m_zip, "73301");
        // Only the year varies; updateDate uses month 0, so the birth date is January 1 of
        // birthYear.
        click(form, R.id.datepick);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(birthYear, 0, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickState(ActivEnrollForm form) {
        // The state picker gets its click listener only after the states load, and clicking
        // earlier would do nothing.
        Backend.waitUntil(() -> form.findViewById(R.id.statepick).hasOnClickListeners());
        click(form, R.id.statepick);
        // Item 1 of the state list ends up as "TX" in the retail test's recorded address.
        pickItem(1);
    }

    /** Accepts the terms on screen, then pays on the card screen; returns the success screen. */
    private ActivEnrollSuccess pay(ActivEnrollCard card, String total) {
        LinearLayout lines = (LinearLayout) card.findViewById(R.id.shippingoptions);
        // The total is the fourth line, child 3, and the lines appear only after the server
        // answers.
        Backend.waitUntil(() -> lines.getChildCount() >= 4);
        assertEquals(total, ((TextView) lines.getChildAt(3).findViewById(R.id.value)).getText().toString());
        type(card, R.id.cname, "Nora New");
        type(card, R.id.cnumber, "4111111111111111");
        type(card, R.id.ccv, "123");
        type(card, R.id.expiresmonth, "12");
        type(card, R.id.expiresyear, "2030");
        // Clicking tabs with the card fields filled submits the payment, and the success screen is
        // started afterwards.
        click(card, R.id.tabs);
        ActivEnrollSuccess success = Screens.startNext(card, ActivEnrollSuccess.class);
        // The success screen shows the account number returned by the backend, which must begin
        // with "C".
        assertTrue(((TextView) success.findViewById(R.id.account)).getText().toString().startsWith("Account #C"));
        return success;
    }

    @SuppressWarnings("unchecked")
    private JsonObject recorded() {
        // The backend session keeps each posted enrollment, and exactly one must have been sent.
        List<JsonObject> enrollments = (List<JsonObject>) session.data.get("enrollments");
        assertEquals(1, enrollments.size());
        return enrollments.get(0);
    }

    private ActivEnrollCard acceptTerms(ActivEnrollForm form) {
        // The terms popup shows after continue is pressed; okpopup accepts the terms, and the card
        // screen starts.
        Backend.waitUntil(() -> form.findViewById(R.id.popup).getVisibility() == View.VISIBLE);
        click(form, R.id.okpopup);
        return Screens.startNext(form, ActivEnrollCard.class);
    }

    @Test
    public void retailCustomerEnrollsWithProductsFromTheCatalogue() {
        ActivEnrollType types = chooseType(0);
        TrainingHome home = Screens.startNext(types, TrainingHome.class);
        // Continuing with an empty cart is refused before any product has been added.
        click(home, R.id.buttoncontinue);
        assertEquals("Please select a product.", Screens.dialogMessage());
        addProduct(home, 0, 2);
        click(home, R.id.buttoncontinue);
        ActivEnrollForm form = Screens.startNext(home, ActivEnrollForm.class);
        // For this type the form keeps the account info section hidden.
        assertEquals(View.GONE, form.findViewById(R.id.accountinfoholder).getVisibility());
        fillForm(form, 1980);
        pickState(form);
        click(form, R.id.continue_button);
        ActivEnrollCard card = acceptTerms(form);
        pay(card, "$84.00");
        JsonObject e = recorded();
        // Row 0 of the type list is recorded as EnrollmentType 3.
        assertEquals(3, e.getAsJsonObject("Enrollment").get("EnrollmentType").getAsInt());
        assertEquals(84.0, e.get("Total").getAsDouble(), 0.001);
        assertEquals("TX", e.getAsJsonObject("Enrollment").getAsJsonArray("Addresses").get(0).getAsJsonObject().get("State").getAsString());
    }

    @Test
    public void distributorEnrollsWithAKitAndAPickedAddress() {
        // Row 1, the distributor type, goes to the kit list before the products.
        ActivEnrollType types = chooseType(1);
        ActivEnrollKit kits = Screens.startNext(types, ActivEnrollKit.class);
        clickRow((ListView) kits.findViewById(R.id.listView1), 0);
        TrainingHome home = Screens.startNext(kits, TrainingHome.class);
        addProduct(home, 1, 1);
        // Two Protein Shakes on the autoship as well.
        clickRow((ListView) home.getSupportFragmentManager().getFragments().get(0).getView(), 1);
        // plus2 raises the autoship quantity, which is kept apart from the quantity set with plus.
        click(home, R.id.plus2);
        click(home, R.id.plus2);
        click(home, R.id.buttondone);
        click(home, R.id.buttoncontinue);
        ActivEnrollForm form = Screens.startNext(home, ActivEnrollForm.class);
        fillForm(form, 1980);
        // radio0 is recorded as Gender 1.
        click(form, R.id.radio0);
        click(form, R.id.continue_button);
        // No state picked: the server offers one address for each state.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        // The first suggestion is the California address: it is stored on the form as m_state and
        // sent as "CA".
        pickItem(0);
        assertEquals("California", Main.enrollobj.m_state);
        ActivEnrollCard card = acceptTerms(form);
        // Business kit $149 + Protein Shake $45 + standard shipping $6.
        ActivEnrollSuccess success = pay(card, "$200.00");
        // The autoship line counts the autoship quantity: 2 x $40.
        assertEquals("$80.00", ((TextView) ((LinearLayout) card.findViewById(R.id.shippingoptions)).getChildAt(4)
                .findViewById(R.id.value)).getText().toString());
        // The website on the success screen carries the username that fillForm typed.
        assertTrue(((TextView) success.findViewById(R.id.website)).getText().toString().contains("noranew.shop.example"));
        JsonObject e = recorded().getAsJsonObject("Enrollment");
        assertEquals(1, e.get("Gender").getAsInt());
        // The chosen kit goes first among the enrollment products.
        assertEquals("K100", e.getAsJsonArray("EnrollmentProducts").get(0).getAsJsonObject().get("ItemCode").getAsString());
        assertEquals("CA", e.getAsJsonArray("Addresses").get(0).getAsJsonObject().get("State").getAsString());
    }

    @Test
    public void loyalCustomerAcceptsTermsPicksAKitAndSkipsTheFormTerms() {
        ActivEnrollType types = chooseType(2);
        // For the loyal type the terms popup appears on the type screen itself, before the
        // required products screen.
        Backend.waitUntil(() -> types.findViewById(R.id.popup).getVisibility() == View.VISIBLE);
        click(types, R.id.okpopup);
        ActivRequiredEnrollProducts required = Screens.startNext(types, ActivRequiredEnrollProducts.class);
        Backend.waitUntil(() -> ((ListView) required.findViewById(R.id.lvRequiredProducts)).getAdapter() != null);
        // Continuing without picking a row, once the kit list has loaded, still sets the loyal kit
        // to P100.
        click(required, R.id.tabs);
        assertEquals("P100", Main.enrollobj.loyalkit.getString("ItemCode"));
        TrainingHome home = Screens.startNext(required, TrainingHome.class);
        // Product 1 and then product 0, one of each: Protein Shake $45 and Greens Blend $39.
        addProduct(home, 1, 1);
        addProduct(home, 0, 1);
        click(home, R.id.buttoncontinue);
        ActivEnrollForm form = Screens.startNext(home, ActivEnrollForm.class);
        // The kit shows below the cart's rows; a tap on it opens no product to edit.
        click(form, R.id.cart_btn);
        ActivEnrollCart cart = Screens.startNext(form, ActivEnrollCart.class);
        // Row 2 follows the two product rows and is the kit, and clicking it must leave the edit
        // popup hidden.
        clickRow((ListView) cart.findViewById(R.id.listView1), 2);
        assertEquals(View.GONE, cart.findViewById(R.id.popup).getVisibility());
        fillForm(form, 1980);
        // The listener on the app's Volley queue keeps the UTF-8 body of every enrollment/validate
        // request, so the kit count can be checked in it.
        List<String> validated = new ArrayList<>();
        ((Global) form.getApplication()).getVolleyQueue().addRequestFinishedListener(r -> {
            if (r.getUrl().endsWith("enrollment/validate"))
                validated.add(new String(((JsonRequest<?>) r).getBody(), StandardCharsets.UTF_8));
        });
        click(form, R.id.continue_button);
        // No state picked: a picked suggestion sends the enrollment to be checked.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        pickItem(0);
        ActivEnrollCard card = Screens.startNext(form, ActivEnrollCard.class);
        // The check got the kit once, whatever the number of products.
        assertEquals(2, validated.get(0).split("\"P100\"", -1).length);
        // Protein Shake $45 + Greens Blend $39 + standard shipping $6; the kit goes on the autoship.
        pay(card, "$90.00");
        // Row 2 of the type list is recorded as EnrollmentType 5.
        JsonObject e = recorded().getAsJsonObject("Enrollment");
        assertEquals(5, e.get("EnrollmentType").getAsInt());
    }

    @Test
    public void failedLoyalTermsAndKitListsHideTheProgressAndSaySo() {
        ActivEnrollType types = types();
        // With this session id the backend answers with the session-expired message, so both the
        // loyal terms load and the kit list load fail.
        Main.sessionID = "expired";
        clickRow((ListView) types.findViewById(R.id.listView1), 2);
        // After the failure the type screen must hide its progress view and report the error.
        Backend.waitUntil(() -> types.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(Screens.dialogMessage().contains("Your session has expired."));
        // Row 1 still opens the kit screen, whose own load then fails in the same way.
        clickRow((ListView) types.findViewById(R.id.listView1), 1);
        ActivEnrollKit kits = Screens.startNext(types, ActivEnrollKit.class);
        Backend.waitUntil(() -> kits.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(Screens.dialogMessage().contains("Your session has expired."));
    }

    @Test
    public void formWithoutAnEnrollmentClosesAndThePausedSuccessScreenStays() {
        // Without an enrollment object the form finishes during create, and a fresh object is put
        // back right after create, before the check.
        Main.enrollobj = null;
        ActivEnrollForm form = Robolectric.buildActivity(ActivEnrollForm.class).create().get();
        Main.enrollobj = new EnrollObject();
        assertTrue(form.isFinishing());
        // A call or the screen turning off pauses the success screen: the app stays where it is.
        ActivEnrollSuccess success = Robolectric.buildActivity(ActivEnrollSuccess.class,
                new Intent().putExtra("msg", "{\"EnrolleeCustomerKey\":\"C7001\"}")).setup().pause().get();
        // Pausing must start no other activity.
        assertNull(shadowOf(success).getNextStartedActivity());
    }

    @Test
    public void continueWithoutTheKitsLoadedAsksForOne() {
        Main.sessionID = "expired";
        ActivRequiredEnrollProducts required = Robolectric.buildActivity(ActivRequiredEnrollProducts.class).setup().get();
        // With the session expired the kit list cannot load, and the test goes on only once the
        // latest dialog is no longer showing.
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Continuing with no kits loaded brings up the select-a-product message.
        click(required, R.id.tabs);
        assertEquals("Please select a product.", Screens.dialogMessage());
    }

    /** A distributor's path to the form, with a kit and one product in the cart. */
    private ActivEnrollForm distributorForm(ActivEnrollKit[] kits, TrainingHome[] home) {
        // The one-element arrays hand the kit and home activities back to the caller, which relays
        // results through them.
        kits[0] = Screens.startNext(chooseType(1), ActivEnrollKit.class);
        clickRow((ListView) kits[0].findViewById(R.id.listView1), 0);
        home[0] = Screens.startNext(kits[0], TrainingHome.class);
        addProduct(home[0], 0, 1);
        click(home[0], R.id.buttoncontinue);
        return Screens.startNext(home[0], ActivEnrollForm.class);
    }

    @Test
    public void formNeedsItsFieldsAndAnAdult() {
        ActivEnrollForm form = distributorForm(new ActivEnrollKit[1], new TrainingHome[1]);
        click(form, R.id.continue_button);
        // With every field empty, each missing field adds its own message line, in this order.
        assertEquals("Please enter the first name.\nPlease enter the last name.\nPlease enter the phone number.\n"
                + "Please enter the email address.\nPlease enter the tax ID.\nPlease enter the date of birth.\n"
                + "Please enter a website name.\nPlease enter a password.\nPlease enter the main address.",
                Screens.dialogMessage());
        // Age is this year minus the birth year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Age is year minus (year - 17), which is 17, under the limit of 18; together with the
        // mismatched passwords, this gives two messages.
        fillForm(form, year - 17);
        type(form, R.id.password2, "other");
        click(form, R.id.continue_button);
        assertEquals("You must be at least 18 years old to enroll.\nThe passwords do not match.",
                Screens.dialogMessage());
        // Validation errors must stop the form before any address check reaches the server.
        assertFalse(backend.server.log.contains("POST /address/verify"));
        // year - 18 gives age 18, the lowest age accepted.
        fillForm(form, year - 18);
        click(form, R.id.continue_button);
        // The form goes on to the address check; the test ends once its answer offers the addresses.
        Backend.waitUntil(() -> backend.server.log.contains("POST /address/verify")
                && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
    }

    @Test
    public void distributorCartNeedsAProductAndModifyKitReturnsToTheKits() {
        ActivEnrollKit[] kits = new ActivEnrollKit[1];
        TrainingHome[] home = new TrainingHome[1];
        ActivEnrollForm form = distributorForm(kits, home);
        click(form, R.id.cart_btn);
        ActivEnrollCart cart = Screens.startNext(form, ActivEnrollCart.class);
        ListView rows = (ListView) cart.findViewById(R.id.listView1);
        // In this cart row 1 is the product and row 0 is the kit.
        clickRow(rows, 1);
        // minus takes the single product down to zero, leaving only the kit.
        click(cart, R.id.minus);
        click(cart, R.id.buttondoneholder);
        // The kit alone is not enough.
        assertEquals("Please select a product.", Screens.dialogMessage());
        // When the order is refused, the edit popup stays open.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.popup).getVisibility());
        // One more of the product makes the order acceptable, and the popup closes.
        click(cart, R.id.plus);
        click(cart, R.id.buttondoneholder);
        assertEquals(View.GONE, cart.findViewById(R.id.popup).getVisibility());

        // Clicking the kit row opens a dialog, and its positive button finishes the cart with
        // result code Main.enrollkitcode.
        clickRow(rows, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Activity child = cart;
        // Each result is relayed by hand from cart to form, form to home, and home to the kit
        // list; every child must finish with the same code, so the code travels back to the kit
        // list, which stays open.
        for (Activity parent : new Activity[] {form, home[0], kits[0]}) {
            assertTrue(child.isFinishing());
            assertEquals(Main.enrollkitcode, shadowOf(child).getResultCode());
            shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
            idle();
            child = parent;
        }
        assertFalse(kits[0].isFinishing());
        // Back at the kit list, the first cart row's quantity stands at zero.
        assertEquals(0, Main.enrollobj.cart.get(0).qty);
    }

    @Test
    public void retailCartRejectsAnEmptyOrderAndThePlainCartDropsEmptyRows() {
        TrainingHome home = Screens.startNext(chooseType(0), TrainingHome.class);
        addProduct(home, 0, 1);
        click(home, R.id.buttoncontinue);
        ActivEnrollForm form = Screens.startNext(home, ActivEnrollForm.class);
        click(form, R.id.cart_btn);
        // Opened from the form, the cart checks the order when it is finished.
        ActivEnrollCart checking = Screens.startNext(form, ActivEnrollCart.class);
        clickRow((ListView) checking.findViewById(R.id.listView1), 0);
        click(checking, R.id.minus);
        click(checking, R.id.buttondoneholder);
        assertEquals("Please select a product.", Screens.dialogMessage());
        // The cart screen TrainingHome opens does not check: the empty row goes.
        click(home, R.id.cart_btn);
        // Opened from TrainingHome, the cart checks nothing and drops the zero-quantity row from
        // both its list and Main.enrollobj.cart.
        ActivEnrollCart plain = Screens.startNext(home, ActivEnrollCart.class);
        assertEquals(0, ((ListView) plain.findViewById(R.id.listView1)).getAdapter().getCount());
        assertTrue(Main.enrollobj.cart.isEmpty());
    }
}
