/*
 * Pairs a status with file details; neither field starts null.
 */
package com.baidu.devicesecurity.http2;

public class InfoBundle {
    public StatusInfo status;
    public FileInfo info;

    public InfoBundle() {
        status = new StatusInfo();
        info = new FileInfo();
    }
}
