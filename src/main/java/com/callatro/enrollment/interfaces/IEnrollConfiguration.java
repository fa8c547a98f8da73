/*
 * Callback contract that takes a configuration id plus optional string data, which may be null.
 */
package com.callatro.enrollment.interfaces;

import android.support.annotation.Nullable;

public interface IEnrollConfiguration {
    void setEnrollConfiguration(int configId, @Nullable String data);
}
