/*
 * Callback contract for showing a map from an Intent with a count.
 */
package com.quavelix.Housekeeper.ui.chekuang;

import android.content.Intent;

public interface MapInterface {
    void showMap(Intent intent, Integer count);
}
