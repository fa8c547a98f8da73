// Stand-in for MPAndroidChart's PercentFormatter (not served by any registry here): writes a value with one decimal and a percent sign.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter {

    public String getFormattedValue(float value) {
        // Thousands are never grouped here, so 1234.5 gives "1234.5 %". The real one gives
        // "1,234.5 %".
        return String.format(Locale.US, "%.1f %%", value);
    }
}
