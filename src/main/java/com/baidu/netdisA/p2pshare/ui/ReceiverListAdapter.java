/*
 * Shows nearby receiver devices three to a row and animates devices as they appear and disappear.
 * mDevices is the caller's live scan list, and mAdapterData holds the cells currently shown.
 * notifyDataSetChanged compares the two lists. A shown device that is no longer scanned is marked
 * SCALE_OUT_STATE and plays a dismiss animation in getView. A newly found device is collected into
 * mNewReceiver, placed into a DISMISS_STATE slot or appended, and plays an appear animation when
 * bound. The caller updates its list first and then calls notifyDataSetChanged.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 等局域网用户加载列表
 */
public class ReceiverListAdapter extends BaseAdapter {
    private static final String TAG = "ReceiverListAdapter";
    /**
     * The row width used by getCount, getItem and getView; every index is computed as position
     * times 3 plus the slot number.
     */
    private static final int RECEIVRE_COUNT_IN_A_ROW = 3;
    // 动画用的状态 , 正常显示
    private static final int SHOW_STATE = 0;
    // 动画用的状态 , dismiss消失动画消失结束状态
    private static final int DISMISS_STATE = 1;
    // 动画用的状态，需要播放消失动画
    private static final int SCALE_OUT_STATE = 2;

    // 保存每一个view对应的数据
    private ArrayList<NearFieldScanResult> mAdapterData = new ArrayList<NearFieldScanResult>();
    // 扫描的设备结果
    private ArrayList<NearFieldScanResult> mDevices;
    // wifiScanner扫描的新的设备
    ArrayList<NearFieldScanResult> mNewReceiver = new ArrayList<NearFieldScanResult>();

    WifiScannerActivity.DeviceImageListener mDeviceListener;

    // 存放设备，等用户点击
    public ReceiverListAdapter(final ArrayList<NearFieldScanResult> mdata) {
        // mDevices keeps the caller's list reference, so later changes to that list show up at the
        // next notifyDataSetChanged. mAdapterData gets its own list holding the same elements.
        if (mdata != null) {
            mDevices = mdata;
            // 一开始把设备list设置为现有的设备
            mAdapterData.addAll(mDevices);
        } else {
            throw new RuntimeException("devices can not be null!!!");
        }

    }

    // 判断设备是否存在
    private boolean isContainDevice(final ArrayList<NearFieldScanResult> mList, final NearFieldScanResult device) {

        // Matching uses isEquals, not equals. A null or empty list always gives false.
        if (mList == null || mList.size() == 0) {
            return false;
        } else {
            for (NearFieldScanResult d : mList) {
                if (d.isEquals(device)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void removeDeviceInList(ArrayList<NearFieldScanResult> list, NearFieldScanResult device) {
        if (list == null || list.size() == 0 || device == null) {
            return;
        }
        // Matches are collected first and removed in a second loop, because removing from list
        // while iterating it with for-each would throw ConcurrentModificationException.
        ArrayList<NearFieldScanResult> tempDeviceList = new ArrayList<NearFieldScanResult>();
        for (NearFieldScanResult d : list) {
            if (d.isEquals(device)) {
                tempDeviceList.add(d);
            }
        }
        for (NearFieldScanResult tmp : tempDeviceList) {
            // contains and remove use equals. Each pass removes only one equal element, so
            // duplicates under equals can remain.
            if (list.contains(tmp)) {
                list.remove(tmp);

                new StringBuilder("removeDeviceInList name : ").append(tmp.toString());
            }
        }
    }

    final void removeNewReceiver(final List<NearFieldScanResult> list, final NearFieldScanResult result) {
        // Iterates over a copy so that removing from list during the loop is allowed. Unlike
        // removeDeviceInList, this needs a non-null list.
        List<NearFieldScanResult> tmpList = new ArrayList<NearFieldScanResult>(list);
        for (NearFieldScanResult r : tmpList) {
            if (r.isEquals(result)) {
                list.remove(r);
            }
        }
    }

    private void setupReceiverView(View v, final NearFieldScanResult device) {

        final CircleImageView iconView = (CircleImageView) v.findViewById(R.id.avatar);

        final ImageView iconTypeView = (ImageView) v.findViewById(R.id.iconType);

        // Only HOTSPOT and NET set a type icon. Any other type leaves iconTypeView as it was.
        if (device.mType == NearFieldScanResult.ResultType.HOTSPOT) {
            iconTypeView.setImageResource(R.drawable.wifi);
        } else if (device.mType == NearFieldScanResult.ResultType.NET) {
            iconTypeView.setImageResource(R.drawable.network);
        }

        ImageLoaderManager.getInstance().displayImageWithDefaults(device.mAvatarPath, R.drawable.icon_default, R.drawable.icon_default,R.drawable.icon_default,true, iconView, null);

        iconView.setOnClickListener(new ReceiverDeviceClickListener(this, device));

        final TextView textView = (TextView) v.findViewById(R.id.devicename_view);

        textView.setText(device.mDisplayName);

        // The cell state picks one of three paths: SCALE_OUT_STATE plays the dismiss animation,
        // DISMISS_STATE hides the cell, and SHOW_STATE either shows it or plays the appear
        // animation.
        if (device.mShowState == SCALE_OUT_STATE) {
            // The dismiss animation starts only on a visible cell, so a cell that is already
            // hidden is not animated again.
            if (v.getVisibility() == View.VISIBLE) {
                new StringBuilder("dissmiss animation receiver:").append(device);
                Animation dismissAimation = AnimationUtils.loadAnimation(NetDiskApplication.getAppContext(),
                        R.anim.p2pshare_receiver_dismiss);
                dismissAimation.setAnimationListener(new DismissAnimationListener(this, v, device));
                v.startAnimation(dismissAimation);
            }
        } else if (device.mShowState == DISMISS_STATE) {
            // INVISIBLE rather than GONE keeps the cell's space, so the other two devices in the
            // row do not shift.
            if (v.getVisibility() == View.VISIBLE) {
                v.setVisibility(View.INVISIBLE);
            }
            new StringBuilder("hide receiver:").append(device).append(" ,receiverView visible:")
                    .append(v.getVisibility());
        } else {
            // 如果是在已经有了结果的设备中，说明是新的边用户，需要加上动画
            if (isContainDevice(mNewReceiver, device)) {
                new StringBuilder("mNewReceiver receiver :").append(device);
                Animation appearAimation = AnimationUtils.loadAnimation(NetDiskApplication.getAppContext(),
                        R.anim.p2pshare_receiver_appear);
                appearAimation.setAnimationListener(new AppearAnimationListener(this, v, device));
                v.startAnimation(appearAimation);
            } else {
                new StringBuilder("else show receiver:").append(device);
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empties only the shown cells and the new-device list. mDevices is untouched, and no change
     * notification is sent.
     */
    public void clearData() {
        mAdapterData.clear();
        mNewReceiver.clear();
    }

    @Override
    public int getCount() {
        // Rows are rounded up. For example, 7 devices give 7/3 = 2, and the remainder 1 adds a
        // row, making 3. With 6 devices the result is 2.
        int count = mAdapterData.size() / RECEIVRE_COUNT_IN_A_ROW;
        // 如果不能整除，还需要多加一行
        count = count + ((mAdapterData.size() % RECEIVRE_COUNT_IN_A_ROW == 0) ? 0 : 1);
        return count;

    }

    @Override
    public Object getItem(int position) {
        // Returns only the first device of the row, not all three.
        NearFieldScanResult device = mAdapterData.get(position * RECEIVRE_COUNT_IN_A_ROW);
        return device;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getShowDeviceCount() {
        int num = 0;

        for (NearFieldScanResult r : mAdapterData) {
            new StringBuilder("getShowDeviceCount item:").append(r);
            // Cells in SCALE_OUT_STATE or DISMISS_STATE are not counted, even though they are
            // still in mAdapterData.
            if (r.mShowState == SHOW_STATE) {
                num++;
            }
        }
        return num;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View groupItemContainerView = null;
        // A recycled row view is reused as is. A new one is inflated without a parent.
        if (convertView != null) {
            groupItemContainerView = convertView;
        } else {
            groupItemContainerView = LayoutInflater.from(NetDiskApplication.getAppContext()).inflate(
                    R.layout.p2pshare_receiver_group_item, null);
        }

        View firstReceiv = groupItemContainerView.findViewById(R.id.receiver_first);
        // Each of the three slots is checked on its own. With 7 devices, row 2 shows index 6 and
        // makes slots 7 and 8 INVISIBLE.
        if (position * RECEIVRE_COUNT_IN_A_ROW < mAdapterData.size()) {
            NearFieldScanResult device = mAdapterData.get(position * RECEIVRE_COUNT_IN_A_ROW);
            setupReceiverView(firstReceiv, device);
        } else {
            firstReceiv.setVisibility(View.INVISIBLE);
        }

        View secondReceiv = groupItemContainerView.findViewById(R.id.receiver_second);
        if (position * RECEIVRE_COUNT_IN_A_ROW + 1 < mAdapterData.size()) {
            NearFieldScanResult device = mAdapterData.get(position * RECEIVRE_COUNT_IN_A_ROW + 1);
            setupReceiverView(secondReceiv, device);
        } else {
            secondReceiv.setVisibility(View.INVISIBLE);
        }

        View thirdReceiv = groupItemContainerView.findViewById(R.id.receiver_third);
        if (position * RECEIVRE_COUNT_IN_A_ROW + 2 < mAdapterData.size()) {
            NearFieldScanResult device = mAdapterData.get(position * RECEIVRE_COUNT_IN_A_ROW + 2);
            setupReceiverView(thirdReceiv, device);
        } else {
            thirdReceiv.setVisibility(View.INVISIBLE);
        }

        return groupItemContainerView;
    }

    @Override
    synchronized public void notifyDataSetChanged() {

        new StringBuilder("mDevices num : ").append(mDevices.size());
        for (NearFieldScanResult r : mDevices) {
            new StringBuilder("mDevices : ").append(r);
        }
        mNewReceiver.clear();
        // Starts from every scanned device; the loop below then removes those already on screen.
        mNewReceiver.addAll(mDevices);
        // 后加入的设备列表，剔除ui正在展示的设备
        for (NearFieldScanResult r : mAdapterData) {
            // 如果原来展示的设备还在搜索到的设备列表里，剔除了后面就不做动画
            if (isContainDevice(mNewReceiver, r)) {
                // 但是如果改变了显状态，则需要剔除了
                if (r.mShowState != DISMISS_STATE) {
                    // A device that is still scanned and still shown is dropped from the new list,
                    // so it gets no appear animation. A shown DISMISS_STATE device that is scanned
                    // again stays in the list and is placed again below.
                    removeDeviceInList(mNewReceiver, r);
                }
            }
            // 如果原来显示的设备在搜索到的设备列表里没有了，则说明需要让它从ui上消失掉
            else {
                if (r.mShowState != DISMISS_STATE) {
                    // A shown device missing from the scan is marked for the dismiss animation.
                    // Cells already in DISMISS_STATE are left alone.
                    r.mShowState = SCALE_OUT_STATE;
                }
            }
        }

        for (NearFieldScanResult r : mAdapterData) {
            new StringBuilder("mAdapterData begin  : ").append(r.toString());
        }
        for (NearFieldScanResult r : mNewReceiver) {
            new StringBuilder("mNewReceiver begin  : ").append(r.toString());
        }

        int index = 0;
        for (NearFieldScanResult newDevice : mNewReceiver) {
            // 先把dismiss的还补充进去
            index = 0;
            while (index < mAdapterData.size()) {
                if (mAdapterData.get(index).mShowState == DISMISS_STATE) {
                    // The new device takes over the first dismissed slot. The break leaves index
                    // below size, so the append check below is skipped.
                    mAdapterData.set(index, newDevice);
                    break;
                }
                index++;
            }

            // A device is appended only if no dismissed slot was found and it is not already
            // present. For example, with [A shown, B dismissed], a new C replaces B, and a
            // following D is appended.
            if (index == mAdapterData.size() && !isContainDevice(mAdapterData, newDevice)) {
                mAdapterData.add(newDevice);
            }

        }

        for (NearFieldScanResult r : mAdapterData) {
            new StringBuilder("mAdapterData afetr  : ").append(r.toString());
        }
        for (NearFieldScanResult r : mNewReceiver) {
            new StringBuilder("mNewReceiver afetr  : ").append(r.toString());
        }

        // The base notification triggers rebinding, and getView then starts the animations chosen
        // from the states set above.
        super.notifyDataSetChanged();
    }

    public void setDeviceImageListener(WifiScannerActivity.DeviceImageListener listener) {
        // A null listener is ignored, and the previous listener is kept.
        if (listener != null) {
            mDeviceListener = listener;
        }
    }
}
