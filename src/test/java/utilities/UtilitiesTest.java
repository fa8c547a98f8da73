/*
 * Two Robolectric tests. The first builds a TabHost by hand with three tab indicators and checks
 * that Utilities.SetTab(2, host) leaves tab 2 current. The second runs a FragTimer for about 100
 * ms of real time and checks that its OnTick values arrive in order as 0, 1, 2 and so on, with
 * more than one tick.
 */
package utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    @Test
    public void setTabPicksAnyTabOfTheHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabHost host = new TabHost(activity);
        LinearLayout box = new LinearLayout(activity);
        TabWidget tabs = new TabWidget(activity);
        // These are the framework ids under which a TabHost looks for its tab widget and its
        // content frame.
        tabs.setId(android.R.id.tabs);
        // Three tabs' indicators, where TabHost.addTab puts them (Robolectric's TabHost keeps its tabs apart).
        for (int i = 0; i < 3; i++) {
            tabs.addView(new TextView(activity));
        }
        FrameLayout content = new FrameLayout(activity);
        content.setId(android.R.id.tabcontent);
        box.addView(tabs);
        box.addView(content);
        host.addView(box);
        activity.setContentView(host);
        new Utilities().SetTab(2, host);
        assertEquals(2, host.getCurrentTab());
    }

    @Test
    public void timerReportsEachTickInTurn() throws Exception {
        List<Long> ticks = new ArrayList<>();
        FragTimer timer = new FragTimer(5, new FragTimer.FragTimerListener() {
            @Override
            public void OnTick(long tick) {
                ticks.add(tick);
            }

            @Override
            public void OnComplete() {
            }
        });
        // The ticks wait on the main looper while the timer thread counts on.
        timer.start();
        Thread.sleep(100);
        // Stopping and then joining makes sure the timer thread has posted its last tick before
        // the looper is drained. Otherwise a late tick could land after idle() and be missed.
        timer.Stop();
        timer.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Each tick must equal its position in the list, so the ticks start at 0 with no gaps,
        // repeats or swaps.
        for (int i = 0; i < ticks.size(); i++) {
            assertEquals(i, (long) ticks.get(i));
        }
        // An empty list would pass the loop above unchecked. Asking for at least two ticks makes
        // the order check mean something.
        assertTrue(ticks.size() > 1);
    }
}
