/*
 * Click handler for a VideoDownloadPrompt that, when the prompt's source type is 2 and a WAP
 * callback is set, reports the dismissal to that callback, then dismisses the prompt's dialog
 * whatever the source type.
 */
package com.baidu.netdisA.ui.transfer;

import android.view.View;

class PromptClickListener implements View.OnClickListener{
    
    final VideoDownloadPrompt owner;
    
    PromptClickListener(VideoDownloadPrompt owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) { 
        if (owner.sourceType == 1) {
            if (owner.dlinkCallback != null) {
            }
        } else if (owner.sourceType == 2){
            if (owner.wapCallback != null) {
                owner.wapCallback.onWapDownloadDismissed();
            }
        }
        owner.dialog.dismiss();
    }

}
