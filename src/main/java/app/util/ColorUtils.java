/*
 * Holds a fixed color list and a helper that darkens a color by scaling its HSV brightness.
 */
package app.util;

import android.graphics.Color;

public class ColorUtils {
    public static final int[] PALETTE = {
            -3775131,
            -5177286,
            -5225532,
            -9481818,
            -6049025,
            -15757327,
            -11549705,
            -13070182,
            -12156035,
            -8271996,
            -5319295,
            -39626,
            -2825897,
            -473295,
            -4228586,
            -5998487,
            -9993327,
            -16745446,
            -11110265,
            -4456448,
            -15839043,
            -13402545,
    };

    /**
     * @param color e.g. 0xFF0022
     * @return the color with its brightness (HSV value) reduced by 10%
     */
    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only value changes; hue and saturation stay, e.g. a value of 0.8 becomes 0.72.
        hsv[2] = 0.9f * hsv[2];
        // HSVToColor without an alpha argument returns an opaque color, so any transparency in the
        // input is not kept.
        return Color.HSVToColor(hsv );
    }
}
