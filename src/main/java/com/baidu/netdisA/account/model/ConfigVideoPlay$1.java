/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.baidu.netdisA.account.model;

class ConfigVideoPlay$1 {
}
