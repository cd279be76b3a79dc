/*
 * Shows one row per cloud device, pairing the device name at a position with the SMS count at the
 * same position in a second list. getCount follows only the name list, so both lists must have the
 * same length. getView reuses recycled rows and formats each count through a string resource.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.netdisA.R;

import java.util.ArrayList;

/**
 * 容纳设备名称以及短信条数，数据源是一个整型arraylist和一个String arraylist
 */
public class SmsDevicesAdapter extends BaseAdapter {
    private static final String TAG       = "SmsDevicesAdapter";
    private LayoutInflater      mInflater;

    private ArrayList<String>   mDeviceName;
    private ArrayList<Integer>  mSmsCount;

    private Context             mContext;

    /**
     * 构造
     * 
     * @param context
     *            上下文
     * @param field1Data
     *            设备名ArrayList
     * @param field2Data
     *            短信计数ArrayList
     */
    public SmsDevicesAdapter(Context context, ArrayList<String> field1Data,
            ArrayList<Integer> field2Data) {

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDeviceName = field1Data;
        mSmsCount = field2Data;
        this.mContext = context;

    }

    @Override
    public int getCount() {
        // A null name list gives an empty list instead of a crash.
        if (null != mDeviceName) {
            return mDeviceName.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int pos) {
        // Rows have no item object or stable id, so callers must not rely on getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is passed in; the child views are looked up again on
        // every call.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.sms_device_list_item,
                    parent, false);
        }
        TextView deviceNameView = (TextView) convertView
                .findViewById(R.id.sms_device_name);
        TextView smsCountView = (TextView) convertView
                .findViewById(R.id.sms_count_view);
        // Both lists are read at pos; a count list shorter than the name list throws
        // IndexOutOfBoundsException.
        deviceNameView.setText(mDeviceName.get(pos));
        // The count fills the format argument of the count string.
        smsCountView.setText(mContext.getResources()
                .getString(R.string.sms_time_machine_count,
                        mSmsCount.get(pos)));
        return convertView;
    }
}
