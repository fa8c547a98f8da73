/*
 * Robolectric tests of the group offer screen, its rgoadapter cells and the rank report, all
 * against the local Backend. The offer test opens offer 7, checks the row at position 1, buys
 * through the quantity gallery, and reads the confirmation dialog's message. The recycled-cell
 * test passes a cell built for one offer back as convertView for another. The rank test opens rank
 * 3, taps right twice, and checks that the second tap made no request of its own.
 */
package com.Valrenor.itworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

import adapters.rgoadapter;
import dalteza.JSONArray;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class GroupOfferAndRankTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        Screens.oldShellLoggedIn(backend);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int drawable(View parent, int id) {
        // Robolectric records which resource a drawable was created from, so icons are compared by
        // resource id.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void groupOfferPriceDropsAsOrdersJoin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivRGO.class).putExtra("id", 7);
        ActivRGO rgo = Robolectric.buildActivity(ActivRGO.class, intent).setup().get();
        ListView list = (ListView) rgo.findViewById(R.id.layout_listview);
        // The offer's data loads asynchronously; its cell is read from position 1.
        Backend.waitUntil(() -> list.getAdapter().getCount() == 2);
        View offer = list.getAdapter().getView(1, null, list);
        assertEquals("Spring Bundle", text(offer, R.id.title));
        assertEquals("$90.00", text(offer, R.id.currentprice));
        assertEquals("2 orders to go", text(offer, R.id.orderstogo));
        // The countdown text is filled in after loading, so the test waits until it contains
        // "Days".
        Backend.waitUntil(() -> text(rgo.getWindow().getDecorView(), R.id.timerr).contains("Days"));

        rgo.findViewById(R.id.buy_btn).performClick();
        AdapterView<?> quantity = (AdapterView<?>) rgo.findViewById(R.id.gallery1);
        // Picks gallery position 1 before confirming the purchase.
        quantity.performItemClick(null, 1, 1);
        rgo.findViewById(R.id.purchase).performClick();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = Screens.dialogMessage();
        assertTrue(message, message.contains("now $80.00"));
        // The neutral button closes the dialog, and the screen must then finish.
        done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Backend.waitUntil(rgo::isFinishing);
    }

    @Test
    public void aRecycledOfferCellShowsItsOwnOffer() {
        // The first %s is the offer name and the second its current price. The counts and other
        // prices are the same for both cells.
        String cell = "{\"Name\":\"%s\",\"Text\":\"\",\"NextCount\":5,\"CurrentCount\":3,\"NextCountDiff\":2,"
                + "\"CurrentPriceFormatted\":\"%s\",\"PriceFormatted\":\"$100.00\",\"PercentOff\":10,"
                + "\"NextDropPriceFormatted\":\"$80.00\",\"Prices\":[]}";
        rgoadapter adapter = new rgoadapter(RuntimeEnvironment.getApplication(), R.layout.list_menu_section,
                new JSONArray("[" + String.format(cell, "Spring Bundle", "$90.00") + ","
                        + String.format(cell, "Summer Bundle", "$85.00") + "]"));
        // Position 0's cell is handed back as convertView for position 1. The adapter must
        // overwrite the title and price, so the cell shows the second offer, not the first.
        View cell1 = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("Summer Bundle", text(cell1, R.id.title));
        assertEquals("$85.00", text(cell1, R.id.currentprice));
    }

    @Test
    public void rankReportPagesThroughRanksAgainstTheUsersValues() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivViewRankReport.class).putExtra("rank_id", 3);
        Activity report = Robolectric.buildActivity(ActivViewRankReport.class, intent).setup().get();
        View screen = report.getWindow().getDecorView();
        ListView rows = (ListView) report.findViewById(R.id.list_rank_report);
        // The rank name appears only after the asynchronous load; rank 3's values must mark it
        // qualified.
        Backend.waitUntil(() -> text(screen, R.id.txt_current_rank).equals("Ruby"));
        assertEquals(R.drawable.icon_qualified, drawable(screen, R.id.img_rank_qualified));
        assertEquals(2, rows.getAdapter().getCount());

        report.findViewById(R.id.img_toggle_right).performClick();
        // Two moves right from rank 3 land on the rank after 4, which shows as "Sapphire".
        report.findViewById(R.id.img_toggle_right).performClick();
        // The second tap comes while rank 4 loads, so it moves on without a request of its own.
        Backend.waitUntil(() -> text(screen, R.id.txt_current_rank).equals("Sapphire"));
        assertEquals(R.drawable.icon_unqualified, drawable(screen, R.id.img_rank_qualified));
        View groupVolume = rows.getAdapter().getView(1, null, rows);
        assertEquals("Group Volume", text(groupVolume, R.id.txt_requirements));
        // Row 1 sets the requirement beside the user's own value of 2400, marked with the
        // qualified icon.
        assertEquals("2400", text(groupVolume, R.id.txt_actual));
        assertEquals(R.drawable.icon_qualified, drawable(groupVolume, R.id.img_pass));
        // The server log shows the rank reached by the second tap was never requested on its own.
        assertFalse(backend.server.log.contains("GET /dashboard/ranking/5"));
    }
}
