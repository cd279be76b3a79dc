/*
 * Footer fragment with one button that asks the hosting UnzipFileListActivity to unzip all files
 * and counts the click in statistics; its arguments come from newInstance and are read back in
 * onCreateView.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.BaseFragment;

public class UnzipFileFooterFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "UnzipFileFooterFragment";

    private Bundle mBundle;
    private Button mFooterUnzip;

    public static UnzipFileFooterFragment newInstance(Bundle args) {
        UnzipFileFooterFragment fragment = new UnzipFileFooterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void parseParams() {
        mBundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parseParams();

        // Inflated with a null root, so the layout's root layout params are ignored; the view is
        // kept in the inherited mLayoutView.
        mLayoutView = inflater.inflate(R.layout.fragment_unzip_file_footer, null, false);
        mFooterUnzip = (Button) mLayoutView.findViewById(R.id.footer_unzip);
        mFooterUnzip.setOnClickListener(this);

        return mLayoutView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The host must be an UnzipFileListActivity, or the cast throws ClassCastException;
            // the statistics count is logged only after the host call returns.
            case R.id.footer_unzip:
                ((UnzipFileListActivity)getActivity()).clickUnzipAllButton();
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .updateCount("cloud_unzip_click_unzip_all_files");
                break;
            default:
                break;
        }
    }
}
