/*
 * Turns a transfer log into a text record: type "file" goes to buildFileLog, and any other type,
 * null included, goes to buildBlockLog. afterGenerate then calls apply only when getIsSuccess is 1
 * or 4.
 */
package com.baidu.netdisA.log.transfer;

import com.baidu.netdisA.log.ILogGenerator;

public abstract class BaseLogGenerator<D extends TransferLog> implements ILogGenerator {

    @Override
    public String generate(Object log) {
        return generateTransferLog((D) log);
    }

    @Override
    public void afterGenerate(Object log) {
        finishLog((D) log);
    }

    public String generateTransferLog(D log) {
        return "file".equals(log.getType()) ? buildFileLog(log) : buildBlockLog(log);
    }

    protected abstract String buildFileLog(D log);

    protected abstract String buildBlockLog(D log);

    public void finishLog(D log) {
        if (log.getIsSuccess() == 1 || log.getIsSuccess() == 4) {
            log.apply();
        }
    }

    protected String formatSeconds(long ms) {
        // 返回秒
        return String.valueOf((long) Math.ceil(ms / 1000.0));
    }

    protected long calcSeconds(long end, long start) {
        // 最小值为1秒
        long seconds = (long) Math.ceil((end - start) / 1000.0);
        // The ceiling comes first, then a floor of 1. A 2001 ms span gives 3, and a zero or
        // negative span gives 1, so average-speed division never divides by zero.
        return seconds <= 0 ? 1 : seconds;
    }
}
