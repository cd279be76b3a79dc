/*
 * Plain mutable holder for a place: address parts, coordinates and the map library's LatLng, plus
 * a type, POI name and count, with no logic of its own.
 */
package com.baidu.netdisA.cloudimage.location;

import com.baidu.mapapi.model.LatLng;

public class ImageLocation {
    public String address;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;

    public double latitude;
    public double longitude;

    public LatLng latLng;

    public int type;
    public String poiName;
    public int count;
}
