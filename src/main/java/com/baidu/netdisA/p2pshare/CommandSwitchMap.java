/*
 * Declares an empty package-private class that has no fields and no methods.
 */
package com.baidu.netdisA.p2pshare;

class CommandSwitchMap {

}
