/*
 * Background task that marks one advertisement as closed in the database for the current account
 * uid.
 */
package com.baidu.netdisA.ui.advertise;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;

class SaveAdvertiseTask extends BaseAsyncTask<Advertise, Void, Void> {

    final AdvertiseShowManager owner;

    SaveAdvertiseTask(AdvertiseShowManager manager) {
        owner = manager;
    }

    @Override
    protected Void doInBackground(Advertise... params) {
        // Only the first argument is used, and a null first element does nothing.
        if (params[0] != null) {
            AdvertiseDao dao = new AdvertiseDao();
            dao.markClosed(params[0], AccountUtils.getInstance().getUid());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
    }
}
