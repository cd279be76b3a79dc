// Stand-in for the location SDK (com.baidu.location), which no registry serves: answers from the
// platform LocationManager's last known fix (no location server).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    boolean openGps;
    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** No location server here, so no address is looked up either way. */
    public void setIsNeedAddress(boolean needAddress) {
    }

    /** "bd09ll", "gcj02" or "wgs84" (the platform's own). */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
