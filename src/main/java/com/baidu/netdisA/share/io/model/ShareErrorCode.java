/*
 * Integer error codes for sharing: a general path error, plus the codes the rest interface
 * returns, grouped in the nested Rest interface.
 */
package com.baidu.netdisA.share.io.model;

/**
 * 分享错误码<br>
 * 
 */
public class ShareErrorCode {
    
    private static final String TAG = "ShareErrorCode";
    
    /**
     * 分享路径错误<br>
     */
    public final static int ERROR_SHARE_PATH_ERROR = 2;
    
    public static interface Rest {
        
        /**
         * 当前产品已经分享
         */
        public static final int HAS_PRESENTED_THE_CURRENT_PRODUCT = 36023;
        
    }
}
