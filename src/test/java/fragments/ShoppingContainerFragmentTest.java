/*
 * Opens the old shell's shop from menu row 6 and drives it against the backend. A product added
 * from its details screen shows in the cart with a total. A cart row's dialog adds an autoship
 * item, and checkout places the order, returns to Main with the order id and fills the autoship
 * tab. Other tests check that an item reopened from the cart keeps its quantity, and that a
 * checkout is refused when the cart is empty. Each tab is read only after its list has rows, and
 * each started activity is built by hand from the intent the shop asked for.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Valrenor.itworks.ActivShopCheckout;
import com.Valrenor.itworks.ActivShoppingDetails;
import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import utilities.Utilities;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ShoppingContainerFragmentTest {
    @Rule
    public Backend backend = new Backend();
    private Main main;

    @Before
    public void setUp() {
        // Every test starts on the shop. The seed account opens Main, menu row 6 is tapped, and
        // the looper is idled so the shop fragment is in the container.
        main = Screens.oldShellLoggedIn(backend);
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        menu.performItemClick(menu.getAdapter().getView(6, null, menu), 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShoppingContainerFragment shop() {
        return (ShoppingContainerFragment) Screens.shown(main);
    }

    /** The list of the open tab once it has rows. */
    private ListView tab(int id) {
        shop().getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's list is the current child fragment's root view, so it is read only after the
        // click's transaction has run. The wait then covers the rows arriving from the backend.
        ListView list = (ListView) shop().mCurrentFragment.getView();
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private ActivShopCheckout checkout() {
        ActivShopCheckout checkout = Robolectric.buildActivity(ActivShopCheckout.class).setup().get();
        Spinner methods = (Spinner) checkout.findViewById(R.id.spinner1);
        // The checkout fills its method spinner from the backend, so the spinner's adapter being
        // set marks the methods as loaded before any tap.
        Backend.waitUntil(() -> methods.getAdapter() != null);
        return checkout;
    }

    @Test
    public void addToCartThenCheckoutPlacesTheOrderAndShowsAutoship() {
        ListView products = tab(R.id.tab1);
        assertEquals(4, products.getAdapter().getCount());
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        // Robolectric records started intents without launching them, so the details screen is
        // built from the one the product row asked for. Its purchase finishes the screen once the
        // backend has taken the item.
        Activity add = Robolectric.buildActivity(ActivShoppingDetails.class, details).setup().get();
        add.findViewById(R.id.purchasebutton).performClick();
        Backend.waitUntil(add::isFinishing);

        ListView cart = tab(R.id.tab2);
        assertEquals("Greens Blend", text(cart, 0, R.id.title));
        // Row 4 of the cart list is the summary's Total row, not a product.
        assertEquals("Total", text(cart, 4, R.id.summarytitle));
        assertEquals("$45.00", text(cart, 4, R.id.summaryvalue));
        // A tap on the row opens its dialog, which adds one on autoship.
        Screens.tapRow(cart, 0);
        ProductDialogFragment dialog = (ProductDialogFragment) shop().mCurrentFragment.getChildFragmentManager().findFragmentByTag("product");
        dialog.getView().findViewById(R.id.plus2).performClick();
        dialog.getView().findViewById(R.id.buttondone).performClick();
        // Seven rows means the cart list was rebuilt with the autoship item; the count, not a
        // fixed delay, tells when the update arrived.
        Backend.waitUntil(() -> cart.getAdapter().getCount() == 7);

        shop().mCheckoutButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivShopCheckout.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ActivShopCheckout checkout = checkout();
        // The autoship day is picked, then picked again from the list the update answered.
        for (int pick = 0; pick < 2; pick++) {
            LinearLayout summary = (LinearLayout) checkout.findViewById(R.id.shippingoptions);
            // The autoship day is the last row of the shipping options; tapping its value opens a
            // list dialog where item 1 is chosen.
            summary.getChildAt(summary.getChildCount() - 1).findViewById(R.id.value).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            // The progress view going away marks the end of the update call, so the second pick
            // sees the rebuilt summary.
            Backend.waitUntil(() -> checkout.findViewById(R.id.progress).getVisibility() == View.GONE);
        }
        checkout.findViewById(R.id.continueButton).performClick();
        // Waits for the start, since the order is placed over the network before Main is asked
        // for.
        Intent back = Screens.nextActivity(checkout);
        assertEquals(Main.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getStringExtra("msg").startsWith("Your order has been placed.\nOrder ID: "));

        ListView autoship = tab(R.id.tab3);
        assertEquals(2, autoship.getAdapter().getCount());
        // Row 0 of the autoship tab is its summary, and row 1 the item itself.
        assertTrue(text(autoship, 0, R.id.summarytitle).startsWith("Quantity:1 | Next Run: 15th of each month | Total:$34.00"));
        assertEquals("Greens Blend", text(autoship, 1, R.id.title));
        // The old rows show no delete button: nothing in the old shell wires one.
        assertEquals(View.GONE, autoship.getAdapter().getView(1, null, autoship).findViewById(R.id.deletebutton).getVisibility());
        // The checkout's reset took the shop's place, so back leaves the shop for the screen before.
        main.onBackPressed();
        // Idling lets the back press's fragment change run before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.shown(main) instanceof TimeLineFragment);
    }

    @Test
    public void anItemOpenedFromTheCartKeepsItsQuantity() {
        ListView products = tab(R.id.tab1);
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        // The cartitem JSON is rewritten with Quantity 3 and fromcart is set, as if the item had
        // been opened from the cart.
        String item = Utilities.GetJson(details.getStringExtra("cartitem")).put("Quantity", 3).toString();
        Activity update = Robolectric.buildActivity(ActivShoppingDetails.class,
                details.putExtra("fromcart", true).putExtra("cartitem", item)).setup().get();
        // The quantity is shown in two digits, so 3 reads 03.
        assertEquals("03", ((TextView) update.findViewById(R.id.qtytext)).getText().toString());
        update.findViewById(R.id.purchasebutton).performClick();
        Backend.waitUntil(update::isFinishing);
        assertTrue(text(tab(R.id.tab2), 0, R.id.qty).startsWith("Qty: 3"));
    }

    @Test
    public void anEmptyCartIsRefused() {
        // A checkout whose cart did not load has no method to send, so its button sends nothing.
        String session = Main.sessionID;
        // The real session is saved first and restored before the second checkout, so that
        // checkout and later tests use a valid one.
        Main.sessionID = "expired";
        ActivShopCheckout unloaded = Robolectric.buildActivity(ActivShopCheckout.class).setup().get();
        Backend.waitUntil(() -> unloaded.findViewById(R.id.progress).getVisibility() == View.GONE);
        unloaded.findViewById(R.id.continueButton).performClick();
        assertTrue(unloaded.findViewById(R.id.continueButton).isEnabled());
        Main.sessionID = session;
        ActivShopCheckout checkout = checkout();
        checkout.findViewById(R.id.continueButton).performClick();
        // The refusal comes back from the backend, so the test waits for a dialog before reading
        // its message.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The save is refused; the alert shows the answer as it came.
        assertTrue(Screens.dialogMessage().contains("Your cart is empty."));
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }
}
