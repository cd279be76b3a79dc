package com.baidu.netdisA.ui.presenter;

/**
 * This type has no members. The errno extras the poller broadcasts are plain ints.
 */
public interface RestTaskProgressQueryPolling$RestTaskProgressErrno {
}
