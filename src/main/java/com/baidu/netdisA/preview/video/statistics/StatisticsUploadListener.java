/*
 * Declares an interface with no methods, so it imposes no contract on implementers.
 */
package com.baidu.netdisA.preview.video.statistics;

public interface StatisticsUploadListener {
}
