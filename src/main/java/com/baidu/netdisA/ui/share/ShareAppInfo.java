/*
 * Holds one share target's package name, icon, label, activity info and share text, and keeps the
 * controller given at construction in a final field.
 */
package com.baidu.netdisA.ui.share;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;

 public class ShareAppInfo {
    
    final BaseShareController mController;
    
    public String packageName;
    
    public Drawable icon;
    
    public String label;
    
    public ActivityInfo activityInfo;

    /**
     * Text handed to the target app with the share.
     */
    public String shareContent;
    
    public ShareAppInfo(BaseShareController controller) {
        mController = controller;
    }
}
