// Stand-in for Google Analytics v4's HitBuilders (not served by any registry here): builds hits as plain maps.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Each builder starts its map with the hit type, and build returns a copy, so later setter calls
 * leave maps already built unchanged.
 */
public class HitBuilders {

    public static class ScreenViewBuilder {
        private final Map<String, String> params = new HashMap<>();

        public ScreenViewBuilder() {
            params.put("&t", "screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String dimension) {
            params.put("&cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class TimingBuilder {
        private final Map<String, String> params = new HashMap<>();

        public TimingBuilder() {
            params.put("&t", "timing");
        }

        public TimingBuilder setCategory(String category) {
            params.put("&utc", category);
            return this;
        }

        public TimingBuilder setValue(long milliseconds) {
            params.put("&utt", Long.toString(milliseconds));
            return this;
        }

        public TimingBuilder setVariable(String variable) {
            params.put("&utv", variable);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
