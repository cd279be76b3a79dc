package com.baidu.netdisA.cloudimage.ui.timeline;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import java.lang.ref.WeakReference;

/**
 * Runs fragment work on the main looper through messages. It holds only a weak reference, so
 * queued messages do not keep a finished fragment alive.
 */
class TimelineHandler extends Handler{

    private final WeakReference<TimelineFragment> fragmentRef;

    public TimelineHandler(TimelineFragment fragment) {
        super();
        this.fragmentRef = new WeakReference<TimelineFragment>(fragment);
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        
        final TimelineFragment fragment = fragmentRef.get();
        // If the fragment has already been collected, the message is dropped.
        if (fragment != null)
        {
            switch (message.what)
            {
                // Message 1091 ends multiple choice mode.
                case 1091:
                    fragment.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                    break;
                 default:
                     break;
            }
        }
    }
}
