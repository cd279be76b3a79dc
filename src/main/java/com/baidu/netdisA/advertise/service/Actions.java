/*
 * Declares an empty interface, Actions, with no methods or constants.
 */
package com.baidu.netdisA.advertise.service;

public interface Actions {
}
