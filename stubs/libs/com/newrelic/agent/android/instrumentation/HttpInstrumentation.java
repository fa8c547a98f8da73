// Stand-in for New Relic's HttpInstrumentation (not served by any registry here): hands the connection back untouched.
package com.newrelic.agent.android.instrumentation;

import java.net.URLConnection;

public class HttpInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
