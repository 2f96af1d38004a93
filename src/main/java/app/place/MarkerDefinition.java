/*
 * Builds marker definitions from string settings: create checks that country, name and label are
 * present, parses the color strings and an optional secondary factor, and packs the result into a
 * CountryKey and a MarkerStyle. Any parse failure or out-of-range factor surfaces as a
 * MessageException carrying the underlying message.
 */
package app.place;

import android.graphics.Color;

import app.error.MessageException;
import country.CountryKey;

/**
 * Pairs a country/name key with the style used to draw its markers.
 */
public class MarkerDefinition {
    public final CountryKey key;
    public final MarkerStyle style;
    public MarkerDefinition(final CountryKey key, final MarkerStyle style) {
        this.key = key;
        this.style = style;
    }

    /**
     * Note the mapping: color becomes the fill color, while colorRegular becomes the outline
     * color. Example: color "#FF0000" with the other colors null gives a red fill, white outline,
     * transparent secondary color and factor 0.5.
     */
    public static MarkerDefinition create(final String country,
                                          final String name,
                                          final String label,
                                          final String colorRegular,
                                          final String color,
                                          final String colorSecondary,
                                          final String colorSecondaryFactor) throws MessageException {
        if (country == null) throw new MessageException("country must not be null");
        if (name == null) throw new MessageException("name must not be null");
        if (label == null) throw new MessageException("text must not be null");

        final var defaultOutlineColor = Color.WHITE;
        final var defaultSecondaryColor = Color.TRANSPARENT;
        // Default value
        final var defaultSecondaryFactor = 0.5f;
        final int regularColor;
        final int outlineColor;
        var secondaryColor = defaultSecondaryColor;
        var secondaryFactor = defaultSecondaryFactor;
        // Both parse errors and the range check's own MessageException are caught below and
        // rethrown as a new MessageException with the same message.
        try {
            regularColor = Color.parseColor(color);
            if (colorSecondary != null) {
                secondaryColor = Color.parseColor(colorSecondary);
                // The factor is only read together with a secondary color
                if (colorSecondaryFactor != null) {
                    secondaryFactor = Float.parseFloat(colorSecondaryFactor);
                    // Example: "1.5" is rejected, while "0" and "1" pass since both bounds are
                    // inclusive.
                    if (secondaryFactor < 0.0f || secondaryFactor > 1.0f)
                        throw new MessageException("colorSecondaryFactory must be >= 0.0 and <= 1.0");
                }
            }
            // Parsed after the fill and secondary colors, so a bad outline string fails only once
            // those have parsed.
            outlineColor = colorRegular != null ? Color.parseColor(colorRegular) : defaultOutlineColor;
        } catch (Exception e) {
            throw new MessageException(e.getMessage());
        }

        return new MarkerDefinition(new CountryKey(country, name),
                new MarkerStyle(label, regularColor, outlineColor, secondaryColor, secondaryFactor));
    }
}
