/*
 * Checks the wallet screen's list and web viewer against the Backend rule's data, and checks the
 * static sort used by HyperwalletAdapter. The list mixes section-title rows with label/value rows,
 * and row() reads whichever kind the adapter built at a position. Tapping a balance shows the
 * viewer. Close hides it, while done hides it and also reloads the list, replacing the adapter
 * with a new one of the same size.
 */
package com.callatro.hyperwallet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.prospector.R;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class HyperWalletFragmentTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * A row with a sectiontitle view is a header and yields its title. Any other row yields its
     * label and value joined by a space, e.g. "US Dollar" and "$80.50" give "US Dollar $80.50".
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView title = (TextView) row.findViewById(R.id.sectiontitle);
        return title != null ? title.getText().toString()
                : ((TextView) row.findViewById(R.id.label)).getText() + " " + ((TextView) row.findViewById(R.id.value)).getText();
    }

    @Test
    public void listsBalancesAndTransactionsAndItsViewerHides() {
        HyperWalletFragment fragment = new HyperWalletFragment();
        Screens.loggedIn().replaceFragmentNoBackstack(fragment);
        // _view is read directly, so the test first waits until the fragment has inflated it.
        Backend.waitUntil(() -> fragment._view != null);
        ListView list = (ListView) fragment._view.findViewById(R.id.list_hyperwallet);
        Backend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Balances", row(list, 0));
        assertEquals("US Dollar $80.50", row(list, 1));
        assertEquals("Euro €75.00", row(list, 2));
        assertEquals("Transactions", row(list, 3));
        // A transaction's label holds its name and date on two lines.
        assertEquals("Commission\nMarch 05,2027 $120.50", row(list, 5));

        View viewer = fragment._view.findViewById(R.id.webviewer);
        list.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        fragment._view.findViewById(R.id.btn_webviewer_close).performClick();
        assertEquals(View.GONE, viewer.getVisibility());

        list.performItemClick(null, 2, 2);
        // Kept to detect the reload: the wait below ends only once the list holds a different
        // adapter object.
        ListAdapter before = list.getAdapter();
        fragment._view.findViewById(R.id.btn_webviewer_done).performClick();
        assertEquals(View.GONE, viewer.getVisibility());
        Backend.waitUntil(() -> list.getAdapter() != before);
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void aTransactionWithoutTheSortKeySortsAsZero() throws Exception {
        // With these flags and the key "dateint", the object lacking the key sorts ahead of the
        // one with 20270305, because a missing value counts as zero.
        JSONArray sorted = HyperwalletAdapter.sortJsonArray(
                new JSONArray("[{\"Label\":\"dated\",\"dateint\":20270305},{\"Label\":\"undated\"}]"), true, "dateint", true);
        assertEquals("undated", sorted.getJSONObject(0).getString("Label"));
    }
}
