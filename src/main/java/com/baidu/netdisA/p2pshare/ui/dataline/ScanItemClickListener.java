/*
 * Handles a tap on a found device. It cancels detection resources, then loads the connect view for
 * the scan result at the tapped position in the activity's scan adapter.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;

class ScanItemClickListener implements AdapterView.OnItemClickListener {

    final P2PShareDataLineDetectionActivity activity;

    ScanItemClickListener(P2PShareDataLineDetectionActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.cancelDetectionResouce();
        // The cast holds because the adapter's list holds only NearFieldScanResult.
        NearFieldScanResult scanResult = (NearFieldScanResult)
                activity.mP2PShareDatalineScanAdapter.getItem(position);
        activity.loadConnectView(scanResult);
    }

}
