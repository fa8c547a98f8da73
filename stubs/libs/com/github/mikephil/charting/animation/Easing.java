// Stand-in for MPAndroidChart's Easing (not served by any registry here): the easing curve the chart animations use.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption implements TimeInterpolator {
        /**
         * Only this curve exists here; MPAndroidChart's EasingOption has the other curves as well.
         */
        EaseInOutQuad;

        @Override
        public float getInterpolation(float t) {
            if (t < 0.5f) {
                return 2f * t * t;
            }
            float u = 2f - 2f * t;
            return 1f - u * u / 2f;
        }
    }
}
