/*
 * Keeps a receiver, context and intent so that, when the HceLoader load finishes, onLoadDone can
 * pass all three to the receiver through the static BDPushBroadCastReceiver.access$3500 call.
 */
package com.melnerio.android.pushclient;

import android.content.Context;
import android.content.Intent;

import com.baidu.wallet.hce.HceLoader;

class ReceiverLoadCallback
    implements HceLoader.LoadCallback
{

    final BDPushBroadCastReceiver receiver;
    final Context context;
    final Intent intent;

    ReceiverLoadCallback(BDPushBroadCastReceiver pushReceiver, Context receivedContext, Intent receivedIntent)
    {
        receiver = pushReceiver;
        context = receivedContext;
        intent = receivedIntent;
    }

    @Override
    public void onLoadDone()
    {
        BDPushBroadCastReceiver.access$3500(receiver, context, intent);
    }
}
