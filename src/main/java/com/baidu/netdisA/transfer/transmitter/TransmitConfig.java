/*
 * Holds the settings a transfer reads: logging, resumable transfers, status callback, rate
 * calculator, WiFi detection, rate limiter, transfer calculator and the agent set through
 * setMinosAgent. Values are copied from a TransmitConfigBuilder in the package-private
 * constructor, and there are no setters, so a built config keeps the same references even if the
 * builder changes later.
 */
package com.baidu.netdisA.transfer.transmitter;

import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.IRateCalculator;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisA.transfer.transmitter.wifisetting.IWiFiDetectionSwitcher;

/**
 * 下载配置信息类，不可变的配置信息，通过构造器来构造.
 */
public final class TransmitConfig {

    // 是否开启日志
    private boolean verbose;

    // 断点续传
    private boolean resumable;

    // 状态变化回调
    private IStatusCallback statusCallback;

    // 速度计算器
    private IRateCalculator rateCalculator;

    // WiFi检测
    private IWiFiDetectionSwitcher wifiDetectionSwitcher;

    // 限速器
    private IRateLimitable rateLimiter;

    private ITransferCalculable transferCalculator;

    private IMinosAgent minosAgent;

    /**
     * Takes each field from the builder as it stands at this moment; fields never set arrive as
     * the builder's defaults, which are null for most references.
     */
    TransmitConfig(TransmitConfigBuilder builder) {
        resumable = builder.resumable;
        statusCallback = builder.statusCallback;
        rateCalculator = builder.rateCalculator;
        wifiDetectionSwitcher = builder.wifiDetectionSwitcher;
        verbose = builder.verbose;
        rateLimiter = builder.rateLimiter;
        transferCalculator = builder.transferCalculator;
        minosAgent = builder.minosAgent;
    }

    public boolean isWifiDetectionOn() {
        // A SecurityException from the switcher is treated as detection being off rather than
        // being passed to the caller.
        try {
            return wifiDetectionSwitcher.isDetectionEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isResumable() {
        return resumable;
    }

    public IStatusCallback getStatusCallback() {
        return statusCallback;
    }

    /**
     * Callers can check this before getRateCalculator, which returns null when no calculator was
     * set.
     */
    public boolean hasRateCalculator() {
        return rateCalculator != null;
    }

    public boolean isVerbose() {
        return verbose;
    }

    IRateCalculator getRateCalculator() {
        return rateCalculator;
    }

    public IRateLimitable getRateLimiter() {
        return rateLimiter;
    }

    public ITransferCalculable getTransferCalculator() {
        return transferCalculator;
    }

    public IMinosAgent getMinosAgent() {
        return minosAgent;
    }

}
