// Stand-in for New Relic's JSONArrayInstrumentation (not served by any registry here): plain pass-through to org.json.
package com.newrelic.agent.android.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayInstrumentation {

    public static String toString(JSONArray array) {
        return array.toString();
    }

    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }
}
