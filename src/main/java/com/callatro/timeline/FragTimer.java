package com.callatro.timeline;

import android.os.Handler;

/**
 * A thread that posts numbered ticks every Interval milliseconds through a Handler. That Handler
 * is created with the timer, so it is tied to the constructing thread's looper.
 */
public class FragTimer extends Thread
{
    protected volatile boolean isRunning = false;
    protected volatile boolean isPaused = false;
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
        isRunning = false;
        // Interrupting wakes the sleep so the loop sees the cleared flag without waiting a full
        // interval.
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
        return isRunning;
    }

    public void run()
    {
        // This guard stops a repeated run() from starting a second loop or resetting ticks.
        if (isRunning == false)
        {
            isRunning = true;
            ticks = 0;
            while (isRunning)
            {
                if (isPaused == false)
                {
                    // ticks is read when the posted task runs, so the listener may see a value
                    // already advanced by ticks++.
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            if (Listener != null)
                            {
                                Listener.OnTick(ticks);
                            }
                        }
                    });
                    ticks++;
                }
                try
                {
                    // A paused timer still sleeps each interval, so the loop never spins.
                    Thread.sleep(Interval);
                }
                catch (Exception e)
                {
                }
            }
            if (Listener != null)
            {
                // OnComplete runs on the timer thread, not through the Handler.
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
