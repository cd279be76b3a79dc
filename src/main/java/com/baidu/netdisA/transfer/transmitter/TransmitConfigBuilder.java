/*
 * Collects transfer settings through chained setters, each of which stores its argument and
 * returns the same builder, and build turns the current values into a TransmitConfig. The defaults
 * are logging off, resumable on, a DisabledDetectionSwitcher for WiFi detection, and null for the
 * callback, the calculators, the limiter and the agent. Because build copies the values, the
 * builder can be changed and built again without affecting configs already made.
 */
package com.baidu.netdisA.transfer.transmitter;

import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.IRateCalculator;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisA.transfer.transmitter.wifisetting.IWiFiDetectionSwitcher;
import com.baidu.netdisA.transfer.transmitter.wifisetting.DisabledDetectionSwitcher;

/**
 * 配置信息构建器
 */
public final class TransmitConfigBuilder {
    // 是否开启日志
    boolean verbose = false;

    // 断点续传
    boolean resumable = true;

    // 状态变化回调
    IStatusCallback statusCallback = null;

    // 速度计算器
    IRateCalculator rateCalculator = null;

    // WiFi检测
    IWiFiDetectionSwitcher wifiDetectionSwitcher = new DisabledDetectionSwitcher();

    // 限速器
    IRateLimitable rateLimiter;

    // 速度计算器
    ITransferCalculable transferCalculator;

    /**
     * Has no default and stays null unless setMinosAgent is called.
     */
    IMinosAgent minosAgent;

    /**
     * Each call creates a new TransmitConfig from the values held right now.
     */
    public TransmitConfig build() {
        return new TransmitConfig(this);
    }

    /**
     * 设置速率计算器
     */
    public TransmitConfigBuilder setTransferCalculator(ITransferCalculable transferCalculator) {
        this.transferCalculator = transferCalculator;
        return this;
    }

    /**
     * 设置Minos代理
     */
    public TransmitConfigBuilder setMinosAgent(IMinosAgent minosAgent) {
        this.minosAgent = minosAgent;
        return this;
    }

    /**
     * 设置速率计算器
     *
     * @param rateCalculator 传入参数
     * @return 返回TransmitConfigBuilder
     */
    public TransmitConfigBuilder setRateCalculator(IRateCalculator rateCalculator) {
        this.rateCalculator = rateCalculator;
        return this;
    }

    /**
     * 设置限速器
     */
    public TransmitConfigBuilder setRateLimiter(IRateLimitable rateLimiter) {
        this.rateLimiter = rateLimiter;
        return this;
    }

    /**
     * 设置状态变化回调
     *
     * @param statusCallback 传入参数
     * @return 返回TransmitConfigBuilder
     */
    public TransmitConfigBuilder setStatusCallback(IStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
        return this;
    }

    /**
     * 设置wifi检测接口
     *
     * @param wifiDetectionSwitcher 传入参数
     * @return 返回TransmitConfigBuilder
     */
    public TransmitConfigBuilder setWifiDetectionSwitcher(IWiFiDetectionSwitcher wifiDetectionSwitcher) {
        // Replaces the default DisabledDetectionSwitcher; the built config calls
        // isDetectionEnabled on whatever is stored here.
        this.wifiDetectionSwitcher = wifiDetectionSwitcher;
        return this;
    }

    /**
     * 设置断点续传
     *
     * @param resumable 传入参数
     * @return 返回TransmitConfigBuilder
     */
    public TransmitConfigBuilder setResumable(boolean resumable) {
        // Resumable defaults to true, so this call is needed only to turn it off.
        this.resumable = resumable;
        return this;
    }

    /**
     * 设置打印日志
     *
     * @param verbose 传入参数
     * @return 返回TransmitConfigBuilder
     */
    public TransmitConfigBuilder setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }
}
