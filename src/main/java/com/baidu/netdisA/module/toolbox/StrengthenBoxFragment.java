package com.baidu.netdisA.module.toolbox;

import android.content.Intent;

import com.baidu.netdisA.ui.widget.BaseFragment;

/**
 * The tool box page; its "more apps" entry (MoreAppClickListener) opens the app list page MoreApp.
 */
public class StrengthenBoxFragment extends BaseFragment {

    void goToMoreApp() {
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getActivity(), MoreApp.class));
    }
}
