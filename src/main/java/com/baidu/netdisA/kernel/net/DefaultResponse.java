package com.baidu.netdisA.kernel.net;

/**
 * Concrete response type that carries only the shared errno and errmsg fields.
 */
public class DefaultResponse extends BaseResponse {

}
