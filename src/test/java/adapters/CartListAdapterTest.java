/*
 * Robolectric tests of the cart row adapters: a product row, a summary row and the enrollment cart
 * list. Each single-row case wraps one JSON item in a cartlistadapter, inflates position 0 with no
 * recycled view, and reads the text views by id. The enrollment test pairs Main.enrollobj.cart
 * entries with JSON rows by index. It then scrolls a laid-out ListView so rows are reused before
 * it checks the last one.
 */
package adapters;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import objects.EnrollObject;
import objects.enrollItems;

@RunWith(RobolectricTestRunner.class)
public class CartListAdapterTest {
    private Application app;

    @Before
    public void setUp() {
        // SoLoader goes into test mode before Fresco.initialize so no native library is loaded on
        // the JVM. Fresco must be initialised before any row with an image view is inflated.
        app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
    }

    private View row(JSONObject item) {
        ArrayList<JSONObject> items = new ArrayList<>();
        items.add(item);
        // A null convertView forces a fresh inflate, so each test sees the adapter's first-time
        // binding.
        return new cartlistadapter(app, R.layout.list_cart_item, items).getView(0, null, null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void productRowShowsNamePriceAndAutoshipQuantity() throws Exception {
        View row = row(new JSONObject("{\"Name\":\"Greens\",\"PriceFormatted\":\"$10.00\",\"Quantity\":2,"
                + "\"AllowOnAutoOrder\":true,\"AutoshipQuantity\":1,\"ImageUrl\":\"http://127.0.0.1/x.png\"}"));
        assertEquals("Greens", text(row, R.id.title));
        assertEquals("$10.00", text(row, R.id.price));
        // The expected format is "Qty: " with a space, then a newline and "Autoship Qty:" with
        // none. The second line appears because AllowOnAutoOrder is true.
        assertEquals("Qty: 2\nAutoship Qty:1", text(row, R.id.qty));
    }

    @Test
    public void productRowWithoutAutoshipShowsQuantityOnly() throws Exception {
        View row = row(new JSONObject("{\"Name\":\"Greens\",\"PriceFormatted\":\"$10.00\",\"Quantity\":3,"
                + "\"AllowOnAutoOrder\":false}"));
        // With AllowOnAutoOrder false the autoship line is left out entirely.
        assertEquals("Qty: 3", text(row, R.id.qty));
    }

    @Test
    public void enrollCartScrolledToItsWebsiteBundleShowsTheBundleRow() throws Exception {
        // The adapter reads the static enrollment cart alongside the rows. Ten entries are added
        // in step with ten JSON rows, and only index 9 is flagged as the website bundle.
        Main.enrollobj = new EnrollObject();
        ArrayList<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            enrollItems item = new enrollItems();
            item.iswebsitebundle = i == 9;
            Main.enrollobj.cart.add(item);
            rows.add(new JSONObject().put("Name", "Item " + i).put("PriceFormatted", "$1.00"));
        }
        ListView list = new ListView(app);
        list.setAdapter(new enrollCartAdapter(app, R.layout.list_enroll_cart_item, rows));
        // An exact 480 by 300 size makes the list create only the rows that fit, so reaching row 9
        // needs scrolling and recycled views.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        // Rows scrolled off the top are recycled for the rows coming in.
        while (list.getLastVisiblePosition() < 9)
            list.scrollListBy(100);
        // The child index is the position minus the first visible position; for example, a first
        // visible position of 6 gives child 3.
        View bundle = list.getChildAt(9 - list.getFirstVisiblePosition());
        // Reset before the asserts so the flagged cart does not carry over to other tests even
        // when an assert fails.
        Main.enrollobj = new EnrollObject();
        assertEquals("Item 9", text(bundle, R.id.title));
        assertNotNull(bundle.findViewById(R.id.qty));
    }

    @Test
    public void summaryRowShowsTitleAndValue() throws Exception {
        // issummary true selects the summary fields instead of the product ones.
        View row = row(new JSONObject("{\"issummary\":true,\"Id\":\"TOTAL\",\"Title\":\"Total\",\"Value\":\"$20.00\"}"));
        assertEquals("Total", text(row, R.id.summarytitle));
        assertEquals("$20.00", text(row, R.id.summaryvalue));
    }
}
