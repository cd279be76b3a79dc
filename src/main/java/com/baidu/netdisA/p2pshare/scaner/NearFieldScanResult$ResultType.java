package com.baidu.netdisA.p2pshare.scaner;

/**
 * The value is the code written to a Parcel, so renumbering breaks parcels already written.
 */
public enum NearFieldScanResult$ResultType {
    HOTSPOT(0), NET(1);
    private int value;

    private NearFieldScanResult$ResultType(int value) {
        this.value = value;
    }

    /**
     * Returns null for unknown codes.
     */
    public static NearFieldScanResult$ResultType fromValue(int value) {
        NearFieldScanResult$ResultType type = null;
        switch (value) {
            case 0:
                type = HOTSPOT;
                break;
            case 1:
                type = NET;
                break;
            default:
                break;
        }
        return type;
    }

    public int getValue() {
        return value;
    }
}
