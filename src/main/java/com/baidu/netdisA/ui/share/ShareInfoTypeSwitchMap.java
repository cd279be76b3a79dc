/*
 * Declares a package-private class that has no fields or methods.
 */
package com.baidu.netdisA.ui.share;

class ShareInfoTypeSwitchMap {

}
