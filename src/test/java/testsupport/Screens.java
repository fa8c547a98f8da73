package testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Valrenor.itworks.Main;
import com.callatro.MainActivity;
import com.callatro.login.ActivLogin;
import com.callatro.prospector.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a user would: the new shell's login screen and MainActivity's drawer, the old
 * shell's Main after a login, the activities one starts, dialogs.
 */
public final class Screens {
    private Screens() {
    }

    /** Opens the login screen, types the user name and password and taps the login button. */
    public static ActivLogin typeLogin(String user, String password) {
        // Test mode keeps SoLoader from loading native libraries under the JVM.
        SoLoader.setInTestMode();
        ActivLogin login = Robolectric.buildActivity(ActivLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.usernametxt)).setText(user);
        ((EditText) login.findViewById(R.id.passwordtxt)).setText(password);
        login.findViewById(R.id.buttonlogin).performClick();
        // The condition is already true, so this runs only the final idle, which lets the login
        // request start and any ready answers run.
        Backend.waitUntil(() -> true);
        return login;
    }

    /** The next activity the given one started, once it has. */
    public static Intent nextActivity(Activity activity) {
        // Peeks rather than takes, so the wait does not consume the intent returned below.
        Backend.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity the given one asked for next, as the host would, once it is of the expected class. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = nextActivity(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs the seed user in on the login screen and starts MainActivity as the login does. */
    public static MainActivity loggedIn() {
        // Taking the intent consumes it, so a later nextActivity sees only newer starts.
        Intent main = nextActivity(typeLogin("demo", "demo123"));
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Logs the seed user in on the login screen; MainActivity is left to the caller. */
    public static String loggedInSession() {
        nextActivity(typeLogin("demo", "demo123"));
        return MainActivity.currentUser.sessionId;
    }

    /**
     * Logs the seed account in and opens the old shell's Main, which loads the user's profile, as after
     * ActivLoginOne.
     */
    public static Main oldShellLoggedIn(Backend backend) {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // Cleared so the wait below sees this profile load, not one left by an earlier test.
        Main.CurrentUser = null;
        // The session is opened on the server directly; the login screen is skipped.
        Main.sessionID = backend.login("demo").id;
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Backend.waitUntil(() -> Main.CurrentUser != null);
        return main;
    }

    /** The screen shown in the activity's container (R.id.container is the same id in both shells' R classes). */
    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a row of MainActivity's drawer. */
    public static void drawer(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.drawer_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Backend.waitUntil(() -> true);
    }

    /**
     * Taps a shown row of the list as a finger would: the list clicks the row only when the row
     * holds no focusable view, as on a phone.
     */
    public static void tapRow(ListView list, int position) {
        // Children cover only visible rows, so the position is offset by the first visible one; a
        // row off screen gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up 50 ms after the down makes a tap; the one-second idle lets the list's delayed
        // press and click callbacks run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Whether MainActivity's drawer is open, once its slide has run (Robolectric draws no frames to drive it). */
    public static boolean drawerOpen(MainActivity main) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Time passes, computeScroll steps the slide once, and the idle runs what that step
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.isDrawerOpen(main.findViewById(R.id.nav_drawer));
    }

    /** The message of the dialog on screen, or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // Only dialogs with a standard message view have this id; custom layouts give null.
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The message of the dialog that follows the given one (null: any dialog), once there is one. */
    public static String dialogMessageAfter(Dialog before) {
        // Compared by reference; with null, any dialog satisfies the wait.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        return dialogMessage();
    }
}
