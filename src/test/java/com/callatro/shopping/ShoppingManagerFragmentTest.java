/*
 * Robolectric tests for the first shopping flow, ShoppingManagerFragment in a logged-in
 * MainActivity, run against the fake Backend server. The helpers share the main and manager
 * fields. open sets both; recreate swaps manager for a new instance restored from the old one's
 * saved state; child, tapRow and click act on the manager's current child screen. The tests cover
 * browsing and a full order, the enrollment cart's minimum volume and maximum purchase, screens
 * kept across recreation, and product rows reused by list adapters.
 */
package com.callatro.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.MainActivity;
import com.callatro.enrollment.fragments.EnrollmentFormFragment;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.prospector.R;
import com.callatro.timeline.TimeLineFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ShoppingManagerFragmentTest {
    @Rule
    public Backend backend = new Backend();

    private MainActivity main;
    private ShoppingManagerFragment manager;

    /** Logs in and opens the shop in MainActivity as the program's own calls do. */
    private void open(ShoppingConfig config) {
        main = Screens.loggedIn();
        manager = ShoppingManagerFragment.newInstance(config);
        main.replaceFragmentNoBackstack(manager);
        Backend.waitUntil(() -> manager.getView() != null);
    }

    /** Makes the shop again from its saved state, as the system does after a rotation; returns its child screen. */
    private Fragment recreate() {
        // The old instance's state is saved before it is replaced. The new instance gets a
        // default, empty config, so the screen it shows must come from that state.
        Fragment.SavedState state = main.getSupportFragmentManager().saveFragmentInstanceState(manager);
        manager = ShoppingManagerFragment.newInstance(new ShoppingConfig.Builder().build());
        manager.setInitialSavedState(state);
        main.replaceFragmentNoBackstack(manager);
        Backend.waitUntil(() -> manager.getView() != null);
        // Called only for its wait, so the restored child exists before it is looked up.
        child();
        return manager.getChildFragmentManager().findFragmentById(R.id.shopping_manager_container);
    }

    private View child() {
        // Blocks until the container holds a fragment; the view returned is that fragment's view,
        // whatever it is at that moment.
        Backend.waitUntil(() -> manager.getChildFragmentManager().findFragmentById(R.id.shopping_manager_container) != null);
        Fragment f = manager.getChildFragmentManager().findFragmentById(R.id.shopping_manager_container);
        return f.getView();
    }

    /** Taps a row of the shown list once it has loaded. */
    private void tapRow(int position) {
        final ListView list = (ListView) child().findViewById(R.id.listView);
        // Waits until the list has at least position + 1 rows, so the row being tapped exists.
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, 0);
        Backend.waitUntil(() -> true);
    }

    private void click(int id) {
        child().findViewById(id).performClick();
        Backend.waitUntil(() -> true);
    }

    private String alertMessage() {
        // Robolectric keeps the most recent alert dialog; its message is what the enrollment test
        // compares.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void browseAddToCartAndPlaceAnOrderInMainActivity() {
        open(new ShoppingConfig.Builder().build());
        tapRow(0); // Wellness
        tapRow(0); // Greens Blend, $39.00, 30 BV
        assertNotNull(child().findViewById(R.id.buttondone));
        main.onBackPressed(); // back pops the product, the shop stays
        Backend.waitUntil(() -> child().findViewById(R.id.buttondone) == null);
        assertTrue(Screens.shown(main) == manager);

        // Greens Blend is opened again, and two plus taps take its quantity from 0 to 2.
        tapRow(0);
        click(R.id.plus);
        click(R.id.plus);
        click(R.id.buttondone);
        TextView badge = (TextView) manager.getView().findViewById(R.id.textViewShoppingCartCount);
        Backend.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The badge counts the two units.
        assertEquals("2", badge.getText().toString());

        manager.getView().findViewById(R.id.shopping_cart_button).performClick();
        Backend.waitUntil(() -> child().findViewById(R.id.checkoutbutton) != null
                && child().findViewById(R.id.checkoutbutton).getVisibility() == View.VISIBLE);
        // Checkout leads to a summary, which must have content before continue is tapped.
        click(R.id.checkoutbutton);
        Backend.waitUntil(() -> child().findViewById(R.id.summaryview) != null
                && ((android.view.ViewGroup) child().findViewById(R.id.summaryview)).getChildCount() > 0);
        click(R.id.continueButton);
        // Continue places the order, and the activity moves on to the timeline.
        Backend.waitUntil(() -> Screens.shown(main) instanceof TimeLineFragment);

        List<JsonObject> orders = (List<JsonObject>) backend.server.sessions
                .get(MainActivity.currentUser.sessionId).data.get("orders");
        // The server's first order totals 2 × 39.00 plus a further 6.00; its volume is 2 × 30 =
        // 60.
        assertEquals(2 * 39.0 + 6.0, orders.get(0).get("Total").getAsDouble(), 0.001);
        assertEquals(60, orders.get(0).get("BusinessVolume").getAsInt());
        // A fragment tagged shoppingSuccess is left in the activity after the order.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("shoppingSuccess"));
    }

    @Test
    public void enrollmentCartKeepsToItsLimitsAndMinimumVolume() {
        // The Enrollment singleton is cleared first, so it holds only this test's products when
        // the size is checked.
        Enrollment.getInstance().clearData();
        // Minimum 50 BV and at most $100, each with the message its alert must show.
        open(new ShoppingConfig.Builder().setIsEnrollShopping(true).setEnrollType(3).setLanguage("en-US")
                .setMinVolume(50, "Choose at least 50 BV.").setMaxPurchase(100, "At most $100.").build());
        tapRow(0); // Wellness
        tapRow(0); // Greens Blend, $39.00, 30 BV
        // One plus gives quantity 1, 30 BV, which is under the 50 minimum, so checkout shows that
        // alert.
        click(R.id.plus);
        click(R.id.buttondone);
        click(R.id.checkoutbuttonenroll);
        assertEquals("Choose at least 50 BV.", alertMessage());

        // Two plus taps ask for 2 × 45 = 90; with 39 already in the cart, that passes $100.
        tapRow(1); // Protein Shake, $45.00, 35 BV
        click(R.id.plus);
        click(R.id.plus);
        click(R.id.buttondone); // 39 + 90 is over the limit: it stays out
        assertEquals("At most $100.", alertMessage());
        // The rejected product is not added, so only Greens Blend is in the cart.
        assertEquals(1, manager.getEnrollCart().size());

        // One minus brings it to 1; 39 + 45 = 84 is within the limit, so it is added.
        click(R.id.minus);
        click(R.id.buttondone);
        assertEquals(2, manager.getEnrollCart().size());
        click(R.id.checkoutbuttonenroll); // 65 BV
        // The enrollment cart's products are handed to the Enrollment singleton, and the form is
        // shown.
        assertTrue(Screens.shown(main) instanceof EnrollmentFormFragment);
        assertEquals(2, Enrollment.getInstance().products.size());
    }

    @Test
    public void aRecreatedShopKeepsItsScreenAndItsTapsWork() {
        // Each recreate checks that the restored child is the same kind of screen as before, and
        // the taps after it check that the restored screen still responds.
        open(new ShoppingConfig.Builder().build());
        tapRow(0); // Wellness
        assertTrue(recreate() instanceof ShoppingFragment);
        tapRow(0); // the recreated list opens Greens Blend
        assertTrue(recreate() instanceof ProductDialogFragment);
        click(R.id.plus);
        click(R.id.buttondone);
        TextView badge = (TextView) manager.getView().findViewById(R.id.textViewShoppingCartCount);
        // The badge reads 1 and the product screen has closed, leaving the restored list shown.
        Backend.waitUntil(() -> "1".equals(badge.getText().toString()) && child().findViewById(R.id.buttondone) == null);
        tapRow(1); // the restored list opens Protein Shake
        assertNotNull(child().findViewById(R.id.buttondone));

        manager.getView().findViewById(R.id.shopping_cart_button).performClick();
        Backend.waitUntil(() -> child().findViewById(R.id.checkoutbutton) != null);
        // The cart screen survives recreation, and its checkout button becomes visible again.
        assertTrue(recreate() instanceof CartFragment);
        Backend.waitUntil(() -> child().findViewById(R.id.checkoutbutton).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRecycledProductRowShowsNoneOfThePreviousProductsText() throws Exception {
        Product full = new Product();
        full.name = "Greens Blend";
        full.text = "Daily greens";
        Product bare = new Product();
        bare.name = "Protein Shake";
        bare.text = null;
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ProductsAdapter adapter = new ProductsAdapter(RuntimeEnvironment.getApplication(), R.layout.list_item_shopping_product, new ArrayList<>(Arrays.asList(full, bare)));
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) row.findViewById(R.id.desc)).getText().toString());

        // Same check for the JSON-backed adapter, whose second row also has a null price; the sku
        // must still show P2.
        JSONArray rows = new JSONArray("[{\"Name\":\"Greens Blend\",\"PriceFormatted\":\"$39.00\",\"Text\":\"Daily greens\",\"ItemCode\":\"P1\"},"
                + "{\"Name\":\"Protein Shake\",\"PriceFormatted\":null,\"Text\":null,\"ItemCode\":\"P2\"}]");
        shoppinglistadapter list = new shoppinglistadapter(RuntimeEnvironment.getApplication(), R.layout.list_shop_item, rows);
        row = list.getView(1, list.getView(0, null, null), null);
        assertEquals("P2", ((TextView) row.findViewById(R.id.sku)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.desc)).getText().toString());
    }
}
