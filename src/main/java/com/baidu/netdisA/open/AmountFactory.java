/*
 * Maps an integer type code to the matching download-count object, one new instance per call.
 */
package com.baidu.netdisA.open;

// 生成下载个数对象的工厂
public class AmountFactory {
    public IDLinkAmount createAmount(int type) {
        switch (type) {
            case SmallAmount.TYPE:
                return new SmallAmount();

            case NormalAmount.TYPE:
                return new NormalAmount();

            case LargeAmount.TYPE:
                return new LargeAmount();

            // Any unknown code, such as 3 or -1, falls back to SmallAmount, whose value is 1.
            default:
                return new SmallAmount();
        }
    }
}
