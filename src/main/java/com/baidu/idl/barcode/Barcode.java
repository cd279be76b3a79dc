package com.baidu.idl.barcode;

/**
 * 提供JNI调用解析识别码的方法。
 */
public final class Barcode {
    static {        
        // Both libraries load on first use of the class; if one is missing, an
        // UnsatisfiedLinkError is thrown.
        System.loadLibrary("rabjni_V2_3_0");
        System.loadLibrary("idl_license");
    }
    /**
     * @param imageByte 二进制
     * @param width  图片宽度
     * @param height 图片高度
     * @param barcodeType 识别码类型
     */
    public static native BarcodeResult decodeByte(byte[] imageByte, int width, int height, int barcodeType);
}
