/*
 * Holds the immutable drawing settings for a marker: label text, fill color, outline color, and a
 * secondary color with its blend factor.
 */
package app.place;

import android.graphics.Color;

public class MarkerStyle {
    public final String text;
    public final int color;
    public final int outlineColor;
    public final int secondaryColor;
    public final float secondaryFactor;
    /**
     * Defaults match those MarkerDefinition.create uses when optional parts are absent: white
     * outline, transparent secondary color, factor 0.5.
     */
    public MarkerStyle(String text, int color) {
        this.text = text;
        this.color = color;
        this.outlineColor = Color.WHITE;
        this.secondaryColor = Color.TRANSPARENT;
        this.secondaryFactor = 0.5f;
    }
    public MarkerStyle(String text, int color, int outlineColor, int secondaryColor, float secondaryFactor) {
        this.text = text;
        this.color = color;
        this.outlineColor = outlineColor;
        this.secondaryColor = secondaryColor;
        this.secondaryFactor = secondaryFactor;
    }
}
