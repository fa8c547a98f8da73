// Stand-in for New Relic's Trace (not served by any registry here): the app only holds one in a field, so it carries nothing.
package com.newrelic.agent.android.tracing;

public class Trace {
}
