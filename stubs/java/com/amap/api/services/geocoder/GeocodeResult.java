// Stand-in for AMap's GeocodeResult (search SDK): the answer of an address-to-coordinate search, which the
// app never starts; it only appears in the listener it implements.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
