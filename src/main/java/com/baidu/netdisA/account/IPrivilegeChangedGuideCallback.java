package com.baidu.netdisA.account;

import java.util.HashSet;

/**
 * 当有权益变化通知要展示给用户时，该接口告知UI层如何引导。
 */
public interface IPrivilegeChangedGuideCallback {
    // 需要向用户展示哪些权益变更信息
    void onShowGuide(HashSet<Byte> needGuideTypes);
    // 结束引导的回调
    void onGuideFinish(int state);
}
