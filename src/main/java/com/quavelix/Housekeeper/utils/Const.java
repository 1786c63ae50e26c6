/*
 * Both colours use the same blue (3, 145, 255); only alpha differs, 180 of 255 for the outline and
 * 60 for the fill, so the map stays visible through a fence's inside.
 */
package com.quavelix.Housekeeper.utils;

import android.graphics.Color;

/** Colours of the fences drawn on the map. */
public class Const {
    public static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    public static final int FILL_COLOR = Color.argb(60, 3, 145, 255);
}
