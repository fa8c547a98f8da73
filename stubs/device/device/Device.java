// Stand-in for the device and its user, which can't be had here: it runs the app under
// Robolectric (the Android host), starts the backend stand-in and points the app at it through
// the app's own settings, starts the Application and then the launcher activity (or the activity
// named by -Ddevice.activity, as `am start` would), prints the visible screen as text and takes
// typed commands from standard input. It holds none of the app's logic.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    private static final class Running {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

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

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "click":
                click(find(line.substring(6).trim()));
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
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
                System.out.println("commands: click ID|TEXT, type ID TEXT, back, drawer, shot FILE, wait, quit");
        }
    }

    private Activity top() {
        return stack.peek().controller.get();
    }

    /** The window the user sees: a showing dialog, else the top activity. */
    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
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
            stack.peek().controller.pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cls);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(new Running(controller, intent, requestCode));
        controller.setup();
    }

    /** Runs the looper until the screen stops changing; starts and finishes activities as asked. */
    private void settle() throws Exception {
        String last = "";
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 8000;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            // The looper's clock moves with the real one, so animations run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
            Intent next = forResult != null ? forResult.intent : shadowOf(app).getNextStartedActivity();
            if (next != null) {
                launch(next, forResult != null ? forResult.requestCode : -1);
                continue;
            }
            if (top().isFinishing()) {
                Running done = stack.pop();
                done.controller.pause().stop().destroy();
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

    private void print() {
        System.out.println("== " + top().getClass().getName());
        System.out.print(screen());
    }

    private String screen() {
        StringBuilder out = new StringBuilder();
        describe(root(), 0, out);
        return out.toString();
    }

    private void describe(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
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

    private static void collect(View v, List<View> all) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), all);
            }
        }
    }

    /** Clicks the view; a row of a list is clicked as the list's item, as a touch would. */
    private static void click(View v) {
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int pos = list.getPositionForView(child);
                if (!v.hasOnClickListeners() || v == child) {
                    list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                    return;
                }
                break;
            }
        }
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.hasOnClickListeners() || c.isClickable()) {
                c.performClick();
                return;
            }
        }
        v.performClick();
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
        View v = root();
        int w = v.getWidth() > 0 ? v.getWidth() : 480;
        int h = v.getHeight() > 0 ? v.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(file).getAbsolutePath());
    }
}
