/*
 * Declares an empty interface with no members in the launch package.
 */
package com.baidu.netdisA.ui.launch;

public interface Extras {}
