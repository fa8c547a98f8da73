/*
 * Robolectric tests of the dashboard card list. The first loads DashboardCardsFragment inside a
 * logged-in MainActivity, waits for the server's cards to reach the RecyclerView, binds all four
 * by hand and reads their views. It then checks that the answer was kept in the activity's
 * preferences and that the hamburger opens the drawer. The second builds a DashboardCardAdapter
 * straight from JSON to show a Prospector card with only some of its columns.
 */
package com.callatro.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callatro.MainActivity;
import com.callatro.dashboard.adapters.DashboardCardAdapter;
import com.callatro.dashboard.card.CardFactory;
import com.callatro.prospector.R;
import com.github.mikephil.charting.charts.PieChart;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class DashboardCardsFragmentTest {
    @Rule
    public Backend backend = new Backend();

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachCardTypeFromTheBackendAndKeepsTheAnswer() {
        MainActivity main = Screens.loggedIn();
        DashboardCardsFragment fragment = new DashboardCardsFragment();
        main.replaceFragmentNoBackstack(fragment);
        // The view and then the adapter appear only after the fragment has loaded, so each is
        // waited for in turn.
        Backend.waitUntil(() -> fragment.getView() != null);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.dashboard_cards);
        Backend.waitUntil(() -> list.getAdapter() != null);
        RecyclerView.Adapter<DashboardCardAdapter.ViewHolder> adapter = list.getAdapter();
        assertEquals(4, adapter.getItemCount());
        DashboardCardAdapter.ViewHolder[] cards = new DashboardCardAdapter.ViewHolder[4];
        for (int i = 0; i < 4; i++) {
            // Each card is created with the view type of its position, as the RecyclerView would
            // do, and bound directly so its views can be read.
            cards[i] = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(cards[i], i);
        }
        View avatar = cards[0].itemView;
        assertEquals("Dana Demo, Ruby, Capital City", text(avatar, R.id.txt_name) + ", " + text(avatar, R.id.txt_rank)
                + ", " + text(avatar, R.id.txt_location));
        PieChart pie = ((DashboardCardAdapter.PieChartCardViewHolder) cards[1]).pieChart;
        assertEquals(Arrays.asList("Left", "Right"), pie.getData().getXVals());
        // The centre text is the total of legs, 5, over its label, joined by a newline.
        assertEquals("5\nTotal Legs", pie.getCenterText().toString());
        View prospector = cards[2].itemView;
        assertEquals("4 7 2 5", text(prospector, R.id.hotcount) + " " + text(prospector, R.id.coldcount) + " "
                + text(prospector, R.id.woncount) + " " + text(prospector, R.id.unsortedcount));
        View progress = cards[3].itemView;
        assertEquals("Next rank", text(progress, R.id.card_title));
        assertEquals("750 / 1000", text(progress, R.id.progress_value));

        // The raw answer is kept under dashboard in the activity's private preferences; the
        // progress card's title shows that it holds the cards.
        assertTrue(main.getPreferences(Context.MODE_PRIVATE).getString("dashboard", "").contains("Next rank"));
        fragment.getView().findViewById(R.id.hamburger).performClick();
        assertTrue(Screens.drawerOpen(main));
    }

    @Test
    public void aProspectorCardWithFewerColumnsShowsThoseItHas() throws Exception {
        DashboardCardAdapter adapter = new DashboardCardAdapter(CardFactory.getCardsFromJson(new JSONArray(
                "[{\"Key\":\"Prospector\",\"Columns\":[{\"Text\":{\"Value\":\"4\"}},{\"Text\":{\"Value\":\"7\"}}]}]")));
        // The adapter needs a parent view with a context, so a plain Activity is built just to
        // host a FrameLayout.
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        DashboardCardAdapter.ViewHolder card = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(card, 0);
        // Only two columns are given, so only the hot and cold counts are checked; binding must
        // still succeed without the others.
        assertEquals("4 7", text(card.itemView, R.id.hotcount) + " " + text(card.itemView, R.id.coldcount));
    }
}
