/*
 * Holds a url, token and validator for one upload request; both constructors keep the given
 * request and set the other three fields to null.
 */
package com.baidu.devicesecurity.http2;

class ConfigEntry {
    public String url;
    public String token;
    public AbstractValidator validator;
    final UploadRequest handler;

    private ConfigEntry(UploadRequest request) {
        this.handler = request;
        this.url = null;
        this.token = null;
        this.validator = null;
    }

    ConfigEntry(UploadRequest request, byte marker) {
        this(request);
    }
}
