// Stand-in for New Relic's TraceFieldInterface (not served by any registry here): a class may take a Trace; by default it ignores it.
package com.newrelic.agent.android.api.v2;

import com.newrelic.agent.android.tracing.Trace;

public interface TraceFieldInterface {

    default void _nr_setTrace(Trace trace) {
    }
}
