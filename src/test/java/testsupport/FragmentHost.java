package testsupport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.callatro.AppConfig;
import com.callatro.events.OnEventInteraction;
import com.callatro.medialibrary.OnMediaLibraryInteractionListener;
import com.callatro.news.NewsInteractionListener;
import com.callatro.prospector.R;
import com.callatro.timeline.TimelineInteractionListener;
import com.callatro.webservice.FragVolley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A plain host for the new shell's fragments in tests, implementing the listeners they take from
 * their activity: it counts side-menu toggles and swaps fragments in its content view.
 */
public class FragmentHost extends AppCompatActivity implements TimelineInteractionListener,
        NewsInteractionListener, OnMediaLibraryInteractionListener, OnEventInteraction {
    public int menuToggles;

    /** Opens a session for the seed account "demo", sends it as MainActivity does, and starts a host. */
    public static FragmentHost start(Backend backend) {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        FragVolley.initialize(AppConfig.getInstance().API_KEY, backend.login("demo").id, "", () -> { });
        return Robolectric.buildActivity(FragmentHost.class).setup().get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    public void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    @Override
    public void toggleSideMenu() {
        menuToggles++;
    }

    @Override
    public void replaceFragmentAddBackstack(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .addToBackStack(null).commit();
    }
}
