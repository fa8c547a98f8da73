package utilities;

import android.os.Handler;

/**
 * Runs on its own thread and delivers OnTick through a Handler bound to the looper of the thread
 * that constructed the timer.
 */
public class FragTimer extends Thread
{
	public static interface FragTimerListener
	{
		public void OnTick(long tick);
		public void OnComplete();
	}
	
	/**
	 * Volatile so Stop, Pause and Unpause calls from other threads are seen by the loop.
	 */
	protected volatile boolean isRunning    = false;
	protected volatile boolean isPaused     = false;
	/**
	 * Created at construction, so the timer must be built on a thread that has a looper.
	 */
	protected Handler mHandler              = new Handler();
	protected int Interval                  = 0;
	protected long ticks                    = 0;

	public FragTimerListener Listener       = null;

	/** Create a new frag timer with the given interval time
	 *  @param IntervalInMilliseconds - The time for each tick **/
	public FragTimer(int IntervalInMilliseconds)
	{
		Interval = IntervalInMilliseconds;
    }

    /** Create a new frag timer with the given interval time and listener
     *  @param IntervalInMilliseconds - The time for each tick
     *  @param Listener - The frag timer listener to get callbacks on ticks and complete **/
    public FragTimer(int IntervalInMilliseconds, FragTimerListener Listener)
    {
		this.Listener = Listener;
		Interval = IntervalInMilliseconds;
    }
	
    /** Stops the timer **/
	public void Stop()
	{
		isRunning = false;
		interrupt();
	}
	
	/** Pauses the timer **/
	public void Pause()
	{
		isPaused = true;
	}
	
	/** Unpauses the timer **/
	public void Unpause()
	{
		isPaused = false;
	}
	
	/** Checks to see if the timer is running **/
	public boolean IsRunning()
	{
		return isRunning;
	}
	
	@Override
	public void run()
	{
		// A timer that is already running ignores a second run, and ticks restart from 0 on each
		// start.
		if (!isRunning)
		{
			isRunning = true;
			ticks = 0;
			
			while(isRunning)
			{
				// While paused the loop keeps sleeping, so no ticks are posted or counted.
				if (!isPaused)
				{
					// The tick is taken now, so the handler reports this tick even after the loop
					// has counted on.
					final long tick = ticks;
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (Listener != null)
							{
								Listener.OnTick(tick);
							}
						}
					});
					ticks += 1;
				}
				
				try
				{
					// Stop interrupts this sleep so the loop can recheck isRunning without waiting
					// a full interval; the interruption is swallowed.
					Thread.sleep(Interval);
				}
				catch (Exception e) { }
			}
			
			// OnComplete runs on the timer thread, not through the Handler like OnTick.
			if (Listener != null)
			{
				Listener.OnComplete();
			}
		}
	}
}
