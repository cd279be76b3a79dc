/*
 * Empty interface with no constants or methods declared.
 */
package com.baidu.netdisA.backup.network.model;

public interface AlbumBackupConfKey {
}
