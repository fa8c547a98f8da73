/*
 * Base fragment for cart screens that reports its start and stop to the New Relic
 * ApplicationStateMonitor, each time after the superclass lifecycle call.
 */
package com.callatro.shopping;

import android.support.v4.app.Fragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class AbstractCartFragment extends Fragment implements TraceFieldInterface
{
	@Override
	public void onStart() {
		super.onStart();
		/** APM: onStart() **/
		ApplicationStateMonitor.getInstance().activityStarted();

	}

	@Override
	public void onStop() {
		/** APM: onStop() */
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}
}
