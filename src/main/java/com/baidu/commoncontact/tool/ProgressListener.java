package com.baidu.commoncontact.tool;

/**
 * Hears how a stream copy of IOUtil goes.
 */
public interface ProgressListener {
}
