package com.Valrenor.itworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        Screens.oldShellLoggedIn(backend);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static void pick(AdapterView<?> view, int position) {
        view.performItemClick(null, position, position);
    }

    private static ListView tickets(ActivEvents events, int count) {
        ListView list = (ListView) events.findViewById(R.id.listView2);
        Backend.waitUntil(() -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void buyTicketsForAnEventThenFindThemUnderMyTickets() {
        ActivEvents events = Robolectric.buildActivity(ActivEvents.class).setup().get();
        ListView list = (ListView) events.findViewById(R.id.listView1);
        Backend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Spring Kickoff", rowText(list, 0, R.id.title));
        pick(list, 0);

        ActivTicketDetails details = Screens.startNext(events, ActivTicketDetails.class);
        assertEquals("Grand Hall", text(details, R.id.venue));
        assertEquals("$25", text(details, R.id.price));
        details.findViewById(R.id.qtylabel).performClick();
        pick((AdapterView<?>) details.findViewById(R.id.gallery1), 2);
        details.findViewById(R.id.purchase).performClick();
        assertEquals("$75", text(details, R.id.price));
        details.findViewById(R.id.purchasebutton).performClick();

        ActivTicketTotals totals = Screens.startNext(details, ActivTicketTotals.class);
        assertEquals("$25", text(totals, R.id.pricevalue));
        assertEquals("3", text(totals, R.id.qtyvalue));
        assertEquals("$75", text(totals, R.id.totalvalue));
        Backend.waitUntil(() -> text(totals, R.id.cardnum).equals("1111"));
        totals.findViewById(R.id.purchasebutton).performClick();

        ActivEvents mine = Screens.startNext(totals, ActivEvents.class);
        assertEquals("My Tickets", text(mine, R.id.head_title));
        ListView rows = tickets(mine, 2);
        assertEquals("Spring Kickoff", rowText(rows, 0, R.id.title));
        assertEquals("3X", rowText(rows, 0, R.id.qty));
        assertEquals("2X", rowText(rows, 1, R.id.qty));

        // Back on the events tab the list is the events' again.
        mine.findViewById(R.id.tab1).performClick();
        Backend.waitUntil(() -> ((ListView) mine.findViewById(R.id.listView1)).getAdapter().getCount() == 2);
    }

    @Test
    public void shareATicketOnlyWithAnotherKnownCustomer() {
        ActivEvents events = Robolectric.buildActivity(ActivEvents.class).setup().get();
        events.findViewById(R.id.tab2).performClick();
        ListView rows = tickets(events, 1);
        assertEquals("Summer Convention", rowText(rows, 0, R.id.title));
        pick(rows, 0);

        ActivTicketQR qr = Screens.startNext(events, ActivTicketQR.class);
        assertEquals(2, ((AdapterView<?>) qr.findViewById(R.id.gallery1)).getAdapter().getCount());
        String[] ids = {"", "ZZ9999", "DD1001", "KB2002"};
        for (String id : ids) {
            qr.findViewById(R.id.sharebutton).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            ((TextView) share.findViewById(R.id.customerid)).setText(id);
            share.findViewById(R.id.sharebtn).performClick();
            if (id.equals("KB2002")) {
                break;
            }
            String message = Screens.dialogMessageAfter(share);
            assertTrue(message, message.contains(id.isEmpty() ? "You must enter a customer Id" : "No other customer"));
        }
        ActivEvents mine = Screens.startNext(qr, ActivEvents.class);
        assertEquals("1X", rowText(tickets(mine, 1), 0, R.id.qty));
    }
}
