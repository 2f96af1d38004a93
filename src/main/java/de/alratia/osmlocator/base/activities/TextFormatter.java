package de.alratia.osmlocator.base.activities;

/**
 * Ends a text that is being built with its last parts.
 */
public class TextFormatter {
    /**
     * Appends to the caller's builder, which keeps both parts afterwards; a null part is appended
     * as "null".
     */
    public static String format(StringBuilder builder, String part, String end) {
        return builder.append(part).append(end).toString();
    }
}
