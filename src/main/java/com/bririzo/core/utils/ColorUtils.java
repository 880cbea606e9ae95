/*
 * Converts colors between Android's packed ARGB ints and component arrays, either as 0..1 floats
 * or 0..255 ints. The checkValid overloads gate each converter: an out-of-range component yields 0
 * for a packed result and null for an array, so a returned 0 cannot be told apart from transparent
 * black.
 */
package com.bririzo.core.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Each float component is valid only in the closed range 0 to 1.
     */
    private static boolean checkValid(float... rgba){
        for (float rgb: rgba) {
            if (rgb < 0.0f || rgb > 1.0f) {
                return false;
            }
        }
        return true;
    }

    private static boolean checkValid(int... rgba){
        for (int rgb: rgba) {
            if (!(rgb >= 0.0f && rgb <= 255.0f)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the given color with its alpha component replaced by the given alpha.
     */
    public static int argbToRGB(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Alpha is dropped; 0x80FF8000 gives {1.0, about 0.502, 0.0}.
     */
    public static float[] toFloatArray(int argb) {
        float r = ((argb >> 16) & 0xFF) / 255.0f;
        float g = ((argb >> 8) & 0xFF) / 255.0f;
        float b = (argb & 0xFF) / 255.0f;

        return new float[] {r, g, b};
    }

    /**
     * Three elements are read as RGB with opaque alpha, and four as ARGB with alpha first; any
     * other length returns 0.
     */
    public static int parseColor(float[] color) {
        if (color == null || (color.length != 3 && color.length != 4)) {
            return 0;
        }

        if (color.length == 3) {
            return parseColor(1.0f, color[0], color[1], color[2]);
        } else {
            return parseColor(color[0], color[1], color[2], color[3]);
        }
    }

    public static int parseColor(int[] color) {
        if (color == null || (color.length != 3 && color.length != 4)) {
            return 0;
        }

        if (color.length == 3) {
            return parseColor(255, color[0], color[1], color[2]);
        } else {
            return parseColor(color[0], color[1], color[2], color[3]);
        }
    }

    public static float[] toFloatArray(float r, float g, float b) {
        if(!checkValid(r, g, b)) {
            return null;
        }

        return new float[] {r, g, b};
    }

    public static float[] toFloatArray(float a, float r, float g, float b) {
        if(!checkValid(a, r, g, b)) {
            return null;
        }
        return new float[] {a, r, g, b};
    }

    public static float[] toFloatArray(int r, int g, int b) {
        if(!checkValid(r, g, b)){
            return null;
        }

        return new float[] {r / 255.0f, g / 255.0f, b / 255.0f};
    }

    public static float[] toFloatArray(int a, int r, int g, int b) {
        if(!checkValid(a, r, g, b)) {
            return null;
        }
        return new float[] {a / 255.0f, r / 255.0f, g / 255.0f, b / 255.0f};
    }

    public static int parseColor(float a, float r, float g, float b) {
        if(!checkValid(a, r, g, b)){
            return 0;
        }

        // Adding 0.5 before truncating rounds to the nearest value, so 0.5 becomes 128 rather than
        // 127.
        int aValue = (int) (a * 255.0f + 0.5f);
        int rValue = (int) (r * 255.0f + 0.5f);
        int gValue = (int) (g * 255.0f + 0.5f);
        int bValue = (int) (b * 255.0f + 0.5f);

        return (aValue << 24) | (rValue << 16) | (gValue << 8) | bValue;
    }

    public static int parseColor(int a, int r, int g, int b) {
        if(!checkValid(a, r, g, b)){
            return 0;
        }
        // An alpha of 128 or more sets the sign bit, so opaque colors come out as negative ints,
        // matching Android's color ints.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
