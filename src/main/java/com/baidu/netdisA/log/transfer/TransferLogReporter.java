/*
 * Turns a FileTransferLog into one log line of key and value fields joined by the log's separator;
 * block logs give null. Required fields are always written, while optional ones are written only
 * when they are non-empty or positive, and error details depend on the success code. Some values
 * are derived along the way: the file id is looked up in the download log table, and byte counts
 * are net of the start offset.
 */
package com.baidu.netdisA.log.transfer;

import android.text.TextUtils;

import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

public class TransferLogReporter extends BaseLogGenerator {
    protected String getBlockName() {
        return null;
    }

    @Override
    protected String buildBlockLog(TransferLog log) {
        return getBlockName();
    }


    protected String buildFileContent(FileTransferLog log) {
        LogBuilder builder = new LogBuilder(this);

        // 必填项
        builder.appendParam("client_type", RequestCommonParams.getClientType(), log.getSeparator());
        builder.appendParam("op", log.getOp(), log.getSeparator());
        builder.appendParam("type", log.getType(), log.getSeparator());
        builder.appendParam("download_type", String.valueOf(log.getDownloadType()), log.getSeparator());
        if (!TextUtils.isEmpty(log.getClientKey())) {
            builder.appendParam("uid", log.getClientKey(), log.getSeparator());
        }
        builder.appendParam("is_member", log.getVipType() > 0 ? "1" : "0", log.getSeparator());
        builder.appendParam("vip_type", String.valueOf(log.getVipType()), log.getSeparator());

        // getFid runs a content provider query on each call, so this check and the write below
        // each run their own query.
        if (!TextUtils.isEmpty(log.getFid())) {
            builder.appendParam("fid", log.getFid(), log.getSeparator());
        }
        if (!TextUtils.isEmpty(log.getFileName())) {
            builder.appendParam("file_name", log.getFileName(), log.getSeparator());
        }
        // A size of zero or less leaves file_size out.
        if (log.getFileSize() > 0) {
            builder.appendParam("file_size", String.valueOf(log.getFileSize()), log.getSeparator());
        }
        builder.appendParam("taskid", log.getTaskId(), log.getSeparator());

        builder.appendParam("is_success", String.valueOf(log.getIsSuccess()), log.getSeparator());
        builder.appendParam("is_video", log.getIsVideo(), log.getSeparator());
        // Error fields are written only when isSuccess is 2. pcs_code and the request ids also
        // need a positive httpCode.
        if (log.getIsSuccess() == 2) {
            if (log.getHttpCode() > 0) {
                builder.appendParam("http_code", String.valueOf(log.getHttpCode()), log.getSeparator());
                builder.appendParam("pcs_code", String.valueOf(log.getPcsCode()), log.getSeparator());
                if (!TextUtils.isEmpty(log.getPcsRequestId())) {
                    builder.appendParam("x_pcs_request_id", log.getPcsRequestId(), log.getSeparator());
                }
                if (!TextUtils.isEmpty(log.getRequestId())) {
                    builder.appendParam("x_bs_request_id", log.getRequestId(), log.getSeparator());
                }
            }
            builder.appendParam("other_code", String.valueOf(log.getOtherCode()), log.getSeparator());
            // String.valueOf writes the text "null" when no other error message was set.
            builder.appendParam("other_error_message", String.valueOf(log.getOtherErrorMessage()), log.getSeparator());
        }
        // start_time is written only when the start time is positive.
        if (log.getStartTime() > 0) {
            builder.appendParam("start_time", formatSeconds(log.getStartTime()), log.getSeparator());
        }
        // start_position carries the start offset kept in endTime.
        builder.appendParam("start_position", String.valueOf(log.getEndTime()), log.getSeparator());
        if (log.getEndTimeMillis() > 0) {
            builder.appendParam("end_time", formatSeconds(log.getEndTimeMillis()), log.getSeparator());
            // end_time and local_time both come from endTimeMillis.
            builder.appendParam("local_time", formatSeconds(log.getEndTimeMillis()), log.getSeparator());
        }

        // The key comes from the log (recv_bytes for FileTransferLog). The value is net of the
        // start offset, so a resumed transfer reports only the bytes received in this run.
        if (log.getRecvBytes() > 0) {//流量
            builder.appendParam(log.getRecvBytesKey(), String.valueOf(log.getRecvBytes()), log.getSeparator());
        }
        // 计算传输总时间和平均速率
        if (log.getStartTime() > 0 && log.getEndTimeMillis() > log.getStartTime()) {
            // Both fields need a start time and an end time later than that start. average_speed
            // also needs positive net bytes, and divides them by the calcSeconds result for the
            // same two times.
            builder.appendParam(log.getRecvTimesKey(), String.valueOf(calcSeconds(log.getEndTimeMillis(), log.getStartTime())), log.getSeparator());
            if (log.getRecvBytes() > 0)
                builder.appendParam("average_speed", String.valueOf(log.getRecvBytes() / calcSeconds(log.getEndTimeMillis(), log.getStartTime())), log.getSeparator());
        }

        if (!TextUtils.isEmpty(log.getClientIp())) {
            builder.appendParam("client_ip", log.getClientIp(), log.getSeparator());
        }

        builder.appendParam("net_type", log.getNetType(), log.getSeparator());
        builder.appendParam("user_agent", "android", log.getSeparator());
        builder.appendParam("client_version", AppBuildInfo.versionName, log.getSeparator());
        if (log.getAverageSpeed() > 0) {
            // speed_limit carries getAverageSpeed, which is lastTime, and is written only when it
            // is positive.
            builder.appendParam("speed_limit", String.valueOf(log.getAverageSpeed()), log.getSeparator());//限速
        }
        // request_url is appended last, through appendFinalParam, without a separator argument.
        builder.appendFinalParam("request_url", log.getRequestUrl());

        return builder.build();
    }

    @Override
    protected String buildFileLog(TransferLog log) {
        // The cast accepts FileTransferLog and its subclasses; any other TransferLog throws
        // ClassCastException.
        return buildFileContent((FileTransferLog) log);
    }
}
