/*
 * Records the creation time and logs elapsed milliseconds at debug level on request.
 */
package com.callatro.dalteza;

import android.util.Log;

public class MyTimer {

    long mStartTime;

    void printTimeElapsedToLog(String tag) {
        Log.d(tag,"This took " + (System.currentTimeMillis()-mStartTime) + "ms");
    }

    {mStartTime = System.currentTimeMillis();}
}
