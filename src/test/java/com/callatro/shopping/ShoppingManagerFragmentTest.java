package com.callatro.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.enrollment.fragments.EnrollmentFormFragment;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.prospector.R;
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
import testsupport.ShoppingHost;

@RunWith(RobolectricTestRunner.class)
public class ShoppingManagerFragmentTest {
    @Rule
    public Backend backend = new Backend();

    private ShoppingHost host;
    private ShoppingManagerFragment manager;

    private void open(ShoppingConfig config) {
        host = ShoppingHost.open(backend);
        manager = ShoppingManagerFragment.newInstance(config);
        host.show(manager);
    }

    private View child() {
        Backend.waitUntil(() -> manager.getChildFragmentManager().findFragmentById(R.id.shopping_manager_container) != null);
        Fragment f = manager.getChildFragmentManager().findFragmentById(R.id.shopping_manager_container);
        return f.getView();
    }

    /** Taps a row of the shown list once it has loaded. */
    private void tapRow(int position) {
        final ListView list = (ListView) child().findViewById(R.id.listView);
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, 0);
        Backend.waitUntil(() -> true);
    }

    private void click(int id) {
        child().findViewById(id).performClick();
        Backend.waitUntil(() -> true);
    }

    private String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void pick(int button, int item) {
        click(button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
    }

    @Test
    public void browseAddToCartAndPlaceAnOrderPaidByCard() {
        open(new ShoppingConfig.Builder().setShouldShowCreditCardForm(true).build());
        tapRow(0); // Wellness
        tapRow(0); // Greens Blend, $39.00, 30 BV
        click(R.id.plus);
        click(R.id.plus);
        click(R.id.buttondone);
        TextView badge = (TextView) manager.getView().findViewById(R.id.textViewShoppingCartCount);
        Backend.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        manager.getView().findViewById(R.id.shopping_cart_button).performClick();
        Backend.waitUntil(() -> child().findViewById(R.id.checkoutbutton) != null
                && child().findViewById(R.id.checkoutbutton).getVisibility() == View.VISIBLE);
        click(R.id.checkoutbutton);
        Backend.waitUntil(() -> child().findViewById(R.id.summaryview) != null);

        // the card pickers offer months 1..12 and twenty years from this one
        click(R.id.expiresmonth);
        CharSequence[] months = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals(12, months.length);
        assertEquals("1", months[0].toString());
        assertEquals("12", months[11].toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        click(R.id.expiresyear);
        CharSequence[] years = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals(20, years.length);
        assertEquals(String.valueOf(thisYear), years[0].toString());
        assertEquals(String.valueOf(thisYear + 19), years[19].toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // no card number yet: the order is refused
        click(R.id.continueButton);
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertFalse(host.shoppingDone);

        ((EditText) child().findViewById(R.id.cname)).setText("Dana Demo");
        ((EditText) child().findViewById(R.id.cnumber)).setText("4111111111111111");
        ((EditText) child().findViewById(R.id.ccv)).setText("123");
        click(R.id.continueButton);
        Backend.waitUntil(() -> host.shoppingDone);

        List<JsonObject> orders = (List<JsonObject>) host.session.data.get("orders");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals(2 * 39.0 + 6.0, order.get("Total").getAsDouble(), 0.001);
        assertEquals(60, order.get("BusinessVolume").getAsInt());
        assertEquals(7, order.getAsJsonObject("CreditCard").get("ExpirationMonth").getAsInt());
        assertEquals(thisYear + 1, order.getAsJsonObject("CreditCard").get("ExpirationYear").getAsInt());
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("shoppingSuccess") != null);
    }

    @Test
    public void enrollmentCartKeepsToItsLimitsAndMinimumVolume() {
        Enrollment.getInstance().clearData();
        open(new ShoppingConfig.Builder().setIsEnrollShopping(true).setEnrollType(3).setLanguage("en-US")
                .setMinVolume(50, "Choose at least 50 BV.").setMaxPurchase(100, "At most $100.").build());
        tapRow(0); // Wellness
        tapRow(0); // Greens Blend, $39.00, 30 BV
        click(R.id.plus);
        click(R.id.buttondone);
        click(R.id.checkoutbuttonenroll);
        assertEquals("Choose at least 50 BV.", alertMessage());

        tapRow(1); // Protein Shake, $45.00, 35 BV
        click(R.id.plus);
        click(R.id.plus);
        click(R.id.buttondone); // 39 + 90 is over the limit: it stays out
        assertEquals("At most $100.", alertMessage());
        assertEquals(1, manager.getEnrollCart().size());

        click(R.id.minus);
        click(R.id.buttondone);
        assertEquals(2, manager.getEnrollCart().size());
        click(R.id.checkoutbuttonenroll); // 65 BV
        assertTrue(host.pushed.get(0) instanceof EnrollmentFormFragment);
        assertEquals(2, Enrollment.getInstance().products.size());
    }
}
