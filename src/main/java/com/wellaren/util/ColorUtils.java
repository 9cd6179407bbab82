/*
 * Picks black or white text for a background colour.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
    /**
     * The text colour readable on this background: Color.WHITE on a dark one, Color.BLACK on a
     * light one, by the colour's perceived brightness.
     */
    public static int getTextColor(int backgroundColor) {
        // The weights 299, 587 and 114 per mille give a brightness from 0 to 255; alpha is
        // ignored. Pure blue gives 255·114/1000 = 29, so the text is white, and pure green gives
        // 149, so the text is black.
        int brightness = (Color.red(backgroundColor) * 299 + Color.green(backgroundColor) * 587
                + Color.blue(backgroundColor) * 114) / 1000;
        return brightness < 128 ? Color.WHITE : Color.BLACK;
    }
}
