/*
 * Opens the old shell's action reports list from menu row 7. It checks that each of the list's
 * first five rows opens the matching report fragment, and that the report's arrow image returns to
 * the list. On the Ruby report, the name header sorts one way and then the other while turning
 * arrow1, the col4 header sorts by another field, and the info button shows a dialog with the
 * placeholder text.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ActionReportsListFragmentTest {
    @Rule
    public Backend backend = new Backend();
    private Main main;

    private static void click(ListView list, int row) {
        // The row view is built fresh and handed to performItemClick. Idling the looper afterwards
        // lets the fragment change the click starts finish before the next lookup.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView rowsShown() {
        ListView list = (ListView) Screens.shown(main).getView().findViewById(R.id.listView1);
        // A report's rows come from the backend, so both the list and each opened report are
        // waited on until they have rows.
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private String firstName(ListView report) {
        return ((TextView) report.getAdapter().getView(0, null, report).findViewById(R.id.c1)).getText().toString();
    }

    @Test
    public void listOpensEachReportWhoseColumnsSortBothWays() {
        main = Screens.oldShellLoggedIn(backend);
        click((ListView) main.findViewById(R.id.menu_list), 7);
        Class<?>[] reports = {ARRuby.class, ARleadership.class, ARloyalCustomer.class, ARrecognition.class,
                ARStepsToSuccessFragment.class};
        for (int i = 0; i < reports.length; i++) {
            click(rowsShown(), i);
            assertEquals(reports[i], Screens.shown(main).getClass());
            // Called only for its wait, so the report has loaded before its arrow is tapped.
            rowsShown();
            Screens.shown(main).getView().findViewById(R.id.img_arrow).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ActionReportsListFragment.class, Screens.shown(main).getClass());
        }

        click(rowsShown(), 0);
        ListView ruby = rowsShown();
        assertEquals("Ava Moss", firstName(ruby));
        View name = Screens.shown(main).getView().findViewById(R.id.col1);
        // The first tap puts Ben Carter first with arrow1 turned to 180 degrees; the second tap
        // reverses the order to Cleo Young and turns the arrow back to 0.
        name.performClick();
        assertEquals("Ben Carter", firstName(ruby));
        assertEquals(180f, ((ARRuby) Screens.shown(main)).arrow1.getRotation(), 0f);
        name.performClick();
        assertEquals("Cleo Young", firstName(ruby));
        assertEquals(0f, ((ARRuby) Screens.shown(main)).arrow1.getRotation(), 0f);
        // By the right leg Ava and Ben (not qualified on it) come first; by the left leg Ben alone would.
        Screens.shown(main).getView().findViewById(R.id.col4).performClick();
        assertEquals("Ava Moss", firstName(ruby));

        Screens.shown(main).getView().findViewById(R.id.info).performClick();
        assertEquals(main.getString(R.string.AR_RUBY_DIALOG_PLACEHOLDER_TEXT),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alerttxt)).getText().toString());
    }
}
