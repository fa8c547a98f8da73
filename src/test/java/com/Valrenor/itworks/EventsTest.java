/*
 * Robolectric end-to-end tests of the event ticket screens against the local Backend, with the old
 * shell logged in. The purchase test walks the events list, ticket details, totals and My Tickets,
 * following each started intent with Screens.startNext. The other tests cover a late events answer
 * under the tickets tab, cents in the totals, and the image-cycling handlers of two ticket
 * screens. They also cover sharing a ticket by customer id. Rows are built with getView and a null
 * convertView, so each read is a fresh binding.
 */
package com.Valrenor.itworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import dalteza.JSONArray;
import dalteza.JSONObject;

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
        // No row view is passed, and the position doubles as the row id.
        view.performItemClick(null, position, position);
    }

    private static ListView tickets(ActivEvents events, int count) {
        ListView list = (ListView) events.findViewById(R.id.listView2);
        // Tickets load asynchronously; the helper waits until the adapter holds the expected count
        // before returning the list.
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
        assertEquals("$25.00", text(details, R.id.price));
        // A quantity scrolled to and then cancelled is not the one bought.
        AdapterView<?> quantities = (AdapterView<?>) details.findViewById(R.id.gallery1);
        // The label opens the quantity picker. Selecting position 5 and idling for a second lets
        // the gallery settle there, and cancel must discard it.
        details.findViewById(R.id.qtylabel).performClick();
        quantities.setSelection(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        details.findViewById(R.id.cancel).performClick();
        details.findViewById(R.id.purchasebutton).performClick();
        // selecteditem 0 in the next intent shows the cancelled choice was not kept.
        assertEquals(0, Screens.nextActivity(details).getIntExtra("selecteditem", -1));
        details.findViewById(R.id.qtylabel).performClick();
        // Position 2 means three tickets, so the price becomes 3 × $25.00 = $75.00, and the totals
        // screen shows quantity 3.
        pick(quantities, 2);
        details.findViewById(R.id.purchase).performClick();
        assertEquals("$75.00", text(details, R.id.price));
        details.findViewById(R.id.purchasebutton).performClick();

        ActivTicketTotals totals = Screens.startNext(details, ActivTicketTotals.class);
        assertEquals("$25.00", text(totals, R.id.pricevalue));
        assertEquals("3", text(totals, R.id.qtyvalue));
        assertEquals("$75.00", text(totals, R.id.totalvalue));
        // The stored card number comes from a backend answer, so the test waits for it before
        // paying.
        Backend.waitUntil(() -> text(totals, R.id.cardnum).equals("1111"));
        totals.findViewById(R.id.purchasebutton).performClick();

        ActivEvents mine = Screens.startNext(totals, ActivEvents.class);
        // Buying lands on ActivEvents again in its My Tickets mode. The rows are the bought event
        // with 3X, then a second event with 2X.
        assertEquals("My Tickets", text(mine, R.id.head_title));
        ListView rows = tickets(mine, 2);
        assertEquals("Spring Kickoff", rowText(rows, 0, R.id.title));
        assertEquals("3X", rowText(rows, 0, R.id.qty));
        assertEquals("2X", rowText(rows, 1, R.id.qty));

        // Back on the events tab the list is the events' again.
        mine.findViewById(R.id.tab1).performClick();
        // The events tab refetches, so the wait is on the events list's count.
        Backend.waitUntil(() -> ((ListView) mine.findViewById(R.id.listView1)).getAdapter().getCount() == 2);
        // The screens' analytics hits never carry the session id.
        assertFalse(EasyTracker.getTracker().hits.stream().anyMatch(hit -> hit.containsValue(Main.sessionID)));
    }

    @Test
    public void aTappedTicketOpensItsRowWhateverAnswerCameLater() {
        ActivEvents events = Robolectric.buildActivity(ActivEvents.class).setup().get();
        events.findViewById(R.id.tab2).performClick();
        ListView rows = tickets(events, 1);
        // The events tab's answer comes in late, under the tickets shown; then one that does not parse.
        events.dataarray = new JSONArray("[{\"Name\":\"Spring Kickoff\"}]");
        events.setEvents();
        pick(rows, 0);
        events.dataarray = null;
        pick(rows, 0);
        for (int tap = 0; tap < 2; tap++) {
            // One started intent is read per tap, and both must carry the ticket's event rather
            // than the events tab's.
            assertEquals("Summer Convention", new JSONObject(Screens.nextActivity(events).getStringExtra("data")).getString("Name"));
        }
    }

    @Test
    public void ticketScreensShowCentsAndStopCyclingTheirImagesOnceClosed() {
        ActivEvents events = Robolectric.buildActivity(ActivEvents.class).setup().get();
        Backend.waitUntil(() -> ((ListView) events.findViewById(R.id.listView1)).getAdapter() != null);
        // Adds one owned ticket and puts cents in the first ticket's price. With selecteditem 2,
        // meaning three tickets, the total is 3 × $12.50 = $37.50.
        JSONObject event = events.dataarray.getJSONObject(0).put("AllMyTickets", new JSONArray("[{\"Id\":1}]"));
        event.getJSONArray("Tickets").getJSONObject(0).put("Price", 12.5);
        Intent intent = new Intent().putExtra("data", event.toString()).putExtra("selecteditem", 2);
        assertEquals("$37.50", text(Robolectric.buildActivity(ActivTicketTotals.class, intent).setup().get(), R.id.totalvalue));
        for (Class<? extends Activity> screen : Arrays.asList(ActivTicketDetails.class, ActivTicketQR.class)) {
            ActivityController<? extends Activity> shown = Robolectric.buildActivity(screen, intent).setup();
            // The handler and runnable are private, so they are read by reflection. The runnable
            // must be queued after setup and removed once the screen is destroyed.
            Handler handler = ReflectionHelpers.getField(shown.get(), "mHandler");
            Runnable cycle = ReflectionHelpers.getField(shown.get(), "mStatusChecker");
            assertTrue(handler.hasCallbacks(cycle));
            shown.pause().stop().destroy();
            assertFalse(handler.hasCallbacks(cycle));
        }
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
        // Tried in order: the empty id must give the must-enter message, and the next two the "No
        // other customer" message. The last id is the one that goes through.
        String[] ids = {"", "ZZ9999", "DD1001", "KB2002"};
        for (String id : ids) {
            qr.findViewById(R.id.sharebutton).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            ((TextView) share.findViewById(R.id.customerid)).setText(id);
            share.findViewById(R.id.sharebtn).performClick();
            // The accepted share shows no message to check and moves on to My Tickets.
            if (id.equals("KB2002")) {
                break;
            }
            String message = Screens.dialogMessageAfter(share);
            assertTrue(message, message.contains(id.isEmpty() ? "You must enter a customer Id" : "No other customer"));
        }
        ActivEvents mine = Screens.startNext(qr, ActivEvents.class);
        // The tickets list now holds one row showing a single ticket.
        assertEquals("1X", rowText(tickets(mine, 1), 0, R.id.qty));
    }
}
