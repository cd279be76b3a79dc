/*
 * Builds its layout in code: a username line, a list of binding rows and an unbind button.
 * onCreate registers the activity with DeviceSecurityApp for account notices, and onDestroy
 * removes it from the app's notifier list. The account name is kept in two places, mUsername and
 * account.username, and each change sets both. Each change then sends message 0 when there is no
 * name and 1 otherwise, and refreshes the rows through the same handler.
 */
package com.baidu.devicesecurity.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.devicesecurity.device.DeviceInfoHelper;
import com.baidu.devicesecurity.receiver.DsMainReceiver;

import java.util.ArrayList;

/**
 * The lost-phone service's own screen: shows the account the phone is bound for, the phone's
 * binding details (bound, push channel, device id) and unbinds the phone on request. Account
 * changes and the unbind answer reach the views through GuideHandler.
 */
public class DeviceSecurityGuide extends Activity implements View.OnClickListener, DsMainReceiver.IAccountNotify {

    /** Shown while no account is bound. */
    final String notBoundText = "未绑定帐号";

    String mUsername;

    TextView mUsernameView;

    final Handler mHandler = new GuideHandler(this);

    AccountInfo account;

    private ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceSecurityApp app = DeviceSecurityApp.getInstance(getApplicationContext());
        account = new AccountInfo(this);
        // Seeds the name from the stored account. It may be null, and a null name selects message
        // 0 below.
        account.username = com.baidu.devicesecurity.util.AccountInfo.getInstance(this).getUserName();
        mUsername = account.username;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mUsernameView = new TextView(this);
        root.addView(mUsernameView);
        ListView list = new ListView(this);
        adapter = new ListViewAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button unbind = new Button(this);
        unbind.setText("解除绑定");
        unbind.setOnClickListener(this);
        root.addView(unbind);
        setContentView(root);

        app.addAccountNotify(this);
        // Message 0 for no account name, 1 otherwise; GuideHandler turns it into what the name
        // line shows.
        mHandler.sendEmptyMessage(mUsername == null ? 0 : 1);
        refreshList();
    }

    @Override
    protected void onDestroy() {
        // Drops this activity from the list getAccountNotifiers returns, the counterpart of
        // addAccountNotify in onCreate.
        DeviceSecurityApp.getInstance(getApplicationContext()).getAccountNotifiers().remove(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The unbind result comes back through UnbindCallback rather than as a return value; the
        // button does nothing else here.
        FindMeManager.getInstance().stopFindMe(getApplicationContext(), new UnbindCallback(this));
    }

    @Override
    public void onAccountChanged(String userName) {
        mUsername = userName;
        account.username = userName;
        // Message 0 means the account was cleared; both name fields were updated above, before the
        // handler reads them.
        mHandler.sendEmptyMessage(userName == null ? 0 : 1);
        // Posted after the message on the same handler, so with equal times the row refresh runs
        // after the name update has been handled.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }

    /**
     * A setter that ignores a null view; getView uses it for both columns of a row.
     */
    void setTextValue(TextView view, String value) {
        if (view != null) {
            view.setText(value);
        }
    }

    private void refreshList() {
        DeviceSecurityApp app = DeviceSecurityApp.getInstance(getApplicationContext());
        ArrayList<String[]> rows = new ArrayList<String[]>();
        // Each row is a pair of title and value. Values are read fresh from prefs, the bind
        // channel and the device id helper on each refresh, so the list shows the state as of the
        // last refresh.
        rows.add(new String[] { "已绑定", String.valueOf(app.prefs.getBoolean("is_binded", false)) });
        rows.add(new String[] { "channel_id", String.valueOf(app.getBindChannel()) });
        rows.add(new String[] { "device_id", DeviceInfoHelper.getInstance(this).getOrCreateDeviceId() });
        // The whole list is swapped before notifying, so the adapter never sees a partly built
        // list.
        adapter.rows = rows;
        adapter.notifyDataSetChanged();
    }

    /** Rows of title and value, each kept in a ListItemHolder. */
    class ListViewAdapter extends BaseAdapter {

        /**
         * Each entry is a two-element array; getView reads index 0 as the title and index 1 as the
         * value.
         */
        ArrayList<String[]> rows = new ArrayList<String[]>();

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not stay tied to a row across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemHolder holder;
            // A row is built only when no recycled view is offered. The holder is stored as the
            // tag, so a recycled row skips building and lookups.
            if (convertView == null) {
                LinearLayout row = new LinearLayout(DeviceSecurityGuide.this);
                holder = new ListItemHolder(this);
                holder.titleView = new TextView(DeviceSecurityGuide.this);
                holder.valueView = new TextView(DeviceSecurityGuide.this);
                // Zero width with equal weights splits the row in half between title and value.
                row.addView(holder.titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.addView(holder.valueView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.setTag(holder);
                convertView = row;
            } else {
                holder = (ListItemHolder) convertView.getTag();
            }
            String[] item = rows.get(position);
            setTextValue(holder.titleView, item[0]);
            setTextValue(holder.valueView, item[1]);
            return convertView;
        }
    }
}
