/*
 * Themes an activity's action bar from the app's ConfigManager; FragmentHostActivity calls it
 * after setting its layout.
 */
package com.wellaren.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;

public final class ActivityHelper {
    /** Gives the activity's action bar the config's ActionBarBgColor. */
    public static void applyConfiguration(Activity activity) {
        // The activity must be an AppCompatActivity, or the cast throws.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            String color = ((ApplicationContext) activity.getApplicationContext()).configManager.config.ActionBarBgColor;
            // parseColor accepts forms like "#1e88e5" and throws IllegalArgumentException on
            // others.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
        }
    }
}
