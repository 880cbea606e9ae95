/*
 * Converts sizes between display units and reads screen and navigation-bar dimensions, all from
 * the context's resources. Each method reads the current DisplayMetrics or a system resource on
 * every call and keeps no state.
 */
package com.bririzo.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes and unit conversions.
 */
public class CPDFScreenUtils {

    /**
     * Multiplies dp by the display density; for example, 16 dp at density 2.0 gives 32.0 px.
     */
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Like dp2px, but the result also follows the user's font-size setting.
     */
    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * The system navigation bar's height in pixels, 0 when the system declares none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the resource does not exist, so the id > 0 check yields 0
        // instead of throwing.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isHasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // Answers false when the system resource is absent.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
