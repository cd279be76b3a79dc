package com.baidu.idl.barcode;

/**
 * 保存JNI返回的解析结果。
 */
public class BarcodeResult {

    /**
     * 识别码的数据字段。
     */
    public byte[] data;

    /** 
     * 识别结果的文本字段。
     */
    public String text;
}
