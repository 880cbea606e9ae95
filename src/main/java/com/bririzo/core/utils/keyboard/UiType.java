/*
 * Integer type masks passed to insets queries and to keyboard show or hide calls.
 */
package com.bririzo.core.utils.keyboard;

/**
* service of ui type
*/
public class UiType {
   public final static int STATUS_BAR = 1  ;
   public final static int NAVIGATION_BAR = 2  ;
   public final static int ALL_BARS = 519;
   public final static int KEYBOARD = 8;
}
