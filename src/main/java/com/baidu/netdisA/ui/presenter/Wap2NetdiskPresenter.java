/*
 * Reads share details from an incoming intent and either hands them to the view as
 * Wap2NetdiskParams or closes the view when they are missing. detachView clears the view to null,
 * so handleIntent must not run after it.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisA.ui.view.IWap2NetdiskView;
import com.baidu.netdisA.ui.view.Wap2NetdiskConstant;

import java.util.ArrayList;

public class Wap2NetdiskPresenter implements Wap2NetdiskConstant {
    private Wap2NetdiskParams params;
    private IWap2NetdiskView view;

    public Wap2NetdiskPresenter(IWap2NetdiskView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public void handleIntent(Intent intent) {
        if (intent != null) {
            String uk = "";
            String shareId = "";
            String mDlink = "";
            String sekey = "";
            String mAlbumId = "";
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing key yields null, which TextUtils.isEmpty treats the same as an empty
                // string.
                try {
                    uk = bundle.getString("KEY_UK");
                    shareId = bundle.getString("KEY_SHAREID");
                    mDlink = bundle.getString("KEY_FILE_SHAREID");
                    sekey = bundle.getString("KEY_SEKEY");
                    mAlbumId = bundle.getString("KEY_ALBUMID");
                } catch (Exception e) {
                }
            }
            // Requires an album id, or else all three of uk, share id and the KEY_FILE_SHAREID
            // value. For example, uk and share id without that value close the view.
            if (TextUtils.isEmpty(mAlbumId) && (TextUtils.isEmpty(uk) || TextUtils.isEmpty(shareId) || TextUtils.isEmpty(mDlink))) {
                this.view.closeView();
                return;
            }
            this.params = new Wap2NetdiskParams();
            this.params.type = 2;
            this.params.shareId = shareId;
            this.params.uk = uk;
            this.params.pathList = new ArrayList<>(1);
            // One empty path is added so pathList has an entry for toString, which reads element
            // 0.
            this.params.pathList.add("");
            this.params.fsId = mDlink;
            this.params.sekey = sekey;
            this.params.albumId = mAlbumId;
            this.params.toString();
            this.view.showData(this.params);
            return;
        }
        this.view.closeView();
    }
}
