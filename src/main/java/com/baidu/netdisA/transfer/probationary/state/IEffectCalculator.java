package com.baidu.netdisA.transfer.probationary.state;

/**
 * 试用效果计算接口。
 * 
 */
public interface IEffectCalculator {
    /**
     * 试用效果计算
     * 
     * @return 返回试用效果值
     */
    int calculate();
}
