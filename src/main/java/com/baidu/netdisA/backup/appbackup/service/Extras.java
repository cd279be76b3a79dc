/*
 * Empty marker interface in the app backup service package; it declares no constants or methods.
 */
package com.baidu.netdisA.backup.appbackup.service;

public interface Extras {
}
