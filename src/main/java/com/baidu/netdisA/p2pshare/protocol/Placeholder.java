/*
 * Package-private class with no fields or methods.
 */
package com.baidu.netdisA.p2pshare.protocol;

class Placeholder {
	
}
