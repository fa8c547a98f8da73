package com.Valrenor.itworks;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/** Logs the seed account in and opens Main, which loads the user's profile, as after ActivLoginOne. */
final class OldShellLogin {
    private OldShellLogin() {
    }

    static void logIn(Backend backend) {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Main.CurrentUser = null;
        Main.sessionID = backend.login("demo").id;
        Robolectric.buildActivity(Main.class).setup();
        Backend.waitUntil(() -> Main.CurrentUser != null);
    }
}
