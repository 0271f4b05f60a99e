// Stand-in for AMap's AMapLocationListener (location SDK): receives each result of AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
