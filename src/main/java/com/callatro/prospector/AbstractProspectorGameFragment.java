/*
 * Base fragment for game screens that reports its own start and stop to the agent's
 * ApplicationStateMonitor, so fragment visibility is tracked as activity start and stop events
 * after the framework callbacks run.
 */
package com.callatro.prospector;

import android.support.v4.app.Fragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public abstract class AbstractProspectorGameFragment extends Fragment implements TraceFieldInterface {

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

}
