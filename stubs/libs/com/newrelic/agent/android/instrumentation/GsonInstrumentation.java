// Stand-in for New Relic's GsonInstrumentation (not served by any registry here): plain pass-through to Gson.
package com.newrelic.agent.android.instrumentation;

import com.google.gson.Gson;

public class GsonInstrumentation {

    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
