// Stand-in for the AMap 3D map SDK (a renderer on native GL that can't load on the JVM): the source of the user's position the map shows.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
