/*
 * Copies two theme strings from resources into Config once, when the application starts;
 * ActivityHelper later parses ActionBarBgColor with Color.parseColor.
 */
package com.wellaren.context;

import android.content.Context;

import com.al.quran.english.R;

/**
 * The app's theme config, read from its settings.
 */
public final class ConfigManager {
    public final Config config = new Config();

    public ConfigManager(Context context) {
        // Config holds plain strings with no check, so a color in the wrong form fails only when
        // ActivityHelper parses it.
        config.PrimaryBgColor = context.getString(R.string.config_primary_bg_color);
        config.ActionBarBgColor = context.getString(R.string.config_action_bar_bg_color);
    }

    public static final class Config {
        /** "DARK" or "LIGHT". */
        public String PrimaryBgColor;
        /** "#rrggbb". */
        public String ActionBarBgColor;
    }
}
