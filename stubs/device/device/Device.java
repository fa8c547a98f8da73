// Stand-in for the device and its user, which can't be had here: it runs the app under
// Robolectric (the Android host), starts the backend stand-in and points the app at it through
// the app's own settings, starts the Application and then the launcher activity (or the activity
// named by -Ddevice.activity, as `am start` would), prints the visible screen as text and takes
// typed commands from standard input: a finger's taps and drags, the answers to permission
// requests, `am start`. Its contact book is seeded from contacts.json beside it. It holds none of
// the app's logic.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.callatro.prospector.PhoneContacts;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp") // a phone's screen
public class Device {
    private static final class Running {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        /** False for an activity that finished while it was created, which goes no further. */
        boolean started;

        Running(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    @Rule
    public Backend backend = new Backend();

    private final Deque<Running> stack = new ArrayDeque<>();
    private Application app;
    /** The permission request on screen, in the system's dialog over the paused top activity. */
    private ShadowActivity.PermissionsRequest asking;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) {
            System.setProperty("device.activity", args[0]);
        }
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        SoLoader.setInTestMode();
        app = RuntimeEnvironment.getApplication();
        System.out.println("backend stand-in at " + backend.server.url());
        fillContactBook();

        String name = System.getProperty("device.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(app, name));
        }
        launch(intent, -1);
        settle();
        print();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.print("> ");
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("quit") || stack.isEmpty()) {
                break;
            }
            try {
                command(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
                break;
            }
            print();
            System.out.print("> ");
        }
    }

    /** The phone's contacts, in its contacts provider; the app has no permission to read them until the user allows it. */
    private void fillContactBook() throws Exception {
        List<Object[]> rows = new ArrayList<>();
        try (InputStreamReader json = new InputStreamReader(Device.class.getResourceAsStream("contacts.json"), "UTF-8")) {
            for (JsonElement e : JsonParser.parseReader(json).getAsJsonArray()) {
                JsonArray c = e.getAsJsonArray();
                rows.add(new Object[]{c.get(0).getAsLong(), c.get(1).getAsString(),
                        c.get(2).isJsonNull() ? null : c.get(2).getAsString(), c.get(3).isJsonNull() ? null : c.get(3).getAsString()});
            }
        }
        PhoneContacts.fill(rows.toArray(new Object[0][]));
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "click":
                click(find(rest));
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "choose":
                choose((Spinner) find(words[1]), words.length > 2 ? words[2] : "");
                break;
            case "drag":
                String[] by = words.length > 2 ? words[2].split("\\s+") : new String[0];
                View v = find(words[1]);
                if (by.length == 2) {
                    drag(v, Float.parseFloat(by[0]), Float.parseFloat(by[1]));
                } else {
                    float[] from = middle(v);
                    float[] to = middle(find(words.length > 2 ? words[2] : ""));
                    drag(v, to[0] - from[0], to[1] - from[1]);
                }
                break;
            case "menu":
                menu(rest);
                break;
            case "allow":
            case "deny":
                answer(words[0].equals("allow"));
                break;
            case "start":
                start(words[1], words.length > 2 ? words[2] : "");
                break;
            case "back":
                // The key goes straight to the activity, so a dialog on screen does not take it
                // first as it would on a phone.
                top().onBackPressed();
                break;
            case "drawer":
                DrawerLayout drawer = first(root(), DrawerLayout.class);
                if (drawer == null) {
                    throw new IllegalStateException("no drawer on this screen");
                }
                drawer.openDrawer(GravityCompat.START, false);
                break;
            case "shot":
                shot(words.length > 1 ? words[1] : "screen.png");
                break;
            case "wait":
                break;
            default:
                System.out.println("commands: click ID|TEXT, type ID TEXT, choose ID ITEM, drag ID DX DY|ID, menu [ITEM],"
                        + " allow, deny, start CLASS [KEY=VALUE ...], back, drawer, shot FILE, wait, quit");
        }
    }

    private Activity top() {
        return stack.peek().controller.get();
    }

    /** The window the user sees: the newest dialog still showing over the top activity, else that activity. */
    private View root() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && activityOf(dialog.getContext()) == top()) {
                return dialog.getWindow().getDecorView();
            }
        }
        return top().getWindow().getDecorView();
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private void launch(Intent intent, int requestCode) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL);
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName()
                : info != null ? info.activityInfo.name : null;
        if (cls == null) {
            System.out.println("(an app outside this one would open: " + intent + ")");
            return;
        }
        if (!stack.isEmpty()) {
            // A phone pauses the old activity, resumes the new one and only then stops the old
            // one; here the old one is stopped before the new one is created.
            stack.peek().controller.pause().stop();
        }
        // The flags that clear the task, or the activities above one of the same class, as on a phone.
        int flags = intent.getFlags();
        boolean clearTask = (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && stack.stream().anyMatch(r -> r.controller.get().getClass().getName().equals(cls));
        // Only these three flags count: a plain FLAG_ACTIVITY_SINGLE_TOP start with the same class
        // on top still makes a second instance, where a phone hands the intent to onNewIntent.
        while (!stack.isEmpty() && (clearTask || clearTop && !top().getClass().getName().equals(cls))) {
            top().finish();
            stack.pop().controller.destroy();
        }
        if (clearTop && !clearTask) {
            if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                stack.peek().controller.newIntent(intent).restart().resume();
                return;
            }
            top().finish();
            stack.pop().controller.destroy();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cls);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Running running = new Running(controller, intent, requestCode);
        stack.push(running);
        controller.create();
        // An activity that finishes while it is created goes no further, as on a phone.
        running.started = !controller.get().isFinishing();
        if (running.started) {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
    }

    /** `am start`: one of the app's activities with string, int or boolean extras (a value runs to the next KEY=), in the running app. */
    private void start(String cls, String extras) throws Exception {
        Intent intent = new Intent().setComponent(new ComponentName(app, cls));
        Matcher m = Pattern.compile("(\\S+)=(.*?)(?=\\s+\\S+=|$)").matcher(extras);
        while (m.find()) {
            String value = m.group(2);
            // Types come from the value's look, not from am's typed options: "007" arrives as the
            // int 7, and a ten-digit number stays a string.
            if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(m.group(1), Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(m.group(1), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(m.group(1), value);
            }
        }
        launch(intent, -1);
    }

    /** Runs the looper until the screen stops changing; starts and finishes activities as asked. */
    private void settle() throws Exception {
        String last = "";
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 8000;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            // The looper's clock moves with the real one, so animations run too, and a frame is drawn.
            pass(50);
            frame();
            // The host logs each start twice, once with its request code (-1 for a plain start).
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(app).getNextStartedActivity();
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                    asking = shadowOf(top()).getLastRequestedPermission();
                    stack.peek().controller.pause();
                } else {
                    launch(next.intent, next.requestCode);
                }
                continue;
            }
            if (top().isFinishing()) {
                // Unlike a phone, the finishing activity is stopped and destroyed before the one
                // below restarts, and that one gets its result before onRestart and onStart rather
                // than just before onResume.
                Running done = stack.pop();
                (done.started ? done.controller.pause().stop() : done.controller).destroy();
                if (!stack.isEmpty()) {
                    ShadowActivity child = shadowOf(done.controller.get());
                    if (done.requestCode >= 0) {
                        shadowOf(top()).receiveResult(done.intent, child.getResultCode(), child.getResultIntent());
                    }
                    stack.peek().controller.restart().resume();
                }
                continue;
            }
            String now = screen();
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                break;
            }
            Thread.sleep(50);
        }
    }

    /**
     * Lets the given time pass on the main thread: what falls due runs, and the clock moves on even
     * while a task keeps posting itself (a scroll that runs until its time is up), as on a phone.
     */
    private static void pass(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int tasks = 0; tasks < 1000 && !looper.isIdle(); tasks++) {
            looper.runOneTask();
        }
    }

    /** Draws the screen as a phone does each frame: the top activity, then a dialog over it. */
    private Bitmap frame() {
        View activity = top().getWindow().getDecorView();
        int w = activity.getWidth() > 0 ? activity.getWidth() : 480;
        int h = activity.getHeight() > 0 ? activity.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        activity.draw(canvas);
        View shown = root();
        if (shown != activity) {
            canvas.translate((w - shown.getWidth()) / 2f, (h - shown.getHeight()) / 2f);
            shown.draw(canvas);
        }
        return bitmap;
    }

    private void print() {
        System.out.println("== " + top().getClass().getName());
        System.out.print(screen());
        if (asking != null) {
            System.out.println("(the app asks for " + String.join(", ", asking.requestedPermissions) + ": allow or deny)");
        }
    }

    /** The user's answer to the permission request on screen, handed to the activity before it resumes, as the system does. */
    private void answer(boolean allow) {
        ShadowActivity.PermissionsRequest asked = asking;
        if (asked == null) {
            throw new IllegalStateException("no permission request on screen");
        }
        asking = null;
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        stack.peek().controller.resume();
    }

    private String screen() {
        StringBuilder out = new StringBuilder();
        describe(root(), 0, out);
        return out.toString();
    }

    private void describe(View v, int depth, StringBuilder out) {
        if (!shown(v)) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        String hint = v instanceof TextView && ((TextView) v).getHint() != null ? ((TextView) v).getHint().toString() : "";
        if (id != null || !text.isEmpty() || !hint.isEmpty()) {
            out.append("  ".repeat(depth)).append(id != null ? id : "-").append(' ').append(v.getClass().getSimpleName());
            if (!text.isEmpty()) {
                out.append(" \"").append(text.replace("\n", "\\n")).append('"');
            }
            if (!hint.isEmpty() && text.isEmpty()) {
                out.append(" [").append(hint).append(']');
            }
            if (v instanceof Checkable) {
                out.append(((Checkable) v).isChecked() ? " (checked)" : " (unchecked)");
            }
            if (!v.isEnabled()) {
                out.append(" (disabled)");
            }
            out.append('\n');
            depth++;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), depth, out);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() < 0x7f000000) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A shown view by id name, else by its text (any case); with a drawer open, only in that drawer, as a touch would. */
    private View find(String key) {
        List<View> all = new ArrayList<>();
        collect(openDrawer() != null ? openDrawer() : root(), all);
        for (View v : all) {
            if (key.equals(idName(v))) {
                return v;
            }
        }
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(key)) {
                return v;
            }
        }
        throw new IllegalArgumentException("nothing shown called " + key);
    }

    private View openDrawer() {
        DrawerLayout layout = first(root(), DrawerLayout.class);
        for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY && layout.isDrawerOpen(child)) {
                return child;
            }
        }
        return null;
    }

    /** Visible, and not beside what its parent shows (as a pager's other pages are). */
    private static boolean shown(View v) {
        View p = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v.getVisibility() == View.VISIBLE
                && (p == null || v.getX() + v.getWidth() > p.getScrollX() && v.getX() < p.getScrollX() + p.getWidth());
    }

    private static void collect(View v, List<View> all) {
        if (!shown(v)) {
            return;
        }
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), all);
            }
        }
    }

    /**
     * A finger's tap: the innermost clickable view under it takes it. In a list, a row that no view
     * of it takes is the list's item click, unless the row holds a focusable view, as on a phone.
     * A Gallery takes a tap on its item itself, from the finger's touch.
     */
    private static void click(View v) {
        View row = v;
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c != v && c instanceof Gallery) {
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long down = SystemClock.uptimeMillis();
                touch(c, down, MotionEvent.ACTION_DOWN, x, y);
                touch(c, down, MotionEvent.ACTION_UP, x, y);
                return;
            }
            if (c != v && c instanceof AbsListView) {
                if (row.hasExplicitFocusable()) {
                    System.out.println("(the row holds a focusable view, so a tap on the row does nothing)");
                    return;
                }
                AdapterView<?> list = (AdapterView<?>) c;
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                // performClick skips touch dispatch, so touch listeners and the pressed state
                // never see this tap, unlike a finger's.
                c.performClick();
                return;
            }
            row = c;
        }
        System.out.println("(nothing there takes a tap)");
    }

    /** Picks a spinner's item by its text, as from the spinner's list. */
    private static void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            View shown = spinner.getAdapter().getDropDownView(i, null, spinner);
            TextView text = first(shown, TextView.class);
            if (text != null && text.getText().toString().trim().equalsIgnoreCase(item)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new IllegalArgumentException("no item " + item + " in " + idName(spinner));
    }

    /** A finger put on the view's middle and moved by (dx, dy) pixels in a third of a second: a drag, a swipe or a scroll. */
    private void drag(View v, float dx, float dy) {
        View window = root();
        float[] at = middle(v);
        float x = at[0];
        float y = at[1];
        long down = SystemClock.uptimeMillis();
        touch(window, down, MotionEvent.ACTION_DOWN, x, y);
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            pass(30);
            touch(window, down, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
        }
        touch(window, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** The middle of the view, in its window. */
    private static float[] middle(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private static void touch(View window, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The options menu, in the action bar's overflow (a shown toolbar's menu) or, with no bar, from
     * the menu key: `menu` lists its items, `menu ITEM` picks one.
     */
    private void menu(String item) {
        Activity activity = top();
        List<View> all = new ArrayList<>();
        collect(root(), all);
        Toolbar bar = (Toolbar) all.stream().filter(v -> v instanceof Toolbar && ((Toolbar) v).getMenu().size() > 0)
                .findFirst().orElse(null);
        Menu menu = bar != null ? bar.getMenu() : new PopupMenu(activity, root()).getMenu();
        if (bar == null) {
            // Without a bar the menu is built afresh on every menu command, so onCreateOptionsMenu
            // runs each time, where a phone creates it once.
            activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
            activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem m = menu.getItem(i);
            if (!m.isVisible()) {
                continue;
            }
            if (item.isEmpty()) {
                System.out.println("menu: " + m.getTitle() + (m.isEnabled() ? "" : " (disabled)"));
            } else if (m.getTitle().toString().equalsIgnoreCase(item)) {
                if (!m.isEnabled()) {
                    throw new IllegalStateException(item + " is disabled");
                }
                if (bar != null) {
                    menu.performIdentifierAction(m.getItemId(), 0);
                } else {
                    activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m);
                }
                return;
            }
        }
        if (!item.isEmpty()) {
            throw new IllegalArgumentException("no menu item " + item);
        }
    }

    private static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void shot(String file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(file))) {
            frame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(file).getAbsolutePath());
    }
}
