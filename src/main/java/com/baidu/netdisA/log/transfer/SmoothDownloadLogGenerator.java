/*
 * Builds the key=value record for a video download. buildFileLog formats the full record, while
 * buildBlockLog returns whatever getBlockTag gives, which is null here, so only "file" logs
 * produce text unless getBlockTag is overridden. formatDownloadLog writes fields in a fixed order
 * through one LogBuilder, skips optional ones that are empty or not positive, and closes with
 * request_url and CRLF.
 */
package com.baidu.netdisA.log.transfer;

import android.text.TextUtils;

import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

public class SmoothDownloadLogGenerator extends BaseLogGenerator {
    protected String getBlockTag() {
        return null;
    }

    @Override
    protected String buildBlockLog(TransferLog log) {
        return getBlockTag();
    }

    @Override
    protected String buildFileLog(TransferLog log) {
        return formatDownloadLog((SmoothDownloadLog) log);
    }

    /**
     * Every pair except the last is followed by the log's separator, and the output follows the
     * order of these calls, so any new key must go before request_url.
     */
    protected String formatDownloadLog(SmoothDownloadLog downloadLog) {
        // 流畅下载的下载日志
        LogBuilder builder = new LogBuilder(this);
        builder.appendParam("client_type", RequestCommonParams.getParamB(), downloadLog.getSeparator());
        builder.appendParam("op", downloadLog.getOp(), downloadLog.getSeparator());
        builder.appendParam("type", downloadLog.getType(), downloadLog.getSeparator());

        // 下载类型
        builder.appendParam("download_type", String.valueOf(downloadLog.getDownloadType()), downloadLog.getSeparator());
        // uid, fid and file_name are left out when they are null or empty.
        if (!TextUtils.isEmpty(downloadLog.getUid())) {
            builder.appendParam("uid", downloadLog.getUid(), downloadLog.getSeparator());
        }
        // is_member is derived from vip_type: any vip_type above 0 gives 1, so vip_type 2 writes
        // is_member=1 and vip_type=2.
        builder.appendParam("is_member", downloadLog.getVipType() > 0 ? "1" : "0", downloadLog.getSeparator());
        builder.appendParam("vip_type", String.valueOf(downloadLog.getVipType()), downloadLog.getSeparator());
        if (!TextUtils.isEmpty(downloadLog.getFid())) {
            builder.appendParam("fid", downloadLog.getFid(), downloadLog.getSeparator());
        }
        if (!TextUtils.isEmpty(downloadLog.getFileName())) {
            builder.appendParam("file_name", downloadLog.getFileName(), downloadLog.getSeparator());
        }
        // A size of 0 or below is left out rather than written.
        if (downloadLog.getFileSize() > 0) {
            builder.appendParam("file_size", String.valueOf(downloadLog.getFileSize()), downloadLog.getSeparator());
        }

        builder.appendParam("taskid", downloadLog.getTaskId(), downloadLog.getSeparator());

        // 是否成功
        builder.appendParam("is_success", String.valueOf(downloadLog.getIsSuccess()), downloadLog.getSeparator());
        builder.appendParam("is_video", downloadLog.getIsVideo(), downloadLog.getSeparator());
        // Error detail appears only for result 2. A positive HTTP code brings http_code, pcs_code
        // and any request ids; otherwise other_code and its message are written instead, never
        // both.
        if (downloadLog.getIsSuccess() == 2) {
            if (downloadLog.getHttpCode() > 0) {
                // 错误码
                builder.appendParam("http_code", String.valueOf(downloadLog.getHttpCode()), downloadLog.getSeparator());
                builder.appendParam("pcs_code", String.valueOf(downloadLog.getPcsCode()), downloadLog.getSeparator());
                if (!TextUtils.isEmpty(downloadLog.getPcsRequestId())) {
                    builder.appendParam("x_pcs_request_id", downloadLog.getPcsRequestId(), downloadLog.getSeparator());
                }
                if (!TextUtils.isEmpty(downloadLog.getRequestId())) {
                    builder.appendParam("x_bs_request_id", downloadLog.getRequestId(), downloadLog.getSeparator());
                }
            } else {
                builder.appendParam("other_code", String.valueOf(downloadLog.getOtherCode()), downloadLog.getSeparator());
                builder.appendParam("other_error_message",
                        String.valueOf(downloadLog.getOtherErrorMessage()), downloadLog.getSeparator());
            }
        }
        // formatSeconds rounds milliseconds up to whole seconds, and a start of 0 is left out.
        if (downloadLog.getStartTime() > 0) {
            builder.appendParam("start_time", formatSeconds(downloadLog.getStartTime()), downloadLog.getSeparator());
        }
        builder.appendParam("start_position", String.valueOf(downloadLog.getEndTime()), downloadLog.getSeparator());
        // end_time and local_time both take the end time.
        if (downloadLog.getEndTime() > 0) {
            builder.appendParam("end_time", formatSeconds(downloadLog.getEndTime()), downloadLog.getSeparator());
            builder.appendParam("local_time", formatSeconds(downloadLog.getEndTime()), downloadLog.getSeparator());
        }

        // 接收了字节
        if (downloadLog.getRecvBytes() > 0) {
            builder.appendParam(downloadLog.getRecvBytesKey(), String.valueOf(downloadLog.getRecvBytes()),
                    downloadLog.getSeparator());
        }

        // A duration needs a set start and an end after it. For example, 5,000,000 bytes over
        // 2,500 ms gives recv_times 3 (rounded up) and average_speed 1,666,666 by integer
        // division.
        if (downloadLog.getStartTime() > 0 && downloadLog.getEndTime() > downloadLog.getStartTime()) {
            //接收了秒数
            builder.appendParam(downloadLog.getRecvTimesKey(),
                    String.valueOf(calcSeconds(downloadLog.getEndTime(), downloadLog.getStartTime())),
                    downloadLog.getSeparator());
            if (downloadLog.getRecvBytes() > 0) {
                //平均速度
                builder.appendParam("average_speed",
                        String.valueOf(downloadLog.getRecvBytes()
                                / calcSeconds(downloadLog.getEndTime(), downloadLog.getStartTime())),
                        downloadLog.getSeparator());
            }
        }

        // 网络类型
        builder.appendParam("net_type", downloadLog.getNetType(), downloadLog.getSeparator());
        builder.appendParam("user_agent", "android", downloadLog.getSeparator());
        builder.appendParam("client_version", AppBuildInfo.versionName, downloadLog.getSeparator());
        // speed_limit takes getAverageSpeed, and only when that value is positive.
        if (downloadLog.getAverageSpeed() > 0) {
            builder.appendParam("speed_limit", String.valueOf(downloadLog.getAverageSpeed()), downloadLog.getSeparator());
        }

        // getUrlHost parses the URL again on each call, and a URL without a parsable host leaves
        // m3u8_url_host out.
        if (!TextUtils.isEmpty(downloadLog.getUrlHost())) {
            builder.appendParam("m3u8_url_host", downloadLog.getUrlHost(), downloadLog.getSeparator());
        }

        // Spend time comes from the log's second pair of times, not the start and end used above;
        // a value of 0 or below is left out.
        if (downloadLog.getSpendTime() > 0) {
            builder.appendParam("m3u8_config_spend_time", String.valueOf(downloadLog.getSpendTime()),
                    downloadLog.getSeparator());
        }
        // is_byte_range is always written, as 1 or 0.
        builder.appendParam("is_byte_range", downloadLog.getByteRange(), downloadLog.getSeparator());
        if (!TextUtils.isEmpty(downloadLog.getUrl())) {
            builder.appendParam("m3u8_ts_url", downloadLog.getUrl(), downloadLog.getSeparator());
        }

        // There is no separator after this last pair; build then adds CRLF.
        builder.appendFinalParam("request_url", downloadLog.getRequestUrl());

        return builder.build();
    }
}
