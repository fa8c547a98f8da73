package testsupport;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import backend.BackendServer;

import com.callatro.MainActivity;
import com.callatro.AppConfig;
import com.callatro.enrollment.interfaces.IBackStack;
import com.callatro.enrollment.interfaces.ILanguage;
import com.callatro.login.User;
import com.callatro.shopping.OnShoppingManagerInteractionListener;
import com.callatro.webservice.FragVolley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Hosts the shopping and enrollment screens in tests, as MainActivity does, recording what they ask of it. */
public class ShoppingHost extends AppCompatActivity
        implements OnShoppingManagerInteractionListener, IBackStack, ILanguage {
    public final List<Fragment> pushed = new ArrayList<>();
    public boolean shoppingDone;

    public BackendServer.Session session;

    /** Logs the seed account in on the stand-in, as MainActivity's start does, and opens a host. */
    public static ShoppingHost open(Backend backend) {
        BackendServer.Session session = backend.login("demo");
        FragVolley.initialize(AppConfig.getInstance().API_KEY, session.id, "", null);
        MainActivity.currentUser = new User();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ShoppingHost host = Robolectric.setupActivity(ShoppingHost.class);
        host.session = session;
        return host;
    }

    public void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    @Override
    public void replaceFragmentAddBackstack(Fragment fragment) {
        pushed.add(fragment);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    @Override
    public void replaceFragmentNoBackstack(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void toggleSideMenu() {
    }

    @Override
    public void loadFragmentAfterShoppingSuccess() {
        shoppingDone = true;
    }

    @Override
    public void assignLocale(Activity activity, String languageIso) {
    }

    @Override
    public String getLanguageIso() {
        return "en-US";
    }
}
