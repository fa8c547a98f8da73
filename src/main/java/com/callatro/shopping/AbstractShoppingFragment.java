/*
 * Base fragment for shopping screens that stores an enroll type and language passed in by its
 * owner and reports onStart and onStop to the New Relic ApplicationStateMonitor after the
 * superclass calls.
 */
package com.callatro.shopping;

import android.support.v4.app.Fragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class AbstractShoppingFragment extends Fragment implements TraceFieldInterface
{
	private String enrollLanguage;
	private int enrollType;

	public void setEnrollType(int type) { enrollType = type; }

	public void setEnrollLanguage(String language) { enrollLanguage = language; }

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
