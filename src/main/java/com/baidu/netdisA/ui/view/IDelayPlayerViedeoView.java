/*
 * Delayed video view: takes oldName, newName, fsId and fileSize, shows success, and exposes its
 * Activity.
 */
package com.baidu.netdisA.ui.view;

import android.app.Activity;

public interface IDelayPlayerViedeoView extends IView{

    public void setFileProperty(String oldName,String newName,String fsId,long fileSize);

    public void showSuccess();

    Activity getActivity();
}
