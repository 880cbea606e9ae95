/*
 * Holds one shared static array of two integer ids.
 */
package com.velvovik.sdk.android;

public abstract class AttributeIds {

    public static final int[] attributeIds;

    static {
        attributeIds = new int[]{2130969517, 2130969522};
    }

}
