/*
 * Runs a loop on its own thread that posts a tick to mHandler every Interval milliseconds, so the
 * listener's OnTick runs on that Handler's thread with counts starting at zero. While paused, the
 * thread keeps sleeping but posts nothing and does not advance ticks. Stop sets the flags the loop
 * checks and interrupts its sleep; the loop then ends and OnComplete is called directly on the
 * timer thread.
 */
package com.callatro.timeline;

import android.os.Handler;

public class FragTimer extends Thread
{
    protected volatile boolean isRunning = false;
    protected volatile boolean isPaused = false;
    /**
     * Set by Stop and never cleared, so a Stop that comes before run() begins still ends the loop.
     */
    protected volatile boolean isStopped = false;
    /**
     * Created on the thread that constructs the timer and bound to that thread's Looper, so OnTick
     * is delivered there.
     */
    protected Handler mHandler = new Handler();
    protected int Interval = 0;
    protected long ticks = 0;
    public FragTimerListener Listener = null;

    public FragTimer(int IntervalInMilliseconds)
    {
        this.Interval = IntervalInMilliseconds;
    }

    public FragTimer(int IntervalInMilliseconds, FragTimerListener Listener)
    {
        this.Listener = Listener;
        this.Interval = IntervalInMilliseconds;
    }

    public void Stop()
    {
        isStopped = true;
        isRunning = false;
        interrupt();
    }

    public void Pause()
    {
        isPaused = true;
    }

    public void Unpause()
    {
        isPaused = false;
    }

    public boolean IsRunning()
    {
        return isRunning && !isStopped;
    }

    public void run()
    {
        // isRunning is true while a loop is live, so a second call to run during one returns at
        // once.
        if (isRunning == false)
        {
            isRunning = true;
            ticks = 0;
            while (isRunning && !isStopped)
            {
                if (isPaused == false)
                {
                    // The count is taken now, so the listener sees each tick's own value even
                    // when the posted task runs after ticks++.
                    final long tick = ticks;
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            if (Listener != null)
                            {
                                Listener.OnTick(tick);
                            }
                        }
                    });
                    ticks++;
                }
                try
                {
                    // With Interval 1000, ticks 0, 1 and 2 are posted at about 0, 1000 and 2000
                    // ms; Stop's interrupt ends this sleep early, and the empty catch lets the
                    // loop recheck its flags and exit.
                    Thread.sleep(Interval);
                }
                catch (Exception e)
                {
                }
            }
            // Called on the timer thread itself, not through mHandler.
            if (Listener != null)
            {
                Listener.OnComplete();
            }
        }
    }

    public interface FragTimerListener
    {
        public void OnTick(long ticks);

        public void OnComplete();
    }
}
