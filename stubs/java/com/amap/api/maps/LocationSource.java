// Stand-in for AMap's LocationSource: what feeds fixes to the map's my-location layer.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    /** Called by the map when its my-location layer is switched on. */
    void activate(OnLocationChangedListener listener);

    /** Called by the map when its my-location layer is switched off or the map is destroyed. */
    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
