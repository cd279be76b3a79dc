/*
 * Builds an instant-speed log line for a typed file transfer log. It writes common fields such as
 * client type, op, type, download type, uid and membership, then the file count and summed speed
 * from the log's calculable. Block logs produce null. buildFileLog casts its argument, so any
 * TransferLog that is not a TypedFileTransferLog throws ClassCastException there.
 */
package com.baidu.netdisA.log.transfer;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.kernel.net.RequestCommonParams;

public class InstantSpeedReporter extends BaseLogGenerator {


    protected String getBlockName() {
        return null;
    }

    @Override
    protected String buildBlockLog(TransferLog log) {
        return getBlockName();
    }


    protected String buildInstantContent(TypedFileTransferLog log) {
        LogBuilder builder = new LogBuilder(this);
        builder.appendParam("client_type", RequestCommonParams.getClientType(), log.getSeparator());
        builder.appendParam("op", log.getOp(), log.getSeparator());
        builder.appendParam("type", log.getType(), log.getSeparator());
        builder.appendParam("download_type", String.valueOf(log.getDownloadType()), log.getSeparator());
        if (!TextUtils.isEmpty(log.getClientKey())) {
            builder.appendParam("uid", log.getClientKey(), log.getSeparator());
        }
        // Any vip level above 0 counts as a member; for example, level 2 writes is_member 1 and
        // vip_type 2.
        builder.appendParam("is_member", log.getVipType() > 0 ? "1" : "0", log.getSeparator());
        builder.appendParam("vip_type", String.valueOf(log.getVipType()), log.getSeparator());

        builder.appendParam("taskid", log.getTaskId(), log.getSeparator());

        // 稍等片刻后再读取速度
        try {
            // Blocks the calling thread for 1.5 seconds before the speed is sampled. If the thread
            // is interrupted, the exception is swallowed and sampling goes ahead at once.
            Thread.sleep(1500);
        } catch (Exception e) {

        }
        //过滤掉0 日志 begin
        Pair<Integer, Long> speedPair = log.getCalculatePair();
        // getCalculatePair is null when no calculable was set, and then neither field is written.
        // Zero values are left out: for example, Pair(3, 0) writes file_num=3 only.
        if (speedPair != null) {
            if (speedPair != null && speedPair.first > 0) {
                builder.appendParam("file_num", String.valueOf(speedPair.first), log.getSeparator());
            }
            if (speedPair != null && speedPair.second > 0) {
                builder.appendFinalParam("instant_speed_all", String.valueOf(speedPair.second));
            }
        }
        //过滤掉0 日志 end
        return builder.build();
    }

    @Override
    protected String buildFileLog(TransferLog log) {
        return buildInstantContent((TypedFileTransferLog) log);
    }
}
