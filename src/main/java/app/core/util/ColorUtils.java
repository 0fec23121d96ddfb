/*
 * Picks white or black to draw on a background by its relative luminance, which runs from 0 for
 * black to 1 for white, with 0.5 as the cut.
 */
package app.core.util;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * The colour to draw on a background: white on a dark one, else black.
     */
    public static int getForegroundColor(int background) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(background) < 0.5 ? Color.WHITE : Color.BLACK;
    }
}
