/*
 * Feeds the pre-transfer dialog's list of nearby devices into a list view. Each row shows the
 * device's avatar thumbnail or a default image, its name, and a status icon. The icon is marked
 * selected when the dialog's mSelectedDevices map holds the device id. Rows read that map only
 * while getView runs, so a change in selection shows only after the row is bound again.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.ui.widget.CircleImageView;

import java.util.List;

class P2PShareDeviceAdapter extends BaseAdapter {
    private Context context;
    /**
     * This list may be null, and getCount then reports 0; getItem and getView index it directly.
     */
    private List<NearFieldDevice> devices;

    final P2PSharePreTransferDialog dialog;

    public P2PShareDeviceAdapter(P2PSharePreTransferDialog dialog, Context context, List list) {
        super();
        this.dialog = dialog;
        this.context = context;
        devices = list;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and a new view is inflated only when none is passed in. For that
        // reason each widget below is set on every branch, so no value from an old row is left
        // behind.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(
                    2130903363, parent, false);
        final NearFieldDevice device = devices.get(position);
        CircleImageView headimage = (CircleImageView) convertView
                .findViewById(R.id.receiver_item_device_headImage);
        // With an empty thumb the default image is shown.
        if (!TextUtils.isEmpty(device.avatarThumb)) {
            ImageLoaderManager.getInstance().displayImageWithDefaults(
                    device.avatarThumb, 2130837796, 0, 0,
                    true, headimage, null);
        } else {
            headimage.setImageResource(2130837796);
        }
        TextView uKName = (TextView) convertView
                .findViewById(R.id.receiver_item_device_username);
        uKName.setText(device.deviceName);

        ImageView statusImage = (ImageView) convertView
                .findViewById(R.id.receiver_item_device_status);

        statusImage.setSelected(dialog.mSelectedDevices
                .containsKey(device.deviceId));

        return convertView;
    }
}
