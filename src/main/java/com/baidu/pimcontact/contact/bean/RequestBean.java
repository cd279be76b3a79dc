package com.baidu.pimcontact.contact.bean;

/**
 * The fields every contacts reply carries: error code (0 when none), error message and request id.
 */
public class RequestBean {

    public int errorCode;

    public String errorMessage;

    public String requestId;
}
