/*
 * Delivers one PimEvent to a list of observers through an async task, so observers are called from
 * onPostExecute rather than inside the dispatching call.
 */
package com.baidu.netdisA.backup.pim.logic;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

class NotifyObserversTask extends BaseAsyncTask<PimEvent, Void, PimEvent> {
    private List<Observer> observers;

    public NotifyObserversTask(List<Observer> observers) {
        this.observers = observers;
    }

    @Override
    protected PimEvent doInBackground(PimEvent... params) {
        // Pass-through: the single event becomes the task result handed to onPostExecute.
        return params[0];
    }

    protected void onPostExecute(PimEvent result) {
        super.onPostExecute(result);
        if (CollectionUtils.isNotEmpty(observers)) {
            // A copy, so an observer may add or remove observers from onNotify.
            for (final Observer observer : new ArrayList<Observer>(observers)) {
                if (observer != null) {
                    observer.onNotify(result);
                }
            }
        }
    }
}
