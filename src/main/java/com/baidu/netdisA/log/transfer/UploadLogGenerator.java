/*
 * Formats upload logs into key=value records in one of two layouts. A whole-file record (type
 * "file") carries file size and block counts; a per-block record carries block size, server host,
 * instant speeds and the block index. Both start with the same identity fields, add error detail
 * only for result 2, derive durations and speeds with calcSeconds, and end with request_url
 * followed by CRLF.
 */
package com.baidu.netdisA.log.transfer;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.network.NetworkUtils;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

public class UploadLogGenerator extends BaseLogGenerator {

    @Override
    protected String buildFileLog(TransferLog log) {
        return formatFileLog((UploadLog) log);
    }

    @Override
    protected String buildBlockLog(TransferLog log) {
        return formatBlockLog((UploadLog) log);
    }

    /**
     * Fields appear in call order, each followed by the log's separator except request_url. This
     * record carries block_num_all and block_num_this_time, which the block record lacks.
     */
    protected String formatFileLog(UploadLog uploadLog) {
        LogBuilder builder = new LogBuilder(this);
        builder.appendParam("client_type", RequestCommonParams.getParamB(), uploadLog.getSeparator());
        builder.appendParam("op", uploadLog.getOp(), uploadLog.getSeparator());
        builder.appendParam("type", uploadLog.getType(), uploadLog.getSeparator());
        // uid, fid and file_name are skipped when null or empty, and because UploadLog's fid is
        // empty, fid is left out.
        if (!TextUtils.isEmpty(uploadLog.getUid())) {
            builder.appendParam("uid", uploadLog.getUid(), uploadLog.getSeparator());
        }

        // Any vip_type above 0 makes is_member 1.
        builder.appendParam("is_member", uploadLog.getVipType() > 0 ? "1" : "0", uploadLog.getSeparator());
        builder.appendParam("vip_type", String.valueOf(uploadLog.getVipType()), uploadLog.getSeparator());
        if (!TextUtils.isEmpty(uploadLog.getFid())) {
            builder.appendParam("fid", uploadLog.getFid(), uploadLog.getSeparator());
        }
        if (!TextUtils.isEmpty(uploadLog.getFileName())) {
            builder.appendParam("file_name", uploadLog.getFileName(), uploadLog.getSeparator());
        }

        if (uploadLog.getFileSize() > 0) {
            builder.appendParam("file_size", String.valueOf(uploadLog.getFileSize()), uploadLog.getSeparator());
        }

        builder.appendParam("taskid", uploadLog.getTaskId(), uploadLog.getSeparator());

        // 是否成功
        builder.appendParam("is_success", String.valueOf(uploadLog.getIsSuccess()), uploadLog.getSeparator());

        // 是否是视频
        builder.appendParam("is_video", uploadLog.getIsVideo(), uploadLog.getSeparator());

        // On result 2, a positive HTTP code adds http_code and pcs_code. other_code and its
        // message are written on every failure, even next to an HTTP code, and request ids are not
        // part of this layout.
        if (uploadLog.getIsSuccess() == 2) {

            if (uploadLog.getHttpCode() > 0) {
                // 错误码
                builder.appendParam("http_code", String.valueOf(uploadLog.getHttpCode()), uploadLog.getSeparator());
                builder.appendParam("pcs_code", String.valueOf(uploadLog.getPcsCode()), uploadLog.getSeparator());
            }
            builder.appendParam("other_code", String.valueOf(uploadLog.getOtherCode()), uploadLog.getSeparator());
            builder.appendParam("other_error_message", String.valueOf(uploadLog.getOtherErrorMessage()),
                    uploadLog.getSeparator());
        }
        // formatSeconds rounds up, so 2500 ms is written as 3; a start of 0 is left out.
        if (uploadLog.getStartTime() > 0) {
            builder.appendParam("start_time", formatSeconds(uploadLog.getStartTime()), uploadLog.getSeparator());
        }
        builder.appendParam("start_position", String.valueOf(uploadLog.getEndTime()), uploadLog.getSeparator());

        // end_time and local_time carry the same end value and are written only when the end is
        // positive.
        if (uploadLog.getEndTime() > 0) {
            builder.appendParam("end_time", formatSeconds(uploadLog.getEndTime()), uploadLog.getSeparator());
            builder.appendParam("local_time", formatSeconds(uploadLog.getEndTime()), uploadLog.getSeparator());
        }

        // 上传了字节
        if (uploadLog.getRecvBytes() > 0) {
            // The byte count comes from getRecvBytes but is stored under getSendBytesKey, which is
            // send_bytes here.
            builder.appendParam(uploadLog.getSendBytesKey(), String.valueOf(uploadLog.getRecvBytes()),
                    uploadLog.getSeparator());
        }
        // A duration needs a positive start and a later end. For example, 3,000,000 bytes over
        // 1,200 ms gives send_times 2 and average_speed 1,500,000, and since calcSeconds never
        // returns 0 the division cannot fail.
        if (uploadLog.getStartTime() > 0 && uploadLog.getEndTime() > uploadLog.getStartTime()) {
            //上传了秒数
            builder.appendParam(uploadLog.getSendTimesKey(),
                    String.valueOf(calcSeconds(uploadLog.getEndTime(), uploadLog.getStartTime())),
                    uploadLog.getSeparator());
            if (uploadLog.getRecvBytes() > 0) {
                //平均速度
                builder.appendParam("average_speed", String.valueOf(uploadLog.getRecvBytes()
                        / calcSeconds(uploadLog.getEndTime(), uploadLog.getStartTime())), uploadLog.getSeparator());
            }
        }
        // 客户端IP
        if (!TextUtils.isEmpty(uploadLog.getClientIp())) {
            // client_ip is left out when null or empty.
            builder.appendParam("client_ip", uploadLog.getClientIp(), uploadLog.getSeparator());
        }

        // 网络类型
        builder.appendParam("net_type", uploadLog.getNetType(), uploadLog.getSeparator());
        builder.appendParam("user_agent", "android", uploadLog.getSeparator());
        builder.appendParam("client_version", AppBuildInfo.versionName, uploadLog.getSeparator());

        // 速度限制值
        if (uploadLog.getAverageSpeed() > 0) {
            // speed_limit is filled from getAverageSpeed, and only when that value is positive.
            builder.appendParam("speed_limit", String.valueOf(uploadLog.getAverageSpeed()), uploadLog.getSeparator());
        }

        // Block totals are written only when positive, so a log whose counts were never set
        // carries neither key.
        if (uploadLog.getTotalBlockCount() > 0) {
            //所有的块数量
            builder.appendParam("block_num_all", String.valueOf(uploadLog.getTotalBlockCount()),
                    uploadLog.getSeparator());
        }
        if (uploadLog.getBlockCountThisTime() > 0) {
            //本次上传的块数量
            builder.appendParam("block_num_this_time", String.valueOf(uploadLog.getBlockCountThisTime()),
                    uploadLog.getSeparator());
        }
        // This is the last pair, with no separator; build then ends the record with CRLF.
        builder.appendFinalParam("request_url", uploadLog.getRequestUrl());
        return builder.build();
    }

    /**
     * Per-block record for any non-"file" log. It shares the identity and timing fields with the
     * file record but has no start_position or block counts, and its net_type is read from the
     * device's current network rather than from the log.
     */
    protected String formatBlockLog(UploadLog uploadLog) {
        // 上传文件块
        LogBuilder builder = new LogBuilder(this);
        builder.appendParam("client_type", RequestCommonParams.getParamB(), uploadLog.getSeparator());
        builder.appendParam("op", uploadLog.getOp(), uploadLog.getSeparator());
        builder.appendParam("type", uploadLog.getType(), uploadLog.getSeparator());

        if (!TextUtils.isEmpty(uploadLog.getUid())) {
            builder.appendParam("uid", uploadLog.getUid(), uploadLog.getSeparator());
        }
        builder.appendParam("is_member", uploadLog.getVipType() > 0 ? "1" : "0", uploadLog.getSeparator());
        builder.appendParam("vip_type", String.valueOf(uploadLog.getVipType()), uploadLog.getSeparator());
        if (!TextUtils.isEmpty(uploadLog.getFid())) {
            builder.appendParam("fid", uploadLog.getFid(), uploadLog.getSeparator());
        }
        if (!TextUtils.isEmpty(uploadLog.getFileName())) {
            builder.appendParam("file_name", uploadLog.getFileName(), uploadLog.getSeparator());
        }

        // block_size takes the place of file_size here and is skipped when 0 or below.
        if (uploadLog.getBlockSize() > 0) {
            builder.appendParam("block_size", String.valueOf(uploadLog.getBlockSize()), uploadLog.getSeparator());
        }

        builder.appendParam("taskid", uploadLog.getTaskId(), uploadLog.getSeparator());

        // 是否成功
        builder.appendParam("is_success", String.valueOf(uploadLog.getIsSuccess()), uploadLog.getSeparator());

        // Unlike the file record, a positive HTTP code here also adds x_pcs_request_id and
        // x_bs_request_id when they are present. other_code and its message still follow on every
        // failure.
        if (uploadLog.getIsSuccess() == 2) {
            if (uploadLog.getHttpCode() > 0) {
                // 错误码
                builder.appendParam("http_code", String.valueOf(uploadLog.getHttpCode()), uploadLog.getSeparator());
                builder.appendParam("pcs_code", String.valueOf(uploadLog.getPcsCode()), uploadLog.getSeparator());
                if (!TextUtils.isEmpty(uploadLog.getPcsRequestId())) {
                    builder.appendParam("x_pcs_request_id", uploadLog.getPcsRequestId(), uploadLog.getSeparator());
                }

                if (!TextUtils.isEmpty(uploadLog.getRequestId())) {
                    builder.appendParam("x_bs_request_id", uploadLog.getRequestId(), uploadLog.getSeparator());
                }
            }
            builder.appendParam("other_code", String.valueOf(uploadLog.getOtherCode()), uploadLog.getSeparator());
            builder.appendParam("other_error_message", String.valueOf(uploadLog.getOtherErrorMessage()),
                    uploadLog.getSeparator());
        }
        if (uploadLog.getStartTime() > 0) {
            builder.appendParam("start_time", formatSeconds(uploadLog.getStartTime()), uploadLog.getSeparator());
        }

        // Both keys take the end value and appear only when it is positive.
        if (uploadLog.getEndTime() > 0) {
            builder.appendParam("end_time", formatSeconds(uploadLog.getEndTime()), uploadLog.getSeparator());
            builder.appendParam("local_time", formatSeconds(uploadLog.getEndTime()), uploadLog.getSeparator());
        }

        // 上传了字节
        if (uploadLog.getRecvBytes() > 0) {
            builder.appendParam(uploadLog.getSendBytesKey(), String.valueOf(uploadLog.getRecvBytes()),
                    uploadLog.getSeparator());
        }
        // Rounding matches the file record: 999 ms gives send_times 1, so 800 bytes in that span
        // gives average_speed 800.
        if (uploadLog.getStartTime() > 0 && uploadLog.getEndTime() > uploadLog.getStartTime()) {
            //上传了秒数
            builder.appendParam(uploadLog.getSendTimesKey(),
                    String.valueOf(calcSeconds(uploadLog.getEndTime(), uploadLog.getStartTime()))
                    , uploadLog.getSeparator());
            if (uploadLog.getRecvBytes() > 0) {
                //平均速度
                builder.appendParam("average_speed", String.valueOf(uploadLog.getRecvBytes()
                        / calcSeconds(uploadLog.getEndTime(), uploadLog.getStartTime())), uploadLog.getSeparator());
            }
        }
        // 客户端IP
        if (!TextUtils.isEmpty(uploadLog.getClientIp())) {
            builder.appendParam("client_ip", uploadLog.getClientIp(), uploadLog.getSeparator());
        }

        // 网络类型
        builder.appendParam("net_type", NetworkUtils.getNetworkType(BaseApplication.getAppContext()),
                uploadLog.getSeparator());
        builder.appendParam("user_agent", "android", uploadLog.getSeparator());
        builder.appendParam("client_version", AppBuildInfo.versionName, uploadLog.getSeparator());

        // 速度限制值
        if (uploadLog.getAverageSpeed() > 0) {
            builder.appendParam("speed_limit", String.valueOf(uploadLog.getAverageSpeed()), uploadLog.getSeparator());
        }
        // 服务器host
        if (!TextUtils.isEmpty(uploadLog.getErrorMessage())) {
            // server_host is filled from getErrorMessage and skipped when that is null or empty.
            builder.appendParam("server_host", uploadLog.getErrorMessage(), uploadLog.getSeparator());
        }
        // 瞬时速度
        if (uploadLog.getCurrentRate() > 0) {
            // instant_speed_file appears only for a positive current rate.
            builder.appendParam("instant_speed_file", String.valueOf(uploadLog.getCurrentRate()),
                    uploadLog.getSeparator());
        }
        // 瞬时速度统计
        Pair<Integer, Long> calcResult = uploadLog.getCalculatePair();
        // A null pair skips both keys. Each part is written only when positive, so a (3, 0) pair
        // writes file_num=3 and no instant_speed_all.
        if (calcResult != null) {
            if (calcResult.first > 0) {
                // 个数
                builder.appendParam("file_num", String.valueOf(calcResult.first), uploadLog.getSeparator());
            }
            if (calcResult.second > 0) {
                // 总速度
                builder.appendParam("instant_speed_all", String.valueOf(calcResult.second), uploadLog.getSeparator());
            }
        }
        // block_index is always written, even when it is 0.
        builder.appendParam("block_index", String.valueOf(uploadLog.getBlockIndex()), uploadLog.getSeparator());
        // This is the last pair, without a separator, followed by CRLF from build.
        builder.appendFinalParam("request_url", uploadLog.getRequestUrl());
        return builder.build();
    }
}
