/*
 * Status holder shaped like ParseState, starting at -1; DefaultResponseParser creates one.
 */
package com.baidu.devicesecurity.response;

public class ParseStatus {
    int status = -1;
}
