// Stand-in for MPAndroidChart's ColorTemplate (not served by any registry here): a few palettes of plain opaque colors.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {0xFFC0FF8C, 0xFFFFF78C, 0xFFFFD08C, 0xFF8CEAFF, 0xFFFF8C9D};
    public static final int[] JOYFUL_COLORS = {0xFFD9508A, 0xFFFE9507, 0xFFFEF7C2, 0xFF6AA786, 0xFF35C2D1};
    public static final int[] COLORFUL_COLORS = {0xFFC12F2F, 0xFFFF9900, 0xFFF5C700, 0xFF6A9600, 0xFF005F8C};
    public static final int[] LIBERTY_COLORS = {0xFFCFF8F6, 0xFF94D4D4, 0xFF88B4BB, 0xFF76AEAF, 0xFF2A6D82};
    public static final int[] PASTEL_COLORS = {0xFF405970, 0xFF5F7F8F, 0xFFB3A7C4, 0xFFC8A2A2, 0xFFD9C6B1};
}
