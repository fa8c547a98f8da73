// Stand-in for New Relic's @Instrumented marker (not served by any registry here): marks a class, does nothing.
package com.newrelic.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Instrumented {
}
