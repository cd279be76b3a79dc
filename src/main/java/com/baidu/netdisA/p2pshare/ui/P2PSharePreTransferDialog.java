/*
 * A dialog that lets the user pick target devices for a transfer. newInstance stores the file
 * count in the arguments, and the title reads it from there. onViewCreated copies the current
 * group members into mDevices and wires the device list, select-all, cancel and confirm to helper
 * listener classes, all of which work on this dialog's mSelectedDevices and mDevices.
 * updateSelectAllButtonStatus derives the button's tag and text from how many devices are selected
 * compared with how many are listed.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks which of the devices in the current group the files go to. The chosen devices, keyed by
 * deviceId, are handed to the OnButtonClickListener on confirm.
 */
public class P2PSharePreTransferDialog extends DialogFragment {

    private static final String TAG = "P2PSharePreTransferDialog";

    /**
     * The key under which newInstance stores the file count that the title shows.
     */
    private static final String EXTRA_FILE_COUNT = "com.baidu.netdisA.extra.FILE_COUNT";

    public interface OnButtonClickListener {
        void onDevicesSelected(HashMap<String, NearFieldDevice> devices);
    }

    OnButtonClickListener mOnButtonClickListener;

    /**
     * Starts empty on every new dialog, so nothing is pre-selected when it opens.
     */
    final HashMap<String, NearFieldDevice> mSelectedDevices = new HashMap<String, NearFieldDevice>();

    /**
     * Replaced in onViewCreated. The empty list only holds until the view is created.
     */
    List<NearFieldDevice> mDevices = new ArrayList<NearFieldDevice>();

    /**
     * Tag true: a click selects every device; false: a click clears the selection.
     */
    Button mSelectAllButton;

    public static P2PSharePreTransferDialog newInstance(int fileCount) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_FILE_COUNT, fileCount);
        P2PSharePreTransferDialog dialog = new P2PSharePreTransferDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The listener is not kept in the arguments, so it is lost if the framework recreates the
     * dialog.
     */
    public void setOnButtonClickListtener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added, so this runs before
        // the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.p2pshare_pre_transfer_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The members are copied into a new list, so later changes to the group do not change the
        // rows this dialog shows.
        mDevices = new ArrayList<NearFieldDevice>(GroupManager.getMembers());

        TextView title = (TextView) view.findViewById(R.id.pre_transfer_title);
        title.setText(getString(R.string.p2p_transfer_send_task_dialog_files,
                getArguments().getInt(EXTRA_FILE_COUNT)));

        // The adapter and the item listener get the dialog itself, which gives them access to the
        // shared selection map.
        P2PShareDeviceAdapter adapter = new P2PShareDeviceAdapter(this, getActivity(), mDevices);
        ListView listView = (ListView) view.findViewById(R.id.pre_transfer_device_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new P2PSharePreTransferItemListener(this, adapter));

        mSelectAllButton = (Button) view.findViewById(R.id.pre_transfer_select_all);
        mSelectAllButton.setOnClickListener(new P2PSharePreTransferSelectAllListener(this, adapter));
        view.findViewById(R.id.pre_transfer_cancel).setOnClickListener(new P2PSharePreTransferCancelListener(this));
        view.findViewById(R.id.pre_transfer_confirm).setOnClickListener(new P2PSharePreTransferConfirmListener(this));
        updateSelectAllButtonStatus();
    }

    /**
     * With every device chosen the button offers "select none", otherwise "select all".
     */
    void updateSelectAllButtonStatus() {
        // For example, with 3 devices listed and 3 selected, allSelected is true: the tag becomes
        // false and the text reads "select none". With no devices, allSelected is false, so the
        // button offers "select all".
        boolean allSelected = !mDevices.isEmpty() && mSelectedDevices.size() == mDevices.size();
        mSelectAllButton.setTag(!allSelected);
        mSelectAllButton.setText(allSelected ? R.string.p2pshare_select_none : R.string.p2pshare_select_all);
    }
}
