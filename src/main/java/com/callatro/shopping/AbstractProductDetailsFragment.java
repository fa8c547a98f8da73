/*
 * Base fragment for product detail screens that holds an optional cart-update callback set by its
 * owner and, like the other shopping base fragments, reports onStart and onStop to the New Relic
 * ApplicationStateMonitor.
 */
package com.callatro.shopping;

import android.support.v4.app.Fragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public abstract class AbstractProductDetailsFragment extends Fragment implements TraceFieldInterface
{
	private OnCartItemUpdateListener mOnCartItemUpdateListener;

	/**
	 * Package-private callback that receives the Product whose cart entry changed.
	 */
	interface OnCartItemUpdateListener
	{
		void OnCartItemUpdate(Product p);
	}

	public void setOnCartItemUpdateListener(OnCartItemUpdateListener onCartItemUpdateListener)
	{
		mOnCartItemUpdateListener = onCartItemUpdateListener;
	}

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
