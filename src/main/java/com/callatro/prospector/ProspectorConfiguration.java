/*
 * Eager singleton built in a static initializer; defaultProfileImageId is a public drawable
 * resource id, 0 until a caller assigns it.
 */
package com.callatro.prospector;

import android.support.annotation.DrawableRes;

public class ProspectorConfiguration {

    static ProspectorConfiguration prospectorConfiguration;

    static {
        prospectorConfiguration = new ProspectorConfiguration();
    }

    @DrawableRes
    public int defaultProfileImageId = 0;

    public static ProspectorConfiguration getInstance() {
        return prospectorConfiguration;
    }
}
