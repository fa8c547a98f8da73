/*
 * Robolectric tests for the second shopping flow, run in a logged-in MainActivity against the fake
 * Backend server. ShoppingManagerFragment2 holds one child screen in its container, and child()
 * reads the current one: the tabbed catalog, a product's details or the cart. The first test goes
 * from a category tab to a product, through the quantity dialog's cancel and confirm, then to the
 * cart and its delete. At each step it checks the server's cart map and the cart badge. The second
 * test checks that a catalog screen made with no arguments still loads all three tabs.
 */
package com.callatro.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.MainActivity;
import com.callatro.prospector.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ShoppingManagerFragment2Test {
    @Rule
    public Backend backend = new Backend();

    /**
     * Set by each test before child() or chooseQuantity runs.
     */
    private ShoppingManagerFragment2 manager;

    private Fragment child() {
        return manager.getChildFragmentManager().findFragmentById(R.id.shopping_manager_container);
    }

    /** Opens the quantity dialog of the shown product, picks a quantity and taps the button. */
    private void chooseQuantity(int quantity, int button) {
        Fragment details = child();
        // The details screen's done button opens the quantity dialog as a child fragment tagged
        // quantity.
        details.getView().findViewById(R.id.buttondone).performClick();
        Backend.waitUntil(() -> details.getChildFragmentManager().findFragmentByTag("quantity") != null);
        ProductDialogFragment2.QuantityDialogFragment dialog = (ProductDialogFragment2.QuantityDialogFragment)
                details.getChildFragmentManager().findFragmentByTag("quantity");
        // Spinner positions start at 0, so quantity 3 is position 2.
        dialog.mSpinner.setSelection(quantity - 1);
        dialog.getView().findViewById(button).performClick();
        Backend.waitUntil(() -> true);
    }

    @Test
    public void aTabShowsItsGridAndTheQuantityDialogFillsTheCart() {
        MainActivity main = Screens.loggedIn();
        manager = ShoppingManagerFragment2.newInstance(new ShoppingConfig.Builder().build());
        main.replaceFragmentNoBackstack(manager);
        Backend.waitUntil(() -> manager.getView() != null);
        // computeIfAbsent stores an empty map under cart if the session has none, so later reads
        // look at the map the session holds.
        @SuppressWarnings("unchecked")
        Map<String, int[]> cart = (Map<String, int[]>) backend.server.sessions.get(MainActivity.currentUser.sessionId)
                .data.computeIfAbsent("cart",
                k -> new java.util.LinkedHashMap<String, int[]>());

        // one tab a category; the second one's grid holds its product
        Backend.waitUntil(() -> child() != null && child().getView() != null
                && ((TabLayout) child().getView().findViewById(R.id.tabLayout)).getTabCount() == 3);
        // One tab per category, three in all; index 1 is Starter Packs.
        TabLayout tabs = (TabLayout) child().getView().findViewById(R.id.tabLayout);
        assertEquals("Starter Packs", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        ViewPager pager = (ViewPager) child().getView().findViewById(R.id.pager);
        Backend.waitUntil(() -> pager.getCurrentItem() == 1);
        // The pager adapter's item 1 is the fragment whose view is this tab's grid.
        GridView grid = (GridView) ((ShoppingFragment2.ShoppingFragmentPagerAdapter) pager.getAdapter())
                .getItem(1).getView();
        assertEquals(1, grid.getCount());
        assertEquals("P100", ((Product) grid.getItemAtPosition(0)).itemCode);
        // Tapping position 0 should swap the container's child for the product details.
        grid.performItemClick(null, 0, 0);
        Backend.waitUntil(() -> child() instanceof ProductDialogFragment2);

        // cancel leaves the cart as it was
        chooseQuantity(2, R.id.cancel);
        // Cancel with quantity 2 must leave the cart empty and the details still shown.
        assertTrue(cart.isEmpty());
        assertTrue(child() instanceof ProductDialogFragment2);

        // Confirm with quantity 3 should store 3 under P100, show 3 on the badge and return to the
        // catalog.
        chooseQuantity(3, R.id.confirm);
        TextView badge = (TextView) manager.getView().findViewById(R.id.imageViewRight);
        Backend.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
        assertEquals(3, cart.get("P100")[0]);
        assertTrue(child() instanceof ShoppingFragment2);

        // the cart lists the item over its summary, and its delete takes it out and the badge down
        manager.getView().findViewById(R.id.shopping_cart_button).performClick();
        Backend.waitUntil(() -> child() instanceof CartFragment2 && child().getView() != null
                && ((ListView) child().getView().findViewById(R.id.list_lineitems)).getAdapter() != null);
        ListView list = (ListView) child().getView().findViewById(R.id.list_lineitems);
        // Row 0 is built straight from the adapter to read its title and reach its delete button.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Starter Pack", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Rows after the first are the summary; their count is kept so that, after the delete,
        // only they should remain.
        int summaryRows = list.getAdapter().getCount() - 1;
        row.findViewById(R.id.deletebutton).performClick();
        // The delete must empty the server cart, drop the line-item row and set the badge to GONE.
        Backend.waitUntil(() -> cart.isEmpty() && list.getAdapter().getCount() == summaryRows
                && badge.getVisibility() == View.GONE);
    }

    @Test
    public void aShoppingViewTheSystemRecreatedLoadsItsTabs() {
        MainActivity main = Screens.loggedIn();
        manager = ShoppingManagerFragment2.newInstance(new ShoppingConfig.Builder().build());
        main.replaceFragmentNoBackstack(manager);
        Backend.waitUntil(() -> manager.getView() != null);
        manager.replaceFragmentNoBackstack(new ShoppingFragment2()); // as the system makes it again
        // The manager now shows a ShoppingFragment2 built with no arguments, and its tabs must
        // still come to three.
        Backend.waitUntil(() -> child() instanceof ShoppingFragment2 && child().getView() != null
                && ((TabLayout) child().getView().findViewById(R.id.tabLayout)).getTabCount() == 3);
    }
}
